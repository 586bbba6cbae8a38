package com.braderio.trailog.geo

// Orders pairs by their first value, ascending.
class RoutePlaceFinderCandidatesInlinedSortedByClosure : Comparator<Pair<Int, *>> {
  /**
   * Only the first value is compared; pairs with equal firsts compare as equal whatever their
   * seconds.
   */
  override fun compare(o1: Pair<Int, *>, o2: Pair<Int, *>): Int {
    return compareValues(o1.first, o2.first)
  }
}
