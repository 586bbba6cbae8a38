/*
 * Does all its work in the constructor. It loops over zooms from min(5, maxZoom) up to the
 * detail's capped zoom, turns each box into a tile range, and either sums the range areas or
 * counts distinct tiles across overlapping boxes. It stops after the first zoom that pushes the
 * running total past 50,000, then inflates corridors and derives bytes from the source's allowance
 * and layer count.
 */
package com.braderio.trailog.map;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;

// The offline download estimate — the shape, the source and the detail in, the tile and byte counts out.
public final class OfflineEstimate {
    public final long bytes;
    public final double mapMaxZoom;
    public final double mapMinZoom;
    public final MapSource source;
    public final long tileBytes;
    public final int tiles;

    public OfflineEstimate(OfflineShape shape, MapSource source, OfflineDetail detail) {
        this.source = source;
        int maxZoom = detail.maxZoom(source);
        // Raster sources are fetched one zoom level below the map zoom.
        this.mapMinZoom = Math.max(0, Math.min(5, maxZoom) - (source.vectorStyle != null ? 0 : 1));
        // Example: a raster source capped at 15 fetches up to zoom 14, while a vector source keeps
        // 14.
        this.mapMaxZoom = Math.max(0, maxZoom - (source.vectorStyle != null ? 0 : 1));
        // Each fetched raster tile stands for four map tiles.
        int tilesPerFetch = 1 << ((source.vectorStyle != null ? 0 : 1) * 2);
        // This always equals maxZoom; for example, maxZoom 15 gives zooms 5 to 15, and maxZoom 3
        // gives a single pass at 3.
        int lastZoom = Math.max(Math.min(5, maxZoom), maxZoom);
        int total = 0;
        for (int zoom = Math.min(5, maxZoom); zoom <= lastZoom; zoom++) {
            int tileZoom = Math.max(0, zoom - (source.vectorStyle != null ? 0 : 1));
            // Tile ranges per box: {minX, maxX, minY, maxY}.
            List<int[]> ranges = new ArrayList<>(shape.boxes.size());
            Iterator<GeoBox> it = shape.boxes.iterator();
            while (it.hasNext()) {
                GeoBox box = it.next();
                Pair loTile = MapSource.tile(tileZoom, box.lo);
                int loX = ((Number) loTile.component1()).intValue();
                int loY = ((Number) loTile.component2()).intValue();
                Pair hiTile = MapSource.tile(tileZoom, box.hi);
                int hiX = ((Number) hiTile.component1()).intValue();
                int hiY = ((Number) hiTile.component2()).intValue();
                // Tile y grows southward, so hi gives the smaller y; Math.max turns a reversed
                // span into a single row or column.
                ranges.add(new int[]{loX, Math.max(loX, hiX), hiY, Math.max(hiY, loY)});
            }
            Iterator<int[]> rangeIterator = ranges.iterator();
            long count = 0;
            while (rangeIterator.hasNext()) {
                int[] range = rangeIterator.next();
                // Ranges are inclusive: x 10..12 and y 4..5 give 3 * 2 = 6 tiles, counted in long.
                count += ((long) (range[1] - range[0]) + 1) * ((long) (range[3] - range[2]) + 1);
            }
            // One box has no overlap to remove, and large counts skip the per-tile set, so these
            // cases use the plain sum.
            if (ranges.size() == 1 || count * tilesPerFetch > 50000) {
                long zoomTiles = count * ((long) tilesPerFetch);
                // Clamps this zoom's count to Integer.MAX_VALUE before adding it.
                total += zoomTiles > 2147483647L ? Integer.MAX_VALUE : (int) zoomTiles;
            } else {
                // Small multi-box shapes: count tiles shared by overlapping boxes once.
                HashSet<Long> uniqueTiles = new HashSet<>();
                Iterator<int[]> uniqueIterator = ranges.iterator();
                while (uniqueIterator.hasNext()) {
                    int[] range = uniqueIterator.next();
                    for (int x = range[0]; x <= range[1]; x++) {
                        for (int y = range[2]; y <= range[3]; y++) {
                            // Packs x into the high 32 bits and y into the low bits to form one
                            // key per tile.
                            uniqueTiles.add(Long.valueOf(((long) x << 32) | y));
                        }
                    }
                }
                total += uniqueTiles.size() * tilesPerFetch;
            }
            // Deeper zooms are skipped once the total passes 50,000.
            if (total > 50000) {
                break;
            }
        }
        // Corridor example: 1,000 tiles become 1,400.
        this.tiles = shape.isCorridor ? (int) (total * 1.4d) : total;
        // A source with labels counts as a second layer, doubling the bytes.
        int layers = this.source.labels != null ? 2 : 1;
        OfflineAllowance allowance = this.source.getOfflineAllowance();
        // Example: 1,400 tiles * 25,000 bytes * 2 layers = 70,000,000 bytes.
        this.tileBytes = (long) this.tiles * (allowance != null ? allowance.averageTileBytes : 25000) * layers;
        OfflineAllowance extraAllowance = this.source.getOfflineAllowance();
        this.bytes = this.tileBytes + ((long) (extraAllowance != null ? extraAllowance.extraBytes : 0));
    }
}
