package com.braderio.trailog;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.EdgeToEdgeApi26;
import androidx.activity.EdgeToEdgeApi28;
import androidx.activity.EdgeToEdgeApi29;
import androidx.activity.EdgeToEdgeApi30;
import androidx.activity.SystemBarStyle;
import androidx.activity.compose.ComponentActivityKt;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.ActivityResultRegistry$register$2;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatActivity$1;
import androidx.appcompat.app.AppCompatActivity$2;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.platform.ViewCompositionStrategy$DisposeOnDetachedFromWindowOrReleasedFromPool$$ExternalSyntheticLambda0;
import androidx.compose.ui.window.Api33Impl;
import androidx.fragment.app.FragmentManager$FragmentIntentSenderContract;
import androidx.lifecycle.ViewTreeLifecycleOwner;

import com.braderio.trailog.app.AppServices;
import com.braderio.trailog.app.LibrarySection;
import com.braderio.trailog.app.AppNavigation;
import com.braderio.trailog.data.TrackImportCenter;
import com.braderio.trailog.update.AppUpdater;
import com.braderio.trailog.update.AppUpdater$State$Ready;
import com.braderio.trailog.update.UpdateInfo;
import com.itrailog.app.R;

import java.io.File;
import java.util.List;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.UnsignedKt;
import kotlin.collections.EmptyList;

import kotlinx.coroutines.flow.StateFlowImpl;

public final class MainActivity extends AppCompatActivity {
    public static final int $r8$clinit;
    public final ActivityResultRegistry$register$2 askLocation;

    static {
        $r8$clinit = 0;
    }

    public MainActivity() {
        // The app's saved state is registered under a fixed key so it can be restored with the
        // same key after recreation.
        this.savedStateRegistryController.savedStateRegistry.registerSavedStateProvider("androidx:appcompat", new AppCompatActivity$1(this));
        addOnContextAvailableListener(new AppCompatActivity$2(this));
        FragmentManager$FragmentIntentSenderContract contract = new FragmentManager$FragmentIntentSenderContract(3);
        ViewCompositionStrategy$DisposeOnDetachedFromWindowOrReleasedFromPool$$ExternalSyntheticLambda0 callback = new ViewCompositionStrategy$DisposeOnDetachedFromWindowOrReleasedFromPool$$ExternalSyntheticLambda0(24);
        ActivityResultRegistry registry = this.activityResultRegistry;
        // The request key takes the next local request code, so each registration in this activity
        // gets a distinct key.
        this.askLocation = registry.register("activity_rq#" + this.nextLocalRequestCode.getAndIncrement(), this, contract, callback);
    }

