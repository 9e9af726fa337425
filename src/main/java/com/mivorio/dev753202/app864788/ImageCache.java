/*
 * One process-wide LRU of BitmapDrawables keyed by asset path; a miss starts the caller's
 * ImageLoadTask, which decodes the asset off the main thread and stores the result back through
 * put, so the next lookup of that path hits.
 */
package com.mivorio.dev753202.app864788;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/** The process's decoded photos by asset path, up to an eighth of the heap. */
public class ImageCache {
    /**
     * Created lazily under the class lock in getInstance; the Context argument is not used.
     */
    private static ImageCache instance;

    /**
     * The limit is in bytes because sizeOf returns each bitmap's byte count: with a 256 MB max
     * heap the limit is 32 MB, room for eight 1000 x 1000 ARGB_8888 bitmaps of 4,000,000 bytes
     * each.
     */
    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /** Returns the cached drawable, or null after starting the task that loads it. */
    public BitmapDrawable getDrawable(String path, ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(path);
        if (drawable == null) {
            // An AsyncTask can be executed only once, so each call must bring a fresh
            // ImageLoadTask.
            task.execute();
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        drawables.put(path, drawable);
    }
}
