/*
 * Bitmap helpers for scaling and for squeezing an image into a small JPEG byte array. toByteArray
 * alternates two reductions, quality first and then size, and recycles only the copies it made
 * itself.
 */
package com.rennevan.lib.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
    // WeChat rejects a thumbData larger than 32 KB.
    private static final int MAX_THUMB_BYTES = 32 * 1024;

    /**
     * Scales with a filtered matrix; a scale of 0.5 turns 400x300 into 200x150.
     */
    public static Bitmap zoomBitmap(Bitmap src, float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * JPEG bytes of at most 32 KB: lowers the quality, then halves the size until it fits. The
     * given bitmap is left as it is.
     */
    public static byte[] toByteArray(Bitmap bitmap) {
        Bitmap current = bitmap;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (true) {
            int quality = 100;
            out.reset();
            current.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // Quality steps are 100, 90, … down to 10. The stream is reset each time, so it holds
            // only the latest attempt.
            while (out.size() > MAX_THUMB_BYTES && quality > 10) {
                quality -= 10;
                out.reset();
                current.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            // Stops when the bytes fit, or when the bitmap is down to one pixel on a side and
            // cannot shrink further.
            if (out.size() <= MAX_THUMB_BYTES || current.getWidth() <= 1 || current.getHeight() <= 1) {
                break;
            }
            // Example: a 1000x1000 image still over 32 KB at quality 10 is retried at 500x500,
            // then at 250x250, each time from quality 100.
            Bitmap smaller = zoomBitmap(current, 0.5f, 0.5f);
            // Only intermediate copies are recycled, never the caller's bitmap.
            if (current != bitmap) {
                current.recycle();
            }
            current = smaller;
        }
        if (current != bitmap) {
            current.recycle();
        }
        return out.toByteArray();
    }
}
