// Stand-in for MapLibre's Android SDK (no native renderer here): a blank snapshot bitmap with the
// camera it was framed by, so coordinates still map to the right pixels.
package org.maplibre.android.snapshotter;

import android.graphics.Bitmap;
import android.graphics.PointF;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.Projection;

public class MapSnapshot {
    private final Bitmap bitmap;
    private final CameraPosition camera;
    private final float pixelRatio;

    MapSnapshot(Bitmap bitmap, CameraPosition camera, float pixelRatio) {
        this.bitmap = bitmap;
        this.camera = camera;
        this.pixelRatio = pixelRatio;
    }

    public Bitmap getBitmap() { return bitmap; }

    /** Position of [latLng] in the bitmap's pixels. */
    public PointF pixelForLatLng(LatLng latLng) {
        return Projection.toScreen(camera, bitmap.getWidth(), bitmap.getHeight(), pixelRatio, latLng);
    }
}
