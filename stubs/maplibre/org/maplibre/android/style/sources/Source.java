// Stand-in for MapLibre's Android SDK (no native renderer here): a style source, known by id.
package org.maplibre.android.style.sources;

public abstract class Source {
    private final String id;

    protected Source(String id) { this.id = id; }

    public String getId() { return id; }
}
