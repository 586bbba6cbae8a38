/*
 * A static helper that changes only the user-action requirement on the PackageInstaller session
 * params it is given.
 */
package com.braderio.trailog.ui

import android.content.pm.PackageInstaller

abstract class SessionParamsOutline {
    companion object {
        @JvmStatic
        fun requireNoUserAction(params: PackageInstaller.SessionParams) {
            // 2 = PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED
            params.setRequireUserAction(2)
        }
    }
}
