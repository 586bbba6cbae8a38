// Stand-in for MapLibre's Android SDK (no native renderer here): a loaded style keeps its sources, layers
// (bottom to top) and images. A style JSON's own sources and layers are read in by id and type; URLs in
// it are never fetched.
package org.maplibre.android.maps;

import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.maplibre.android.style.layers.CannotAddLayerException;
import org.maplibre.android.style.layers.CircleLayer;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.layers.LineLayer;
import org.maplibre.android.style.layers.SymbolLayer;
import org.maplibre.android.style.sources.CannotAddSourceException;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Style {
    private final Builder builder;
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, Bitmap> images = new HashMap<>();

    Style(Builder builder) throws JSONException {
        this.builder = builder;
        if (builder.json == null) return;
        JSONObject json = new JSONObject(builder.json);
        JSONObject src = json.optJSONObject("sources");
        if (src != null) {
            for (Iterator<String> it = src.keys(); it.hasNext(); ) {
                String id = it.next();
                addSource("geojson".equals(src.getJSONObject(id).optString("type")) ? new GeoJsonSource(id) : new Source(id) {});
            }
        }
        JSONArray lyr = json.optJSONArray("layers");
        for (int i = 0; lyr != null && i < lyr.length(); i++) {
            JSONObject l = lyr.getJSONObject(i);
            String id = l.getString("id"), source = l.has("source") ? l.getString("source") : null;
            switch (l.optString("type")) {
                case "line": addLayer(new LineLayer(id, source)); break;
                case "circle": addLayer(new CircleLayer(id, source)); break;
                case "symbol": addLayer(new SymbolLayer(id, source)); break;
                // Other types, such as fill or background, become a plain Layer here, where the
                // SDK gives its FillLayer, BackgroundLayer and so on.
                default: addLayer(new Layer(id, source) {});
            }
        }
    }

    /**
     * This stub returns the builder's string, or null when none was set, where the SDK reports the
     * style JSON held by the native map.
     */
    public String getJson() { return builder.json; }

    // ---- sources ----

    public List<Source> getSources() { return new ArrayList<>(sources.values()); }

    public Source getSource(String id) { return sources.get(id); }

    @SuppressWarnings("unchecked")
    public <T extends Source> T getSourceAs(String id) { return (T) sources.get(id); }

    public void addSource(Source source) {
        if (sources.containsKey(source.getId())) throw new CannotAddSourceException("Source " + source.getId() + " already exists");
        sources.put(source.getId(), source);
    }

    /** A source still drawn by a layer is kept, and false returned. */
    public boolean removeSource(String id) {
        for (Layer l : layers) if (id.equals(l.getSourceId())) return false;
        return sources.remove(id) != null;
    }

    // ---- layers ----

    public List<Layer> getLayers() { return new ArrayList<>(layers); }

    public Layer getLayer(String id) {
        for (Layer l : layers) if (l.getId().equals(id)) return l;
        return null;
    }

    public void addLayer(Layer layer) { insert(layer, layers.size()); }

    public void addLayerBelow(Layer layer, String below) { insert(layer, indexOf(below)); }

    public boolean removeLayer(String id) { return layers.remove(getLayer(id)); }

    public boolean removeLayer(Layer layer) { return layers.remove(layer); }

    private int indexOf(String id) {
        Layer anchor = getLayer(id);
        if (anchor == null) throw new CannotAddLayerException("Could not find layer " + id);
        return layers.indexOf(anchor);
    }

    private void insert(Layer layer, int index) {
        if (getLayer(layer.getId()) != null) throw new CannotAddLayerException("Layer " + layer.getId() + " already exists");
        layers.add(index, layer);
    }

    // ---- images ----

    public void addImage(String name, Bitmap image) { images.put(name, image); }

    /**
     * This stub returns the very Bitmap that was added, where the SDK copies the image into native
     * code and builds a new Bitmap from its pixels.
     */
    public Bitmap getImage(String name) { return images.get(name); }

    public interface OnStyleLoaded { void onStyleLoaded(Style style); }

    public static class Builder {
        String json;

        public Builder fromJson(String styleJson) { json = styleJson; return this; }

        public String getJson() { return json; }
    }
}