    public final void handleOpen(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            List list = EmptyList.INSTANCE;
            if (action != null) {
                // Switching on the hash is followed by an equals check, because different strings
                // can share a hash.
                switch (action.hashCode()) {
                    case -1173171990:
                        if (action.equals("android.intent.action.VIEW")) {
                            list = UnsignedKt.listOfNotNull(intent.getData());
                        }
                        break;
                    case -1173264947:
                        if (action.equals("android.intent.action.SEND")) {
                            Object parcelableExtra;
                            // From API level 34 the typed lookup is used; older levels fall back
                            // to the untyped extra and drop anything that is not a Uri.
                            if (Build.VERSION.SDK_INT >= 34) {
                                parcelableExtra = Api33Impl.getParcelableExtra(intent, "android.intent.extra.STREAM", Uri.class);
                            } else {
                                parcelableExtra = intent.getParcelableExtra("android.intent.extra.STREAM");
                                if (!(parcelableExtra instanceof Uri)) {
                                    parcelableExtra = null;
                                }
                            }
                            // A missing stream extra gives an empty list rather than a list
                            // holding null.
                            list = UnsignedKt.listOfNotNull(parcelableExtra);
                        }
                        break;
                    case -58484670:
                        if (action.equals("android.intent.action.SEND_MULTIPLE")) {
                            List parcelableArrayListExtra;
                            if (Build.VERSION.SDK_INT >= 34) {
                                parcelableArrayListExtra = Api33Impl.getParcelableArrayListExtra(intent);
                            } else {
                                parcelableArrayListExtra = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
                            }
                            // A null list of streams keeps the empty default, so nothing is
                            // imported.
                            if (parcelableArrayListExtra != null) {
                                list = parcelableArrayListExtra;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            // Intents with an unknown action or no usable URIs reach here with an empty list and
            // are ignored.
            if (!list.isEmpty()) {
                // The stored intent is swapped for a blank one so that getIntent no longer returns
                // this share, and the files are not imported a second time.
                setIntent(new Intent());
                AppNavigation navigation = AppServices.navigation;
                navigation.setLibrarySection(LibrarySection.TRACKS);
                navigation.setShowLibrary(true);
                TrackImportCenter trackImportCenter = TrackImportCenter.INSTANCE;
                ContentResolver contentResolver = getContentResolver();
                TrackImportCenter.run(list, contentResolver, AppServices.getStore());
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        SystemBarStyle statusBarStyle = new SystemBarStyle();
        SystemBarStyle navigationBarStyle = new SystemBarStyle();
        View decorView = getWindow().getDecorView();
        int sdk = Build.VERSION.SDK_INT;
        EdgeToEdgeApi26 edgeToEdge;
        // The edge-to-edge helper is chosen by API level: 30 and above, 29, 28, then a fallback
        // for anything older.
        if (sdk >= 30) {
            edgeToEdge = new EdgeToEdgeApi30();
        } else if (sdk >= 29) {
            edgeToEdge = new EdgeToEdgeApi29();
        } else if (sdk >= 28) {
            edgeToEdge = new EdgeToEdgeApi28();
        } else {
            edgeToEdge = new EdgeToEdgeApi26();
        }
        // Edge-to-edge is set up before super.onCreate, so the window is configured before any
        // content is attached.
        edgeToEdge.setUp(statusBarStyle, navigationBarStyle, getWindow(), decorView, true, true);
        edgeToEdge.adjustLayoutInDisplayCutoutMode(getWindow());
        super.onCreate(savedInstanceState);
        // Reuse a ComposeView already sitting in the content root, otherwise install a new one
        View childAt = ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        ComposeView existingView = childAt instanceof ComposeView ? (ComposeView) childAt : null;
        ComposableLambdaImpl content = ComposableSingletons$MainActivityKt.lambda$604346318;
        if (existingView != null) {
            existingView.setParentCompositionContext(null);
            existingView.setContent(content);
        } else {
            ComposeView composeView = new ComposeView(this);
            composeView.setParentCompositionContext(null);
            composeView.setContent(content);
            View rootView = getWindow().getDecorView();
            // Each view-tree owner tag is set only when none is found, so an owner that is already
            // present is kept and Compose can still find one.
            if (ViewTreeLifecycleOwner.get_2(rootView) == null) {
                rootView.setTag(R.id.view_tree_lifecycle_owner, this);
            }
            if (ViewTreeLifecycleOwner.get(rootView) == null) {
                rootView.setTag(R.id.view_tree_view_model_store_owner, this);
            }
            if (ResultKt.get(rootView) == null) {
                rootView.setTag(R.id.view_tree_saved_state_registry_owner, this);
            }
            // The new view is attached only after the owner tags are in place on the decor view.
            setContentView(composeView, ComponentActivityKt.DefaultActivityContentLayoutParams);
        }
        // A file that launched the activity is imported right away; later intents arrive through
        // onNewIntent.
        handleOpen(getIntent());
        getIntent();
        // The update check runs only on a fresh start, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null) {
            AppUpdater appUpdater = AppUpdater.INSTANCE;
            long j = AppUpdater.getPrefs().getLong("lastCheck", 0L);
            // 43,200,000 ms is 12 hours. With no stored lastCheck the default of 0 makes the
            // difference huge, so the first launch always checks.
            if (System.currentTimeMillis() - j >= 43200000L) {
                AppUpdater.check(false);
            } else {
                // Inside the 12-hour window no new check is made; an update that was already
                // downloaded is offered again instead.
                String string = AppUpdater.getPrefs().getString("pending", null);
                Pair pairReadyFile = AppUpdater.readyFile(string != null ? AppUpdater.parse(string) : null);
                if (pairReadyFile != null) {
                    UpdateInfo updateInfo = (UpdateInfo) pairReadyFile.first;
                    File file = (File) pairReadyFile.second;
                    // A version the user chose to skip is not offered. The default of 0 means
                    // nothing has been skipped.
                    if (updateInfo.versionCode != AppUpdater.getPrefs().getInt("skippedVersion", 0)) {
                        StateFlowImpl state = AppUpdater._state;
                        // The ready state is published before the prompt flag, so whatever shows
                        // the prompt already has the update info and file.
                        state.updateState(null, new AppUpdater$State$Ready(updateInfo, file));
                        StateFlowImpl prompt = AppUpdater._prompt;
                        prompt.updateState(null, Boolean.TRUE);
                    }
                }
            }
        }
        if (AppServices.getLocation().hasPermission()) {
            AppServices.getLocation().start();
        } else {
            // Fine and coarse location are requested together; tracking starts at once only when
            // permission is already held.
            this.askLocation.launch(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"});
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        intent.getClass();
        super.onNewIntent(intent);
        handleOpen(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppUpdater appUpdater = AppUpdater.INSTANCE;
        // An install that was waiting on the install permission resumes here after the user
        // returns. The flag is cleared first so the request is made only once.
        if (AppUpdater.installAfterPermission && AppUpdater.canInstall()) {
            AppUpdater.installAfterPermission = false;
            AppUpdater.requestInstall();
        }
    }
}
