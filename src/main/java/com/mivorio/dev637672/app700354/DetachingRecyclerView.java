/*
 * RecyclerView that drops its adapter each time it leaves the window; its three constructors only
 * pass through to RecyclerView.
 */
package com.mivorio.dev637672.app700354;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing true asks RecyclerView to remove and recycle the existing item views; after a
        // reattach the list shows nothing until an adapter is set again.
        swapAdapter(null, true);
    }
}
