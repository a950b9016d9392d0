/*
 * Builds the Fresco ImagePipelineConfig, with network fetches made by the shared OkHttp client
 * from HttpClientHolder. Decoded bitmaps use ARGB_4444 with downsampling on. The decoded-bitmap
 * memory cache is capped at a quarter of the maximum heap. Small images are cached on disk under
 * the app's cache directory, and the main disk cache sits on external storage, each with lower
 * caps when disk space runs low.
 */
package com.rennevan.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.rennevan.lib.AppCore;
import com.rennevan.lib.okhttp.HttpClientHolder;

public class PipelineConfigFactory {

    /**
     * maxMemory returns a long, which is cast to int here. A 512 MB heap gives 536870912 bytes, so
     * bitmapCacheSize is 134217728.
     */
    private static final int maxHeapBytes = (int) Runtime.getRuntime().maxMemory();

    // 最大堆内存的四分之一
    public static final int bitmapCacheSize = maxHeapBytes / 4;

    public static ImagePipelineConfig create(Context context) {
        // 初始化图片主内存池
        Supplier<MemoryCacheParams> bitmapMemoryCacheParamsSupplier = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                // The arguments are the cache size in bytes, the maximum entry count, the eviction
                // queue size in bytes, the eviction queue entry count and the largest single
                // entry. Integer.MAX_VALUE for the counts leaves only the byte sizes as limits.
                return new MemoryCacheParams(bitmapCacheSize,
                        Integer.MAX_VALUE,
                        bitmapCacheSize,
                        Integer.MAX_VALUE,
                        Integer.MAX_VALUE);
            }
        };

        // 小图磁盘缓存，位于应用缓存目录
        com.facebook.cache.disk.DiskCacheConfig smallImageDiskCacheConfig = com.facebook.cache.disk.DiskCacheConfig.newBuilder(AppCore.getContext())
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                .setBaseDirectoryName("fc_small_image")
                .setMaxCacheSize(100L * 1024L * 1024L) // 100MB
                .setMaxCacheSizeOnLowDiskSpace(50L * 1024L * 1024L)
                .setMaxCacheSizeOnVeryLowDiskSpace(30L * 1024L * 1024L) // 30MB
                .build();

        // 设备外部存储
        com.facebook.cache.disk.DiskCacheConfig mainDiskCacheConfig = com.facebook.cache.disk.DiskCacheConfig.newBuilder(AppCore.getContext())
                .setBaseDirectoryPath(Environment.getExternalStorageDirectory().getAbsoluteFile())
                .setBaseDirectoryName("fc_image")
                .setMaxCacheSize(300L * 1024L * 1024L) // 300MB
                .setMaxCacheSizeOnLowDiskSpace(200L * 1024L * 1024L)
                .setMaxCacheSizeOnVeryLowDiskSpace(100L * 1024L * 1024L) // 100MB
                .build();

        // ARGB_4444 stores two bytes per pixel, half the size of ARGB_8888, at the cost of colour
        // depth.
        return com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory.newBuilder(context, HttpClientHolder.getInstance().getClient())
                .setBitmapsConfig(Bitmap.Config.ARGB_4444)
                .setDownsampleEnabled(true)
                .setBitmapMemoryCacheParamsSupplier(bitmapMemoryCacheParamsSupplier)
                .setMainDiskCacheConfig(mainDiskCacheConfig)
                .setSmallImageDiskCacheConfig(smallImageDiskCacheConfig)
                .build();
    }
}
