/*
 * Empty type whose single instance is PhotoMatch.Companion.
 */
package com.braderio.trailog.photos;

public final class PhotoMatch$Companion {
}
