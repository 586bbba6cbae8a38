package com.braderio.trailog.map;

import android.graphics.Bitmap;

import java.util.HashMap;

public abstract class DayMarkLayer {
    /**
     * Day-mark images by name, shared across all instances; its entries live until removed.
     */
    public static final HashMap<String, Bitmap> bitmaps = new HashMap<>();
}
