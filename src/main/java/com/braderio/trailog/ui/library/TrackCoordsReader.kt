/*
 * Decodes every stored chunk of a track, keeps each point's coordinate and downsamples the joined
 * list to 200.
 */
package com.braderio.trailog.ui.library

import com.braderio.trailog.app.AppServices
import com.braderio.trailog.data.decode
import com.braderio.trailog.ui.downsampled

internal fun readTrackCoords(id: Long): List<Position> =
  AppServices.store
    .chunks(id)
    .flatMap { chunk ->
      chunk.decode().map {
        it.coordinate
      }
    }.downsampled(200)
