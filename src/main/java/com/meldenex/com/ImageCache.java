package com.meldenex.com;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's cache of decoded asset images, sized to an eighth of the app's memory class. A miss
 * starts the given load, which fills the cache.
 */
public final class ImageCache {

    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageCache(int maxKilobytes) {
        cache = new LruCache<String, BitmapDrawable>(maxKilobytes) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            instance = new ImageCache(manager.getMemoryClass() * 1024 / 8);
        }
        return instance;
    }

    /** Returns the cached image, or null after starting the task that loads it. */
    public BitmapDrawable getDrawable(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null)
            task.execute(this);
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
