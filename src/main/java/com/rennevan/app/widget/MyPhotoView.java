/*
 * Pinch-zoom view (PhotoView) that shows a remote image. ImageUtil fetches the image as a bitmap,
 * decoded no larger than the given ResizeOptions.
 */
package com.rennevan.app.widget;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.rennevan.lib.image.ImageUtil;

import uk.co.senab.photoview.PhotoView;

/**
 * Zoomable image view that loads a URL through Fresco's image pipeline.
 */
public class MyPhotoView extends PhotoView {

    public MyPhotoView(Context context) {
        super(context);
    }

    /**
     * Decodes the image at most at the given size and shows it (ImageUtil hands over a copy of Fresco's bitmap).
     */
    public void setImageUri(String url, ResizeOptions resizeOptions) {
        // resizeOptions must not be null. The fetch is asynchronous, so the image appears only
        // when onBitmapLoaded runs.
        ImageUtil.fetchBitmap(url, resizeOptions.width, resizeOptions.height, new ImageUtil.LoadCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, String url) {
                setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(String url) {
            }
        });
    }
}
