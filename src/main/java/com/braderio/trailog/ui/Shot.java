package com.braderio.trailog.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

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

    /**
     * A picked image as a screenshot to send: a JPEG at most 1600 px on its long side, and a
     * small square-ish thumbnail for the sheet. Null when the image cannot be read or decoded.
     */
    public static Shot load(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) return null;
            Bitmap image = BitmapFactory.decodeStream(in);
            if (image == null || image.getWidth() <= 0 || image.getHeight() <= 0) return null;
            Bitmap full = scaled(image, 1600);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            full.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return new Shot(out.toByteArray(), scaled(image, 228));
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    private static Bitmap scaled(Bitmap image, int longSide) {
        int w = image.getWidth(), h = image.getHeight();
        float scale = Math.min(1f, longSide / (float) Math.max(w, h));
        if (scale >= 1f) return image;
        return Bitmap.createScaledBitmap(image, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
    }
}
