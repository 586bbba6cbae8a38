// Stand-in for MapLibre's Android SDK (no native renderer here): a layer id is taken or its anchor is missing.
package org.maplibre.android.style.layers;

public class CannotAddLayerException extends RuntimeException {
    public CannotAddLayerException(String message) { super(message); }
}
