/*
 * Receives the result broadcast of a package install session and turns its status into AppUpdater
 * state. It reads the status code and the optional follow-up intent, then reloads the pending
 * update from AppUpdater's preferences. Depending on the status, it hands the confirmation intent
 * to _userAction, resets to Idle, falls back to a Ready state for a downloaded file that is still
 * present, or records a failure. The receiver keeps no state of its own; all effects go through
 * AppUpdater's shared fields.
 */
package com.braderio.trailog.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.braderio.trailog.app.L10n;
import com.itrailog.app.R;

import java.io.File;

import kotlin.Pair;

public final class InstallStatusReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Defaults to 1 when the extra is absent, so a missing status lands in the failure branch.
        int status = intent.getIntExtra("android.content.pm.extra.STATUS", 1);
        Object extra;
        // From API 34 the typed overload is used; older versions check the type by hand so that a
        // non-Intent extra becomes null.
        if (Build.VERSION.SDK_INT >= 34) {
            extra = intent.getParcelableExtra("android.intent.extra.INTENT", Intent.class);
        } else {
            Class<Intent> intentClass = Intent.class;
            extra = intent.getParcelableExtra("android.intent.extra.INTENT");
            if (!intentClass.isInstance(extra)) {
                extra = null;
            }
        }

        Intent confirm = (Intent) extra;
        // Without a stored pending update, info is null: an abort then ends in Idle and a failure
        // carries no update.
        String pending = AppUpdater.getPrefs().getString("pending", null);
        UpdateInfo info = pending != null ? AppUpdater.parse(pending) : null;
        AppUpdater.State next;
        switch (status) {
            case -1:
                // The installer needs the user to confirm
                AppUpdater._userAction.setValue(confirm);
                return;
            // Status 0 is PackageInstaller's success code.
            case 0:
                AppUpdater._state.setValue(AppUpdater.State.Idle.INSTANCE);
                return;
            case 3:
                // Aborted: fall back to the downloaded file if it is still there
                next = AppUpdater.State.Idle.INSTANCE;
                if (info != null) {
                    // readyFile returns null when no usable file is found; otherwise the pair's
                    // second element is the file.
                    Pair readyPair = AppUpdater.readyFile(info);
                    AppUpdater.State.Ready ready = readyPair != null ? new AppUpdater.State.Ready(info, (File) readyPair.getSecond()) : null;
                    if (ready != null) {
                        next = ready;
                    }
                }

                AppUpdater._state.setValue(next);
                // Only the abort path clears the prompt flag.
                AppUpdater._prompt.setValue(Boolean.FALSE);
                return;
            default:
                // Every other code, including the absent-status default, becomes Failed with the
                // localized install error.
                AppUpdater._state.setValue(new AppUpdater.State.Failed(L10n.str(R.string.update_error_install), info));
        }
    }
}
