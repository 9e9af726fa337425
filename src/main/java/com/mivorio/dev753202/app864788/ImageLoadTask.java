/*
 * Runs as an AsyncTask: doInBackground opens and decodes the asset and stores the drawable in
 * ImageCache, then onPostExecute on the main thread sets it on the view if the view still exists
 * and still carries this path as its tag.
 */
package com.mivorio.dev753202.app864788;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset off the main thread and caches it. The view gets the image only while its tag
 * is still that path, since a recycled view may have moved on to another photo.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    /**
     * Weak, so a pending decode does not keep a destroyed screen's view alive; onPostExecute skips
     * a view that has been collected.
     */
    private final WeakReference<ImageView> viewReference;
    private final Context context;
    private final String path;

    public ImageLoadTask(ImageView view, String path) {
        viewReference = new WeakReference<>(view);
        // The application context outlives the view's activity, so the background work holds no
        // activity.
        context = view.getContext().getApplicationContext();
        this.path = path;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream input = context.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            // decodeStream returns null for data it cannot decode; nothing is cached then and the
            // view keeps what it shows.
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            // Stored from the background thread; LruCache synchronizes its own get and put, so
            // this can race with main-thread lookups without corrupting the cache.
            ImageCache.getInstance(context).put(path, drawable);
            return drawable;
        } catch (IOException e) {
            // A missing or unreadable asset also ends as null, the same as undecodable data.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView view = viewReference.get();
        if (drawable != null && view != null && path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Clearing the tag marks the view as filled, so another task for the same path that
            // finishes later will not draw over it.
            view.setTag(null);
        }
    }
}
