/*
 * Loads asset images as drawables through Glide and keeps each result in a map keyed by asset
 * path. When the map already holds the path, load answers at once. Otherwise it starts a Glide
 * request, and the result reaches the caller's ImageLoadTask later, at the same moment it is
 * stored. getInstance gives one loader for the whole app, while create gives a separate loader
 * with its own map.
 */
package com.mivorio.dev637672.app700354;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * Decodes photos from the app's assets through Glide and keeps each one it has loaded, so the next
 * load of the same path is answered at once.
 */
public class PhotoLoader {
    private static PhotoLoader instance;

    private final Context context;
    private final Map<String, BitmapDrawable> loaded = new HashMap<String, BitmapDrawable>();

    private PhotoLoader(Context context) {
        // Only the application context is kept, so the loader never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The loader shared by the whole app.
     */
    public static synchronized PhotoLoader getInstance(Context context) {
        // Only the first call's context is used; later calls get the same loader whatever they
        // pass.
        if (instance == null) {
            instance = create(context);
        }
        return instance;
    }

    /**
     * A loader of its own, holding only what it loads itself.
     */
    public static PhotoLoader create(Context context) {
        return new PhotoLoader(context);
    }

    /**
     * Returns the photo when this loader already holds it; otherwise returns null and hands the
     * photo to the task once Glide has decoded it.
     */
    public BitmapDrawable load(final String assetPath, final ImageLoadTask task) {
        BitmapDrawable drawable = loaded.get(assetPath);
        if (drawable != null) {
            return drawable;
        }
        // The asset path is appended to the asset-folder file URI, so a path such as DIR plus
        // "circuit_red.jpg" points at that file under assets.
        Glide.with(context)
                .load(Uri.parse("file:///android_asset/" + assetPath))
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        BitmapDrawable result = new BitmapDrawable(context.getResources(), bitmap);
                        // The result is stored before the task runs, so every later load of this
                        // path returns at once. Two loads of the same path made before this point
                        // each start their own request.
                        loaded.put(assetPath, result);
                        task.onLoaded(result);
                    }
                });
        return null;
    }
}
