package com.braderio.trailog.design

import android.view.Window
import java.lang.ref.WeakReference

/** The dialog window of the most recently shown sheet. */
var lastSheetWindow: WeakReference<Window>? = null
