package com.braderio.trailog.ui;

import android.graphics.Bitmap;

/**
 * Stores both references as given. The byte array is not copied.
 */
public final class Shot {
    public final byte[] jpeg;
    public final Bitmap thumb;

    public Shot(byte[] jpeg, Bitmap thumb) {
        this.jpeg = jpeg;
        this.thumb = thumb;
    }
}
