/*
 * Launches one of two coroutine blocks on the given scope, chosen by classId, and returns without
 * waiting for it.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.MutableState
import com.braderio.trailog.photos.PhotoImagesLoadClosure3x1
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Shared lambda body; classId selects which one runs.
class MapScreenLambda1(
    val scope: CoroutineScope,
    val firstState: MutableState<Any?>,
    val secondState: MutableState<Any?>,
    val classId: Int,
) : () -> Unit {

    override fun invoke() {
        when (classId) {
            0 -> {
                // The first state is set to false before the launch, so the change is applied
                // before the launched block runs.
                firstState.value = false
                scope.launch(block = MapCardsCopyButtonClosure1x1(secondState, 2))
            }
            else -> {
                // Every id other than 0 launches a block built from both states with id 27.
                scope.launch(block = PhotoImagesLoadClosure3x1(firstState, secondState, 27))
            }
        }
    }
}
