/*
 * Static helpers that load, rotate and save bitmaps. fetchBitmap loads through the Fresco pipeline
 * and hands a private copy of the decoded bitmap to LoadCallback. loadLocalBitmap first reads only
 * the file's bounds and derives a sample size with calculateInSampleSize. It then decodes the file
 * and rotates the result by the angle from readExifRotation, using rotateBitmap. computeSampleSize
 * is a separate sampling rule based on a pixel budget or a minimum side. saveBitmap writes a
 * bitmap to a file and can recycle it.
 */
package com.rennevan.lib.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.rennevan.lib.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public class ImageUtil {

    /**
     * An empty url returns without calling back. A resize is requested only when both width and
     * height are nonzero. Callbacks run on the main thread, with a copy of the decoded bitmap.
     */
    public static void fetchBitmap(final String url, int width, int height, final LoadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        // ResizeOptions lets the pipeline decode at a reduced size instead of full resolution.
        if (width != 0 && height != 0) {
            builder.setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(width, height));
        }

        // With auto-rotate off, any EXIF orientation is not applied to the delivered bitmap.
        ImageRequest imageRequest = builder.setAutoRotateEnabled(false).build();
        com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null);

        // The executor passed with this subscriber delivers both callbacks on the UI thread.
        dataSource.subscribe(new com.facebook.datasource.BaseDataSubscriber<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>>() {

            @Override
            protected void onNewResultImpl(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
                // getResult hands out a reference that the finally block must close.
                com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> image = dataSource.getResult();
                try {
                    if (image != null) {
                        com.facebook.imagepipeline.image.CloseableImage result = image.get();
                        // Results that are not a CloseableBitmap fire neither onBitmapLoaded nor
                        // onLoadFailed.
                        if (result != null && result instanceof com.facebook.imagepipeline.image.CloseableBitmap) {
                            Bitmap originalBitmap = ((com.facebook.imagepipeline.image.CloseableBitmap) result).getUnderlyingBitmap();
                            if (callback != null) {
                                // The copy is needed because the underlying bitmap belongs to the
                                // image reference closed in finally. The copy is immutable.
                                callback.onBitmapLoaded(originalBitmap.copy(originalBitmap.getConfig(), false), url);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onLoadFailed(url);
                    }
                } finally {
                    if (dataSource != null) {
                        // Closing the data source after the first result ends the request, so this
                        // callback fires once per fetch.
                        dataSource.close();
                    }

                    if (image != null) {
                        com.facebook.common.references.CloseableReference.closeSafely(image);
                    }
                }
            }

            @Override
            protected void onFailureImpl(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
                // This runs when the pipeline reports a failure. An exception thrown while
                // handling a result goes to the catch above instead.
                if (callback != null) {
                    callback.onLoadFailed(url);
                }
            }
        }, com.facebook.common.executors.UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * 获取采样率
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Only images larger than the request on some side are sampled. Otherwise the factory
        // stays at 1.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // The smaller ratio is kept so both decoded sides stay near or above the request. For
            // example, 4000x3000 with a 1000x1000 request gives ratios 3 and 4, and the method
            // returns 3.
            inSampleSize = heightRatio >= widthRatio ? widthRatio : heightRatio;
        }
        return inSampleSize;
    }

    /**
     * 计算内部选型值
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeSampleRatio(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        // Factors up to 8 round up to the next power of two, for example 3 to 4 and 5 to 8. Larger
        // factors round up to a multiple of 8, for example 13 to 16 and 17 to 24.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * 计算选型原始值
     */
    private static int computeSampleRatio(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // Compute the initial sample size
        double w = options.outWidth;
        double h = options.outHeight;

        // lowerBound is the smallest factor that keeps the pixel count within maxNumOfPixels, and
        // -1 means no limit. For example, 4000x3000 with 16384 pixels gives ceil(sqrt(732.4)) =
        // 28.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // upperBound is the largest factor that keeps the shorter side at or above minSideLength.
        // A value of -1 means no minimum and gives a cap of 128.
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // With no limits the factor is 1. With only a pixel limit it is lowerBound, and in every
        // other case it is upperBound.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * 读取本地图片
     */
    public static Bitmap loadLocalBitmap(String path, final int targetWidth, final int targetHeight) {
        // The method returns null when the file is missing or when decoding throws.
        Bitmap result = null;
        File file = new File(path);
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses two bytes per pixel and drops alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            try {
                // The bounds pass and sampling happen only when both targets are positive.
                // Otherwise the file is decoded at full size.
                if (targetWidth > 0 && targetHeight > 0) {
                    //inJustDecodeBounds：如果此值被设置为true，那么Bitmap对象不返回，但是outxxx字段会被填充
                    options.inJustDecodeBounds = true;
                    // With inJustDecodeBounds set, this call returns no bitmap but fills in
                    // outWidth and outHeight for the sample size.
                    BitmapFactory.decodeFile(file.getPath(), options);
                    Log.logMessage("getLocalImage->outWidth-" + options.outWidth + ",outHeight-" + options.outHeight);
                    int inSampleSize;
                    if (targetWidth > 0 && targetHeight > 0) {
                        inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight);
                    } else {
                        // scale bigger image
                        inSampleSize = computeSampleSize(options, -1, 128 * 128);
                    }
                    Log.logMessage("getLocalImage->inSampleSize-" + inSampleSize);
                    //inSampleSize：缩放比
                    options.inSampleSize = inSampleSize;
                    //inJustDecodeBounds：如果此值被设置为true，那么Bitmap对象不返回，但是outxxx字段会被填充
                    options.inJustDecodeBounds = false;
                }
                FileInputStream fis = new FileInputStream(file);
                Bitmap decoded = BitmapFactory.decodeStream(fis, null, options);
                fis.close();

                //旋转图片
                int degree = readExifRotation(path);
                if (decoded != null && degree != 0) {
                    result = rotateBitmap(degree, decoded);
                    // Here degree is 90, 180 or 270, so rotateBitmap builds a new bitmap and the
                    // decoded one is no longer needed.
                    decoded.recycle();
                } else {
                    result = decoded;
                }
            } catch (Exception e) {
                Log.logException("ImageUtil-getLocalImage-Exception-e>", e);
            }
        }
        return result;
    }

    /**
     * 旋转图片
     */
    public static Bitmap rotateBitmap(int degree, Bitmap source) {
        Matrix m = new Matrix();
        m.postRotate(degree);
        // Filtering smooths the rotated pixels. A 90 or 270 degree turn swaps width and height.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, boolean recycle) {
        boolean result = false;
        File pictureFile = new File(path);
        try {
            // Opening the stream creates the file or truncates an existing one.
            FileOutputStream fos = new FileOutputStream(pictureFile);
            if (bitmap.compress(format, 100, fos)) {
                fos.flush();
            }
            fos.close();
            // result becomes true once the stream closes, whether or not compress reported
            // success.
            result = true;
            // Recycling happens only on this path, so the bitmap stays alive when writing throws.
            if (recycle) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } catch (FileNotFoundException e) {
            Log.logException("ImageUtil-saveImage-FileNotFoundException-e>", e);
        } catch (IOException e) {
            Log.logException("ImageUtil-saveImage-IOException-e>", e);
        }
        return result;
    }

    /**
     * 读取图片角度
     */
    public static int readExifRotation(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            // Only the three plain rotation values map to an angle. Mirrored and undefined
            // orientations give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            Log.logException("ImageUtil-readPictureDegree-IOException-e>", e);
        }
        return degree;
    }

    public interface LoadCallback {
        void onBitmapLoaded(Bitmap bitmap, String url);

        void onLoadFailed(String url);
    }
}
