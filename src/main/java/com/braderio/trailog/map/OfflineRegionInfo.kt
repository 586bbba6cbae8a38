package com.braderio.trailog.map

/** What the app keeps with a downloaded region (its metadata): the name the list shows. */
data class OfflineRegionInfo(val name: String)
