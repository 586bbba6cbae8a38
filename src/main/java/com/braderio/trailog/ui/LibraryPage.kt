package com.braderio.trailog.ui

/** A page pushed on the library sheet's back stack; an empty stack is the root with its lists. */
sealed class LibraryPage {
    data class TrackPage(val id: Long) : LibraryPage()
    data class WaypointPage(val id: Long) : LibraryPage()
    data object Trash : LibraryPage()
}
