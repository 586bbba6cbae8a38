/*
 * Holds the arguments of one composable call so Compose can replay it when that scope restarts.
 * The constructor that is used fixes classId, and invoke uses classId to decide how to cast target
 * and unpack value. Ids 0 and 1 rebuild a Color and pass a fixed changed mask of 49. Id 2 passes
 * value through as a Long.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.braderio.trailog.photos.PhotoStrip

/**
 * Recomposition callbacks: ids 0 and 1 re-run ElevationChart, id 2 re-runs PhotoStrip.
 */
class ChartsLambda0 : Function2<Composer, Int, Unit> {
    val classId: Int
    val items: List<*>
    val value: Long
    val target: Any
    val flags: Int

    /**
     * Sets classId to 2, so invoke takes the PhotoStrip branch with target cast to its callback
     * type.
     */
    constructor(items: List<*>, value: Long, onOpen: Function1<*, *>, changed: Int) {
        classId = 2
        this.items = items
        this.value = value
        target = onOpen
        flags = changed
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(items: List<*>, modifier: Modifier, value: Long, changed: Int, defaults: Int, classId: Int) {
        this.classId = classId
        this.items = items
        target = modifier
        this.value = value
        flags = defaults
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) = when (classId) {
        0 -> {
            // value holds packed Color bits, and Color(value.toULong()) rebuilds that same color.
            ElevationChart(items, target as Modifier, Color(value.toULong()), composer, updateChangedFlags(49), flags)
            Unit
        }
        1 -> {
            ElevationChart(items, target as Modifier, Color(value.toULong()), composer, updateChangedFlags(49), flags)
            Unit
        }
        else -> {
            // Or-ing 1 into flags sets the low bit of the changed mask before updateChangedFlags
            // receives it.
            PhotoStrip(items, value, target as Function1<Any?, Unit>, composer, updateChangedFlags(flags or 1))
            Unit
        }
    }
}
