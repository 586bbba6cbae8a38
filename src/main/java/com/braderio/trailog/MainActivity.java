/*
 * Hosts the Compose UI and routes incoming content into the track library. onCreate installs the
 * UI and passes the launch intent to handleOpen. On a fresh start it either runs an update check
 * or shows an update that is already downloaded, then starts location or asks for location
 * permission. handleOpen is also reached from onNewIntent; it collects viewed or shared URIs,
 * switches navigation to the tracks library and hands the URIs to TrackImportCenter. onResume
 * finishes an update install that was held back by the installAfterPermission flag.
 */
package com.braderio.trailog;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.platform.ComposeView;
import androidx.lifecycle.ViewTreeLifecycleOwner;
import androidx.lifecycle.ViewTreeViewModelStoreOwner;
import androidx.savedstate.ViewTreeSavedStateRegistryOwner;

import com.braderio.trailog.app.AppServices;
import com.braderio.trailog.app.LibrarySection;
import com.braderio.trailog.app.AppNavigation;
import com.braderio.trailog.data.TrackImportCenter;
import com.braderio.trailog.update.AppUpdater;
import com.braderio.trailog.update.UpdateInfo;
import com.itrailog.app.R;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class MainActivity extends AppCompatActivity {
    /**
     * Registered in the constructor because activity result launchers must be registered before
     * the activity reaches STARTED; it is launched from onCreate when location permission is
     * missing.
     */
    public final ActivityResultLauncher<String[]> askLocation;

    public MainActivity() {
        ActivityResultContracts.RequestMultiplePermissions contract = new ActivityResultContracts.RequestMultiplePermissions();
        // Permission answered: location starts when any of the requested permissions was granted.
        ActivityResultCallback<Map<String, Boolean>> callback = granted -> {
            if (granted.containsValue(Boolean.TRUE)) {
                AppServices.location.start();
            }
        };
        this.askLocation = registerForActivityResult(contract, callback);
    }

    /**
     * Builds a list of URIs from VIEW, SEND and SEND_MULTIPLE intents; a null intent, any other
     * action or a missing payload leaves the list empty, and then nothing happens.
     */
    public final void handleOpen(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            List list = Collections.emptyList();
            if (action != null) {
                // hashCode picks the case cheaply, and equals confirms the action, since different
                // strings can share a hash.
                switch (action.hashCode()) {
                    case -1173171990:
                        if (action.equals("android.intent.action.VIEW")) {
                            // VIEW carries at most one URI in getData; listOfNotNull gives an
                            // empty list when it is null.
                            list = CollectionsKt.listOfNotNull(intent.getData());
                        }
                        break;
                    case -1173264947:
                        if (action.equals("android.intent.action.SEND")) {
                            Object parcelableExtra;
                            // From API 34 the typed getParcelableExtra is used; older releases use
                            // the untyped form and discard anything that is not a Uri.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                parcelableExtra = intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
                            } else {
                                parcelableExtra = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                                if (!(parcelableExtra instanceof Uri)) {
                                    parcelableExtra = null;
                                }
                            }
                            list = CollectionsKt.listOfNotNull(parcelableExtra);
                        }
                        break;
                    case -58484670:
                        if (action.equals("android.intent.action.SEND_MULTIPLE")) {
                            List parcelableArrayListExtra;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                parcelableArrayListExtra = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class);
                            } else {
                                parcelableArrayListExtra = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                            }
                            // A missing EXTRA_STREAM list keeps the empty default.
                            if (parcelableArrayListExtra != null) {
                                list = parcelableArrayListExtra;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            if (!list.isEmpty()) {
                // The activity's intent is replaced with an empty one, so a later
                // handleOpen(getIntent()) on this activity finds no action and imports nothing a
                // second time.
                setIntent(new Intent());
                AppNavigation navigation = AppServices.navigation;
                navigation.setLibrarySection(LibrarySection.TRACKS);
                navigation.setShowLibrary(true);
                TrackImportCenter.run(list, getContentResolver(), AppServices.store);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the window is set up for edge-to-edge drawing before any
        // content is installed.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        // Reuse a ComposeView already sitting in the content root, otherwise install a new one
        View childAt = ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        ComposeView existingView = childAt instanceof ComposeView ? (ComposeView) childAt : null;
        Function2<Composer, Integer, Unit> content = ComposableSingletons$MainActivityKt.lambda$604346318;
        if (existingView != null) {
            // A null parent composition context makes the view look up its recomposer from the
            // window instead of a parent composition.
            existingView.setParentCompositionContext(null);
            existingView.setContent(content);
        } else {
            ComposeView composeView = new ComposeView(this);
            composeView.setParentCompositionContext(null);
            composeView.setContent(content);
            View rootView = getWindow().getDecorView();
            // ComposeView looks up lifecycle, ViewModel store and saved-state owners on the decor
            // view tree, so each owner that is missing is filled with this activity before
            // setContentView; an owner that is already set stays in place.
            if (ViewTreeLifecycleOwner.get(rootView) == null) {
                rootView.setTag(R.id.view_tree_lifecycle_owner, this);
            }
            if (ViewTreeViewModelStoreOwner.get(rootView) == null) {
                rootView.setTag(R.id.view_tree_view_model_store_owner, this);
            }
            if (ViewTreeSavedStateRegistryOwner.get(rootView) == null) {
                rootView.setTag(R.id.view_tree_saved_state_registry_owner, this);
            }
            setContentView(composeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        handleOpen(getIntent());
        // Update handling runs only on a fresh start, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null) {
            long lastCheck = AppUpdater.getPrefs().getLong("lastCheck", 0L);
            // 43200000 ms is 12 hours. If lastCheck is absent it reads as 0, so the first run
            // checks; if it was 5 hours ago, 18000000 is below the limit and the pending-update
            // branch runs instead.
            if (System.currentTimeMillis() - lastCheck >= 43200000L) {
                AppUpdater.check(false);
            } else {
                String pending = AppUpdater.getPrefs().getString("pending", null);
                // A stored pending string is parsed and passed to readyFile; a null string or a
                // null Pair means no prompt is shown.
                Pair ready = AppUpdater.readyFile(pending != null ? AppUpdater.parse(pending) : null);
                if (ready != null) {
                    UpdateInfo updateInfo = (UpdateInfo) ready.getFirst();
                    File file = (File) ready.getSecond();
                    // A version whose code equals the stored skippedVersion (0 when unset) is not
                    // offered again; otherwise the state flow becomes Ready with the file and the
                    // prompt flow is raised.
                    if (updateInfo.versionCode != AppUpdater.getPrefs().getInt("skippedVersion", 0)) {
                        MutableStateFlow<AppUpdater.State> state = AppUpdater._state;
                        state.setValue(new AppUpdater.State.Ready(updateInfo, file));
                        MutableStateFlow<Boolean> prompt = AppUpdater._prompt;
                        prompt.setValue(Boolean.TRUE);
                    }
                }
            }
        }
        // When permission is already held, location starts at once; otherwise both fine and coarse
        // location are requested, and the callback registered in the constructor decides the
        // outcome.
        if (AppServices.location.hasPermission()) {
            AppServices.location.start();
        } else {
            this.askLocation.launch(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"});
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to this existing instance arrives here instead of onCreate, so it
        // goes through the same import path.
        handleOpen(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The flag is cleared before requestInstall so a later resume does not send a second
        // install request.
        if (AppUpdater.installAfterPermission && AppUpdater.canInstall()) {
            AppUpdater.installAfterPermission = false;
            AppUpdater.requestInstall();
        }
    }
}
