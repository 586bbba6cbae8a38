/*
 * Resets the slide handle to zero and clears finished, unless expanded is true.
 */
package com.braderio.trailog.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.MutableState

suspend fun slideToStopSnapBack(expanded: Boolean, drag: Animatable<Float, *>, finished: MutableState<Boolean>) { if (expanded) return else { drag.snapTo(0f); finished.value = false } }
