/*
 * One process-wide concurrent map with no key or value types, reached through a static field.
 */
package com.braderio.trailog.ui.library;

import java.util.concurrent.ConcurrentHashMap;

public abstract class TrackShapeCache {
    public static final ConcurrentHashMap cache = new ConcurrentHashMap<>();
}
