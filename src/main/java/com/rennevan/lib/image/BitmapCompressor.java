/*
 * Shrinks an image on a TaskExecutor thread and hands the encoded bytes back on the main thread
 * through CompressCallback. The bitmap is the one passed in, or it is decoded from path.
 * computeScaledSize fits it within maxWidth and maxHeight, and the encoding format comes from the
 * path's extension. The bitmap is then re-encoded at falling quality until it fits maxBytes. Both
 * bitmaps are recycled before the result or exception is posted. path is read for the extension
 * and the logged file size even when sourceBitmap is given.
 */
package com.rennevan.lib.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.rennevan.lib.util.FileUtil;
import com.rennevan.lib.util.Log;
import com.rennevan.lib.util.TaskExecutor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * bitmap工具类
 */
public class BitmapCompressor {

    //压缩bitmap到指定大小
    public static void compress(final Bitmap sourceBitmap, final String path, final int maxBytes, final int maxWidth, final int maxHeight, final int gradient, final CompressCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Lowercasing lets ".JPG" and ".jpg" match the same branch.
                    String name = path.toLowerCase();
                    Bitmap bitmap;
                    if (sourceBitmap == null) {
                        FileInputStream in = new FileInputStream(path);
                        // If the file cannot be decoded, bitmap is null. The getWidth call below
                        // then throws, and the catch reports it through onCompressFailed.
                        bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                    } else {
                        bitmap = sourceBitmap;
                    }

                    Log.logInfo("compress->之前-" + FileUtil.formatFileSize(new File(path).length()));

                    //压缩尺寸
                    float[] bounds = computeScaledSize(bitmap.getWidth(), bitmap.getHeight(), maxWidth, maxHeight);
                    // computeScaledSize returns width divided by srcWidth here, so 1.0 means the
                    // size is unchanged and no scaled copy is made.
                    float scale = bounds[2];

                    Bitmap.CompressFormat format;
                    String extension;
                    if (name.endsWith(".jpg")) {
                        format = Bitmap.CompressFormat.JPEG;
                        extension = ".jpg";
                    } else if (name.endsWith(".jpeg")) {
                        format = Bitmap.CompressFormat.JPEG;
                        extension = ".jpeg";
                    } else if (name.endsWith(".png")) {
                        format = Bitmap.CompressFormat.PNG;
                        extension = ".png";
                    } else if (name.endsWith(".webp")) {
                        format = Bitmap.CompressFormat.WEBP;
                        extension = ".webp";
                    } else {
                        // Any other extension, or none at all, is encoded as JPEG and reported as
                        // ".jpg".
                        format = Bitmap.CompressFormat.JPEG;
                        extension = ".jpg";
                    }
                    int quality = 100;
                    final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    Bitmap zoomBitmap = bitmap;
                    if (scale != 1.0f) {
                        zoomBitmap = BitmapUtils.zoomBitmap(bitmap, scale, scale);
                        Log.logInfo("zoomBitmap->scaleWidth-" + zoomBitmap.getWidth() + ",scaleHeight-" + zoomBitmap.getHeight());
                    }
                    // The loop compares the byte count with maxBytes. Each pass encodes at
                    // quality and then lowers it by gradient. With gradient 10 the retries are
                    // 100, 90, 80 and so on. gradient must be positive, or an oversized result
                    // repeats at the same quality forever.
                    zoomBitmap.compress(format, 100, stream);
                    while (stream.toByteArray().length > maxBytes) {
                        // Resetting drops the previous attempt, so the stream holds only the last
                        // encoding when the loop ends.
                        stream.reset();
                        zoomBitmap.compress(format, quality, stream);
                        quality -= gradient;
                    }

                    // A sourceBitmap passed in by the caller is recycled here too, so the caller
                    // must not use it afterwards.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    // When scale is 1.0, zoomBitmap is the same object as bitmap. The isRecycled
                    // check then stops a second recycle.
                    if (!zoomBitmap.isRecycled()) {
                        zoomBitmap.recycle();
                    }

                    if (callback != null) {
                        final String finalExtension = extension;
                        // The stream is not written after this point, so the main thread can read
                        // its bytes safely.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The format argument gets the extension with its leading dot,
                                // such as ".png", not a CompressFormat.
                                callback.onCompressed(new ByteArrayInputStream(stream.toByteArray()), finalExtension);
                            }
                        });
                    }
                } catch (final Exception e) {
                    // Every failure in the block is reported this way, including I/O errors and
                    // exceptions from a failed decode.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onCompressFailed(e);
                            }
                        }
                    });
                }
            }
        });
    }

    // 得到图片缩放尺寸
    // return float[0]文件宽度 float[1]文件高度 float[2]压缩比例(width/srcWidth)
    public static float[] computeScaledSize(float srcWidth, float srcHeight, int maxWidth, int maxHeight) {
        Log.logInfo("handlerImageWHByMax->srcWidth-" + srcWidth + ",srcHeight-" + srcHeight + ",maxWidth-" + maxWidth + ",maxHeight-" + maxHeight);
        float width = srcWidth;
        float height = srcHeight;

        float scale = 1.0f;
        // A zero width or height skips resizing and keeps the source size.
        if (height != 0 && width != 0) {
            float maxSize = Math.max(width, height);
            // Only the longer side is tested first, and a limit of 0 means no limit. For example,
            // 4000x3000 with a 1280x1280 limit gives scale 0.32 and a 1280x960 result.
            if (maxSize == width && maxWidth != 0 && width > maxWidth) {
                scale = maxWidth / width;
                width = Math.round(scale * width);
                height = Math.round(scale * height);
                // The second pass shrinks again if the other side is still too large. For example,
                // 4000x3000 with a 1280x720 limit goes to 1280x960, then scales by 0.75 to
                // 960x720.
                if (maxHeight != 0 && height > maxHeight) {
                    scale = maxHeight / height;
                    width = Math.round(scale * width);
                    height = Math.round(scale * height);
                }
            } else if (maxSize == height && maxHeight != 0 && height > maxHeight) {
                scale = maxHeight / height;
                width = Math.round(scale * width);
                height = Math.round(scale * height);
                if (maxWidth != 0 && width > maxWidth) {
                    scale = maxWidth / width;
                    width = Math.round(scale * width);
                    height = Math.round(scale * height);
                }
            }
        }

        // The scale is recomputed from the rounded final width, so it is the overall ratio from
        // the source. In the 1280x720 example it is 960/4000 = 0.24, not the last step's 0.75.
        scale = width / srcWidth;
        if (scale <= 0.0) {
            scale = 1f;
        }

        Log.logInfo("handlerImageWHByMax->width-" + width + ",height-" + height + ",scale-" + scale);
        return new float[]{width, height, scale};
    }


    public interface CompressCallback {
        void onCompressed(InputStream inputStream, String format);

        void onCompressFailed(Exception e);
    }
}
