/*
 * Runs one of several actions that take a single captured value, chosen by classId, and returns a
 * result. Most branches return Unit. Branch 1 returns the view model, branch 10 returns the
 * download progress, and any classId without its own branch returns the captured value cast to
 * ViewParent.
 */
package com.braderio.trailog.ui

import android.view.View
import android.view.ViewParent
import android.view.Window
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.app.`ActivityCompat$$ExternalSyntheticLambda0`
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistryOwner
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.design.lastSheetWindow
import com.braderio.trailog.recording.TrackRecorder
import com.braderio.trailog.ui.library.TrackSort
import com.braderio.trailog.ui.library.WaypointSort
import com.braderio.trailog.update.AppUpdater
import com.braderio.trailog.update.AppUpdater.State.Downloading
import com.braderio.trailog.update.AppUpdater.State.Ready
import com.braderio.trailog.update.UpdateInfo
import java.lang.ref.WeakReference

class MapCardsKtExternalSyntheticLambda13(
    val classId: Int,
    val captured: Any?,
) : () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (classId) {
            // A null function is skipped, and its result is dropped in favour of Unit.
            0 -> (captured as (() -> Any?)?)?.invoke()
            1 -> return ViewTreeLifecycleOwner.getSavedStateHandlesVM(captured as ViewModelStoreOwner)
            2 -> {
                val owner = captured as SavedStateRegistryOwner
                owner.lifecycle.addObserver(Recreator(owner, 0))
            }
            3 -> {
                // Walk up to the hosting dialog view, if any
                var view = captured as View?
                while (view != null && view !is DialogWindowProvider) {
                    view = view.parent as? View
                }
                val window = (view as? DialogWindowProvider)?.window
                if (window != null) {
                    // A weak reference is used so that the stored window does not keep the dialog
                    // alive after it closes.
                    lastSheetWindow = WeakReference(window)
                    val controller = WindowCompat.getInsetsController(window, window.decorView)
                    // Setting both flags to false makes the system bar icons light, which suits a
                    // dark sheet.
                    controller.isAppearanceLightStatusBars = false
                    controller.isAppearanceLightNavigationBars = false
                }
            }
            4 -> {
                val recorder = captured as TrackRecorder
                // The work is posted to the recorder's main handler, so it runs later on that
                // thread and not inside this call.
                recorder.main.post(`ActivityCompat$$ExternalSyntheticLambda0`(11, recorder))
            }
            5 -> pendingShots.remove(captured as Shot)
            // Both sort settings store the enum constant's name as their value.
            6 -> AppServices.settings.waypointSort.value = (captured as WaypointSort).name
            7 -> AppServices.settings.trackSort.value = (captured as TrackSort).name
            // A dim amount of zero removes the dimming behind the dialog. A null window is
            // skipped.
            8 -> (captured as Window?)?.setDimAmount(0.0f)
            9 -> AppUpdater.startDownload(captured as UpdateInfo)
            10 -> return (captured as Downloading).progress
            11 -> AppUpdater.skip((captured as Ready).info)
            12 -> {
                val state = captured as ParcelableSnapshotMutableIntState
                // The value is read and then written back one higher, for example from 3 to 4. The
                // write also notifies whatever reads this state.
                state.intValue = state.intValue + 1
            }
            else -> return captured as ViewParent?
        }
        return Unit
    }
}
