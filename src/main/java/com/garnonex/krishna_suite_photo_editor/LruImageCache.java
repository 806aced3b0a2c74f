/*
 * In-memory bitmap cache behind the Volley ImageLoader that loads the start screen's grid icons.
 */
package com.garnonex.krishna_suite_photo_editor;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

class LruImageCache implements ImageLoader.ImageCache {
    final StartActivity.VolleySingleton holder;
    private final LruCache<String, Bitmap> cache;

    LruImageCache(StartActivity.VolleySingleton holder) {
        this.holder = holder;
        // LruCache's default sizeOf counts each entry as one. Up to 20 bitmaps are therefore kept,
        // and the least recently used is evicted beyond that.
        cache = new LruCache<String, Bitmap>(20);
    }

    @Override
    public Bitmap getBitmap(String key) {
        return cache.get(key);
    }

    @Override
    public void putBitmap(String key, Bitmap value) {
        cache.put(key, value);
    }
}
