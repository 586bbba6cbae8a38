package com.braderio.trailog.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.updateChangedFlags

import com.braderio.trailog.location.SignalQuality

import java.util.ArrayList

// Recomposes TopBar with the captured arguments.
internal class MapScreenTopBar(
    private val handler: Function2<*, *, *>,
    private val time: Long?,
    private val signalQuality: SignalQuality?,
    private val entries: ArrayList<*>?,
    private val otherTime: Long?,
    private val onSelect: Function1<*, *>,
    private val title: String?,
    private val onFirstClick: Function0<*>,
    private val onSecondClick: Function0<*>,
    private val onThirdClick: Function0<*>,
    private val onFirstChange: Function1<*, *>,
    private val onSecondChange: Function1<*, *>,
    private val onPairChange: Function2<*, *, *>,
    private val flag: Boolean?,
    private val stateMap: SnapshotStateMap<*, *>?,
    private val onLastClick: Function0<*>?,
    @Suppress("UNUSED_PARAMETER") flags: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // The incoming changed value is not used; updateChangedFlags(1) is always what TopBar
        // gets, so every call looks like a fresh one to it.
        val i = updateChangedFlags(1)
        // Arguments are passed in the order they were captured, with the composer and flags last;
        // reordering the fields changes what TopBar receives.
        TopBar(handler, time, signalQuality, entries, otherTime, onSelect, title, onFirstClick, onSecondClick, onThirdClick, onFirstChange, onSecondChange, onPairChange, flag, stateMap, onLastClick, composer, i)
    }
}
