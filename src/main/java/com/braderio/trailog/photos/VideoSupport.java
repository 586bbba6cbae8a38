/*
 * Holds one static HashMap from Long keys to Boolean values, shared by every user of the class.
 */
package com.braderio.trailog.photos;

import java.util.HashMap;

public abstract class VideoSupport {

    public static final HashMap<Long, Boolean> cache = new HashMap<>();
}
