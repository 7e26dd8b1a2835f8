/*
 * Pairs a view with the photo path it was asked to show, so a load that finishes late can check
 * that the photo still belongs there.
 */
package com.mivorio.dev637672.app700354;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded photo into its view, unless the view has since been tagged with another path.
 */
public class ImageLoadTask {
    private final ImageView view;
    private final String path;

    public ImageLoadTask(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    public void onLoaded(BitmapDrawable drawable) {
        // A view recycled for another photo has a different tag by now and keeps its image; a null
        // tag also fails this check.
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
