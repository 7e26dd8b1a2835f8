/*
 * Static checks and launchers for setting a wallpaper: whether shared storage is mounted, and
 * whether some activity handles ACTION_SET_WALLPAPER, which openPicker then starts. The picker
 * check reads the Application's running instance, so it needs the Application to be created first.
 */
package com.mivorio.dev637672.app700354;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

/**
 * What the device offers for setting a wallpaper.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * True when shared storage is mounted, so a photo can be copied to Pictures and handed on.
     */
    public static boolean hasStreamSupport() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isAvailable() {
        return hasStreamSupport();
    }

    /**
     * True when an activity on the device picks wallpapers.
     */
    public static boolean isPickerAvailable() {
        // resolveActivity gives null when no installed activity accepts the intent.
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void openPicker(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static boolean isFallbackNeeded() {
        // Gives the same answer as isPickerAvailable, and openFallback starts that same picker.
        return isPickerAvailable();
    }

    public static void openFallback(Activity activity) {
        openPicker(activity);
    }
}
