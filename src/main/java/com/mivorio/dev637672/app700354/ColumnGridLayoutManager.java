/*
 * Grid layout manager that recomputes its span count each time it is attached to a RecyclerView,
 * widening the given count to suit the view's width. On attach it keeps a weak reference to the
 * view and calls computeSpanCount. If the view has no width yet, a one-shot global layout listener
 * repeats the computation after layout and applies the result through the view's layout manager.
 * The count changes only when DeviceUtils.useAutoColumns allows it; getDesiredColumnCount then
 * picks the column count whose width comes closest to a target width. Detaching clears the
 * reference, so later computes return the base count unchanged.
 */
package com.mivorio.dev637672.app700354;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Automatically adjusts the column count
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Held weakly and replaced by an empty reference on detach, so the manager does not keep the
     * view alive; an empty reference makes computeSpanCount return its input.
     */
    protected WeakReference<RecyclerView> recyclerRef =
            new WeakReference<>(null);

    /**
     * The count given to the constructor. Every recompute starts from it, so a reattach gives the
     * same count again.
     */
    protected int columnCount;

    public ColumnGridLayoutManager(Context context, int columnCount) {
        super(context, columnCount);
        this.columnCount = columnCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerRef = new WeakReference<>(view);
        setSpanCount(computeSpanCount(columnCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerRef = new WeakReference<>(null);
    }

    /**
     * Returns spanCount unchanged when detached, when the width is still zero (after registering a
     * listener to retry), or when auto columns are off.
     */
    protected final int computeSpanCount(final int spanCount) {
        final RecyclerView recyclerView = recyclerRef.get();
        if (recyclerView == null) { return spanCount; }
        // Note: When first starting take care to handle not having a width by performing the
        // calculation when the width is set.

        if (recyclerView.getWidth() == 0) {
            // Each zero-width call adds a new listener; each one removes itself on its first
            // layout pass and sets the span count then.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new SpanUpdateListener(recyclerView)
            );
            return spanCount;
        }
        final Context context = recyclerView.getContext();
        boolean useColumn = DeviceUtils.useAutoColumns(context);
        if (!useColumn) {
            return spanCount;
        }
        int width = recyclerView.getWidth();

        return getDesiredColumnCount(context, spanCount, width);
    }

    private static int getDesiredColumnCount(Context context, int spanCount, int width) {
        int desiredWidth = DeviceUtils.getDesiredGridWidth(context);
        // Target width per column is the desired grid width split across the base count, e.g. 1200
        // / 3 = 400.
        final int desiredColumnWidth = desiredWidth / spanCount;
        int calculatedColumns = spanCount;
        int bestDiff = Integer.MAX_VALUE;
        int lastDiff = Integer.MAX_VALUE;

        // Tries spanCount to spanCount + 8 and stops once the difference grows; e.g. base 3,
        // target 400, width 2000: 3 gives 666 (diff 266), 4 gives 500 (100), 5 gives 400 (0), 6
        // gives 333 (67, larger than last, stop), so the result is 5.
        for (int i = 0; i < 9; i++) {
            final int testColumnCount = spanCount + i;
            final int columnWidth = width / testColumnCount;
            final int diff = Math.abs(columnWidth - desiredColumnWidth);
            // Strict less-than keeps the smaller column count on a tie.
            if (diff < bestDiff) {
                calculatedColumns = testColumnCount;
                bestDiff = diff;
            } else if (diff > lastDiff) {
                // If the diff starts increasing then there's nothing good we can do.
                break;
            }
            lastDiff = diff;

        }
        return calculatedColumns;
    }

    /**
     * One-shot listener: on the first global layout it unregisters itself (the older method name
     * is used before Jelly Bean) and reapplies computeSpanCount from the base count to the view's
     * layout manager, now that the view has a width.
     */
    protected final class SpanUpdateListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanUpdateListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            RecyclerView recyclerView = this.recyclerView;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            GridLayoutManager layout = (GridLayoutManager) this.recyclerView.getLayoutManager();
            layout.setSpanCount(computeSpanCount(columnCount));
        }
    }
}
