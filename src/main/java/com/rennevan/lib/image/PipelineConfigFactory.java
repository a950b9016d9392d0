package com.rennevan.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.facebook.common.internal.i;
import com.facebook.imagepipeline.d.q;
import com.facebook.imagepipeline.e.h;
import com.rennevan.lib.App2;
import com.rennevan.lib.okhttp.HttpClientHolder;

/**
 * Builds the image pipeline configuration used by the app.
 */
public class PipelineConfigFactory {

    /**
     * A quarter of the maximum heap, e.g. 256 MB gives 64 MB.
     */
    private static final int maxHeapBytes = (int) Runtime.getRuntime().maxMemory();

    // 最大堆内存的四分之一
    public static final int bitmapCacheSize = maxHeapBytes / 4;

    public static h create(Context context) {
        // 初始化图片主内存池
        i bitmapMemoryCacheParamsSupplier = new i() {
            @Override
            public q b() {
                return new q(bitmapCacheSize,
                        Integer.MAX_VALUE,
                        bitmapCacheSize,
                        Integer.MAX_VALUE,
                        Integer.MAX_VALUE);
            }
        };

        // 小图磁盘缓存，位于应用缓存目录
        com.facebook.cache.a.c diskCacheConfig1 = com.facebook.cache.a.c.a(App2.getContext())
                .a(context.getApplicationContext().getCacheDir())
                .a("fc_small_image")
                .a(100L * 1024L * 1024L) // 100MB
                .b(50L * 1024L * 1024L)
                .c(30L * 1024L * 1024L) // 30MB
                .a();

        // 设备外部存储
        com.facebook.cache.a.c diskCacheConfig2 = com.facebook.cache.a.c.a(App2.getContext())
                .a(Environment.getExternalStorageDirectory().getAbsoluteFile())
                .a("fc_image")
                .a(300L * 1024L * 1024L) // 300MB
                .b(200L * 1024L * 1024L)
                .c(100L * 1024L * 1024L) // 100MB
                .a();

        // The external-storage "fc_image" config goes in the first slot and the app cache
        // "fc_small_image" in the second. Disk sizes are given in bytes. Decoded bitmaps use
        // ARGB_4444, which is 2 bytes per pixel.
        h config = com.facebook.imagepipeline.b.a.a.a(context, HttpClientHolder.getInstance().getClient())
                .a(Bitmap.Config.ARGB_4444)
                .a(true)
                .a(bitmapMemoryCacheParamsSupplier)
                .a(diskCacheConfig2)
                .b(diskCacheConfig1)
                .b();

        return config;
    }
}
