/*
 * Groups the photos that fall on or near the screen into clusters and draws one pin per cluster.
 * It then redraws any full-size waypoint flag that overlaps a cluster's thumbnail, so the flag
 * sits above the photos. The clusters list and the grid that indexes it are built first. The
 * cluster positions are then reused both for drawing the pins and for the overlap test, so
 * clustering must finish before either step. The flags found to overlap are passed to a side
 * effect together with the controller.
 */
package com.braderio.trailog.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.braderio.trailog.map.MapController
import com.braderio.trailog.map.ScreenTransform
import com.braderio.trailog.map.WaypointLayer
import com.braderio.trailog.map.WaypointPin
import com.braderio.trailog.photos.Pin
import com.braderio.trailog.photos.PhotoCluster
import com.braderio.trailog.photos.PhotoPinOffsetLambda
import com.braderio.trailog.photos.TrackPhoto
import kotlin.math.abs

/**
 * Photo pins grouped into screen-space clusters, plus the waypoint flags that
 * overlap a photo thumbnail, drawn again above the photos. A cluster shows its
 * selected photo when it holds it, else its earliest one.
 */
@Composable
fun BoxWithConstraintsScope.ClusterPins(
    density: Density,
    photos: List<TrackPhoto>,
    transform: ScreenTransform,
    onPhotoClick: (TrackPhoto) -> Unit,
    controller: MapController,
    onWaypointClick: (WaypointPin) -> Unit,
    selectedPhotoId: Long?,
) {
    val width = constraints.maxWidth.toFloat()
    val height = constraints.maxHeight.toFloat()
    val cellPx = with(density) { 52.dp.toPx() }
    val marginPx = with(density) { 60.dp.toPx() }
    val clusters = ArrayList<PhotoCluster>()
    // Grid cell (x in the high 32 bits, y in the low 32 bits) -> indices into clusters.
    val grid = HashMap<Long, MutableList<Int>>()

    photoLoop@ for (photo in photos) {
        val (x, y) = transform.toScreen(photo.coordinate)
        // Only photos more than 60dp beyond an edge are dropped, so a pin whose centre lies just
        // off-screen can still cluster and show partly.
        if (x < -marginPx || y < -marginPx || x > width + marginPx || y > height + marginPx) continue
        // toInt truncates, so with cellPx 104 (density 2), x 250 falls in cell 2. Any x between
        // -104 and 104 falls in cell 0.
        val cellX = (x / cellPx).toInt()
        val cellY = (y / cellPx).toInt()
        // A cluster less than cellPx away on each axis can sit in a neighbouring cell, so the 3x3
        // block is searched. The photo joins the first match found, and the cluster keeps its
        // first photo's position.
        for (gx in cellX - 1..cellX + 1) {
            for (gy in cellY - 1..cellY + 1) {
                // The mask stops a negative gy from sign-extending over the x half of the key; gy
                // -1 becomes 0x00000000FFFFFFFF.
                val bucket = grid[(gx.toLong() shl 32) or (gy.toLong() and 0xffffffffL)] ?: continue
                for (index in bucket) {
                    val cluster = clusters[index]
                    if (abs(cluster.x - x) < cellPx && abs(cluster.y - y) < cellPx) {
                        cluster.members.add(photo)
                        continue@photoLoop
                    }
                }
            }
        }
        clusters.add(PhotoCluster(x, y, arrayListOf(photo)))
        grid.getOrPut((cellX.toLong() shl 32) or (cellY.toLong() and 0xffffffffL)) { ArrayList() }
            .add(clusters.size - 1)
    }

    for (cluster in clusters) {
        val selected = cluster.members.firstOrNull { it.id == selectedPhotoId }
        // Each cluster starts with one photo, so members is never empty and minBy cannot throw.
        val shown = selected ?: cluster.members.minBy { it.date }
        // Keying on the shown photo keeps composition state tied to that photo when the cluster
        // order changes.
        key(shown.id) {
            Pin(cluster, selected, density.density) { onPhotoClick(shown) }
        }
    }

    // Waypoint flags whose pin would cover a photo thumbnail.
    val densityValue = density.density
    val pinSizePx = 34f * densityValue
    val overlapping = ArrayList<Triple<WaypointPin, Float, Float>>()
    for (pin in controller.waypointPins.filter { !it.compact }) {
        val (x, y) = transform.toScreen(pin.coordinate)
        // A selected flag is 1.25 times larger, matching 42.5dp against 34dp below.
        val size = if (pin.selected) 1.25f * pinSizePx else pinSizePx
        val left = x - size / 2f
        val right = x + size / 2f
        // The flag's box runs from y - size down to y, with the pin anchored at its bottom centre.
        val top = y - size
        val coversPhoto = clusters.any { cluster ->
            val thumb = (if (cluster.members.any { it.id == selectedPhotoId }) 64 else 48) * densityValue
            val half = thumb / 2f
            // Box overlap against the thumbnail area, which spans cluster.y - thumb - 18dp up to
            // cluster.y. At density 2 with a 48dp thumbnail, the top bound is cluster.y - 132px.
            left < cluster.x + half && right > cluster.x - half && top < cluster.y &&
                y > cluster.y - thumb - 8f * densityValue - 10f * densityValue
        }
        if (coversPhoto) overlapping.add(Triple(pin, x, y))
    }

    // Tell the controller which waypoints are drawn here above the photos.
    SideEffect(MapCardsKtExternalSyntheticLambda11(2, controller, overlapping))

    val context = LocalContext.current
    for ((pin, x, y) in overlapping) {
        key("w${pin.id}") {
            // The bitmap is rebuilt only when the pin's colour changes.
            val image = remember(pin.color) { WaypointLayer.pinImage(context, pin.color).asImageBitmap() }
            val size = if (pin.selected) 42.5f else 34f
            // zIndex 2 draws each flag above sibling content that has a lower z.
            Image(
                bitmap = image,
                contentDescription = null,
                modifier = Modifier
                    .offset(PhotoPinOffsetLambda(x, size.dp, y))
                    .size(size.dp)
                    .zIndex(2f)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) { onWaypointClick(pin) },
            )
        }
    }
}
