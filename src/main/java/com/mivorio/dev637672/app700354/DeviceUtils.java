/*
 * Reads two grid settings from resources, so they can differ by device configuration: whether the
 * column count is chosen automatically, and the width the columns should fill.
 */
package com.mivorio.dev637672.app700354;

import android.content.Context;

/**
 * Grid settings read by ColumnGridLayoutManager.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static boolean useAutoColumns(Context context) {
        return context.getResources().getBoolean(R.bool.use_auto_columns);
    }

    /**
     * The width in pixels that the columns together should span.
     */
    public static int getDesiredGridWidth(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.desired_grid_width);
    }
}
