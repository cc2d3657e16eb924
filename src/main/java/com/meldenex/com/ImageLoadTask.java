package com.meldenex.com;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image off the main thread, caches it, and sets it on the view only while the
 * view's tag still names that asset: a view reused for another image keeps the newer one.
 */
@SuppressWarnings("deprecation")
public class ImageLoadTask extends AsyncTask<ImageCache, Void, BitmapDrawable> {

    private final ImageView imageView;
    private final String assetPath;
    private ImageCache cache;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(ImageCache... caches) {
        cache = caches[0];
        try (InputStream in = imageView.getContext().getAssets().open(assetPath)) {
            return new BitmapDrawable(imageView.getResources(), BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable == null || drawable.getBitmap() == null)
            return;
        cache.put(assetPath, drawable);
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
