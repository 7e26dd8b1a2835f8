/*
 * Static settings shared by every screen: one fixed theme style, and what the Up item does.
 */
package com.mivorio.dev637672.app700354;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

/**
 * App-wide settings: the theme every screen starts from and the menu items every screen shares.
 */
public final class AppConfig {
    private AppConfig() {
    }

    /**
     * The app's configured theme; the photo viewer maps it to its pinned counterpart.
     */
    public static int getThemeResource(Context context) {
        // The same style comes back for every context; the argument is not read.
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Up (the home item) closes the screen. Returns false for every item it does not handle.
     */
    public static boolean handleMenuItem(Activity activity, MenuItem item) {
        // Finishing the activity returns to whatever started it, and true tells the caller the
        // item was consumed.
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }
}
