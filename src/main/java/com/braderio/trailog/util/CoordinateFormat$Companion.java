package com.braderio.trailog.util;

/**
 * Holds no members; it exists only as the enum's companion.
 */
public final class CoordinateFormat$Companion {
}
