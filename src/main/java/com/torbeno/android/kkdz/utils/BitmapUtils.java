/*
 * Stateless static helpers that encode a bitmap into a byte stream for size limits or sharing.
 */
package com.torbeno.android.kkdz.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap encoding helpers for shares.
 */
public class BitmapUtils {

    /**
     * Encodes the bitmap at falling quality until it takes at most maxBytes (or quality reaches 10)
     * and returns the decoded result. The given bitmap is left as it is.
     */
    public static Bitmap compressImage(Bitmap bitmap, Bitmap.CompressFormat format, int maxBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(format, quality, out);
        // Quality steps 100, 90 … 10, at most ten encodes. For example, if 70 gives 40 KB and 60
        // gives 30 KB under a 32 KB limit, the loop stops at 60. PNG ignores quality, so its size
        // does not drop.
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(format, quality, out);
        }
        byte[] data = out.toByteArray();
        // The result is a new bitmap carrying the compression loss. If quality 10 is still too
        // large, its encoded size is above maxBytes.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** Encodes the bitmap at full quality; recycles it afterwards when needRecycle. */
    public static byte[] bmpToByteArray(Bitmap bitmap, Bitmap.CompressFormat format, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 100, out);
        if (needRecycle) {
            // Recycled only after compressing, so the caller must not use the bitmap afterwards.
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
