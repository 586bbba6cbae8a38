// Stand-in for MapLibre's Android SDK (no native renderer here): ornament and gesture switches, kept as flags.
package org.maplibre.android.maps;

public final class UiSettings {
    private boolean logo = true, attribution = true, compass = true;
    private boolean rotate = true, tilt = true, zoom = true, scroll = true;

    UiSettings() {}

    public boolean isLogoEnabled() { return logo; }
    /**
     * Only the flag changes in this stub; in MapLibre the setter also shows or hides the logo on
     * the map.
     */
    public void setLogoEnabled(boolean enabled) { logo = enabled; }
    public boolean isAttributionEnabled() { return attribution; }
    public void setAttributionEnabled(boolean enabled) { attribution = enabled; }
    public boolean isCompassEnabled() { return compass; }
    public void setCompassEnabled(boolean enabled) { compass = enabled; }
    public boolean isRotateGesturesEnabled() { return rotate; }
    public void setRotateGesturesEnabled(boolean enabled) { rotate = enabled; }
    public boolean isTiltGesturesEnabled() { return tilt; }
    public void setTiltGesturesEnabled(boolean enabled) { tilt = enabled; }
    public boolean isZoomGesturesEnabled() { return zoom; }
    public void setZoomGesturesEnabled(boolean enabled) { zoom = enabled; }
    public boolean isScrollGesturesEnabled() { return scroll; }
    public void setScrollGesturesEnabled(boolean enabled) { scroll = enabled; }

    public void setAllGesturesEnabled(boolean enabled) { rotate = tilt = zoom = scroll = enabled; }
}
