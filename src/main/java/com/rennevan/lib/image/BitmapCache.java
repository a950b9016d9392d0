/*
 * Keeps decoded bitmaps in one LRU cache that lives for the whole process, keyed by string and
 * sized to one eighth of the maximum heap in kilobytes. getInstance creates the single instance
 * lazily under the class lock, and put and get synchronize on that instance.
 */
package com.rennevan.lib.image;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Bitmap 内存缓存
 */
public class BitmapCache {
    private LruCache<String, Bitmap> cache;
    private static BitmapCache instance;

    private BitmapCache() {
        int maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // The budget and the entry sizes are both in kilobytes. For example, a 256 MB heap gives
        // 262144 KB, so the cache holds 32768 KB.
        int cacheSize = maxMemoryKb / 8;
        if (cache == null) {
            cache = new LruCache<String, Bitmap>(cacheSize) {

                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return computeSize(key, value);
                }

                @Override
                protected void entryRemoved(boolean evicted, String key,
                                            Bitmap oldValue, Bitmap newValue) {
                    onEntryRemoved(evicted, key, oldValue, newValue);
                }

                protected int computeSize(String key, Bitmap value) {
                    // The byte count is divided by 1024 with integer division, so a bitmap under 1
                    // KB counts as 0 toward the budget.
                    return (value.getRowBytes() * value.getHeight()) / 1024;
                }

                // The body is empty, so evicted or replaced bitmaps are dropped from the map
                // without being recycled.
                protected void onEntryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                }
            };
        }
    }

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public synchronized void put(String key, Bitmap bitmap) {
        // A key that is already present keeps its first bitmap, and the later put is ignored. The
        // get call here also marks that entry as recently used.
        if (key == null || cache.get(key) != null) return;
        if (bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public synchronized Bitmap get(String key) {
        if (key == null || cache == null) return null;
        return cache.get(key);
    }
}
