package com.braderio.trailog.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.gestures.ScrollableNode
import androidx.compose.foundation.gestures.semanticsScrollBy
import androidx.compose.ui.geometry.Offset

// classId 0 moves the drag handle by amount, kept within [0, travel];
// other ids run a semantics scroll by Offset(amount, travel) on a ScrollableNode
suspend fun slideToStopDragStep(classId: Int, receiver: Any, amount: Float, travel: Float) { when (classId) { 0 -> { val anim = receiver as Animatable<Float, *>; val target = (anim.value + amount).coerceIn(0f, travel); anim.snapTo(target) } else -> { val node = receiver as ScrollableNode; node.scrollingLogic.semanticsScrollBy(Offset(amount, travel)) } } }
