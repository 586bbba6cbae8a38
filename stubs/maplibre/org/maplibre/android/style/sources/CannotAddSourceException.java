// Stand-in for MapLibre's Android SDK (no native renderer here): a source id is already in the style.
package org.maplibre.android.style.sources;

public class CannotAddSourceException extends RuntimeException {
    public CannotAddSourceException(String message) { super(message); }
}
