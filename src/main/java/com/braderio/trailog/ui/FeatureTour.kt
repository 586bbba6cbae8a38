@file:JvmName("FeatureTour")

package com.braderio.trailog.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** Counter for forced feature tour requests. */
var forceRequest by mutableStateOf(0)
