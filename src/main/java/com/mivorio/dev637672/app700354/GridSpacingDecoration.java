/*
 * A RecyclerView decoration that insets grid items so every gap between columns and between rows
 * is one spacing wide, while the outer edges get none.
 */
package com.mivorio.dev637672.app700354;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts the given spacing, in dp, between neighbouring grid items, and none at the outer edges.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingDecoration(Context context, float dp) {
        // The dp value is converted once, here, to pixels for the current display density, and the
        // cast drops any fraction.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The parent must use a GridLayoutManager, or this cast fails.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int column = position % spanCount;
        // Each column gives up the same total width, split so that every gap is one spacing wide.
        outRect.left = column * spacing / spanCount;
        // With spacing 12 and 3 columns, column 0 gets 0 left and 8 right, column 1 gets 4 and 4,
        // and column 2 gets 8 and 0, so each gap adds up to 12.
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        // Only the first row, the positions below spanCount, gets no top gap.
        outRect.top = position >= spanCount ? spacing : 0;
    }
}
