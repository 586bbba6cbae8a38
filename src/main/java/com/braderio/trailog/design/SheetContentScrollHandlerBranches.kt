// Left out of the build: the branches of SheetContentScrollHandler that no caller in the build
// uses (classId 1 and the else branch: pointer handlers merged into the class next to the sheet
// scroll, classId 0, which is built), dropped when the class came into the build. Kept as they
// were (compiled names) and do not compile as they stand.
package com.braderio.trailog.design

import androidx.collection.internal.LruHashMap
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.pager.DragDirectionDetectorLambda
import androidx.compose.foundation.text.TextDragObserver
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.SuspendingPointerInputModifierNodeImpl
import androidx.compose.ui.node.requireLayoutNode

import com.braderio.trailog.data.TrackImporterUrisLambda

import okhttp3.internal.http.StatusLine

// ---- SheetContentScrollHandler (PointerInputScope.invoke, when (classId)): branches 1 and else ----
/*
            1 -> {
                coroutineScope {
                    TrackImporterUrisLambda(
                        this@invoke,
                        this@SheetContentScrollHandler.onPullDown as TextDragObserver,
                        this@SheetContentScrollHandler.state as TextFieldSelectionManager
                    ).invoke(this)
                }
            }

            else -> {
                // requireLayoutNode needs the modifier node to be attached. The view configuration
                // is read once per invocation, not once per gesture.
                val viewConfig =
                    (this as SuspendingPointerInputModifierNodeImpl).requireLayoutNode().viewConfiguration
                val directionDetector = StatusLine(viewConfig)
                awaitEachGesture(
                    DragDirectionDetectorLambda(
                        this@SheetContentScrollHandler.onPullDown as LruHashMap<PointerId, PointerInputChange>,
                        directionDetector,
                        this@SheetContentScrollHandler.state as TextDragObserver
                    )
                )
            }
*/
