package com.braderio.trailog.map;

import com.braderio.trailog.model.LatLon;

import kotlin.Pair;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.maps.MapLibreMap;

// Maps lon/lat to screen pixels: world coordinates are offset from (wx, wy), rotated and scaled by (ar, ai) and placed at (sx, sy).
public final class ScreenTransform {
    public final double ai;
    public final double ar;
    public final double sx;
    public final double sy;
    public final double wx;
    public final double wy;

    public ScreenTransform(double wx, double wy, double sx, double sy, double ar, double ai) {
        this.wx = wx;
        this.wy = wy;
        this.sx = sx;
        this.sy = sy;
        this.ar = ar;
        this.ai = ai;
    }

    /**
     * The map's current view: the camera target sits at the view centre, one world unit spans the
     * Web-Mercator world width in pixels at the camera zoom (from the projection's metres per
     * pixel), and the map turns by -bearing.
     */
    public static ScreenTransform of(MapLibreMap map) {
        CameraPosition camera = map.getCameraPosition();
        double lat = camera.target.getLatitude();
        double scale = Math.cos(Math.toRadians(lat)) * 2 * Math.PI * 6378137.0 / map.getProjection().getMetersPerPixelAtLatitude(lat);
        double angle = Math.toRadians(-camera.bearing);
        Pair<Double, Double> center = world(new LatLon(lat, camera.target.getLongitude()));
        return new ScreenTransform(center.getFirst(), center.getSecond(), map.getWidth() / 2.0, map.getHeight() / 2.0, scale * Math.cos(angle), scale * Math.sin(angle));
    }

    /** Normalised Web-Mercator position: x and y in [0, 1] across the world, y growing southwards. */
    public static Pair<Double, Double> world(LatLon coord) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, coord.latitude)));
        return new Pair<>((coord.longitude + 180.0) / 360.0, (1.0 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / Math.PI) / 2.0);
    }

    public final Pair<Float, Float> toScreen(LatLon coord) {
        // World coordinates come from world; their units set the scale that ar and ai
        // must match.
        Pair<Double, Double> world = world(coord);
        double dx = ((Number) world.component1()).doubleValue() - this.wx;
        double dy = ((Number) world.component2()).doubleValue() - this.wy;
        // Screen y is ar·dy + ai·dx + sy and screen x is ar·dx − ai·dy + sx, which is
        // multiplication by the complex number (ar + i·ai). For example, ar=2, ai=0 scales by 2
        // with no rotation.
        return new Pair<>(Float.valueOf((float) ((this.ar * dx) + this.sx + (this.ai * (-dy)))), Float.valueOf((float) ((this.ar * dy) + ((this.ai * dx) + this.sy))));
    }
}
