package com.braderio.trailog.map;

import java.util.HashMap;

public abstract class DayMarkLayer {
    /**
     * A raw map shared across all instances; its entries live until removed.
     */
    public static final HashMap bitmaps = new HashMap();
}
