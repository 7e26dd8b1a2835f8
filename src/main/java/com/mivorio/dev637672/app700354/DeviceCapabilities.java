/*
 * Static checks on what the device allows, read through the Application's running instance, plus a
 * share chooser for the app itself. The two checks must run after the Application's onCreate,
 * because that is when the instance is set.
 */
package com.mivorio.dev637672.app700354;

import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * What this device lets the app do, read through the running application.
 */
public final class DeviceCapabilities {
    private DeviceCapabilities() {
    }

    /**
     * True when this app may not set the wallpaper here.
     */
    public static boolean isRestricted() {
        Context context = MivorioApplication.getInstance();
        // isSetWallpaperAllowed exists only from API 24, so older devices are never reported as
        // restricted.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !WallpaperManager.getInstance(context).isSetWallpaperAllowed();
    }

    public static boolean isLowRam() {
        ActivityManager activityManager = (ActivityManager) MivorioApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // isLowRamDevice exists only from API 19; earlier devices always answer false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && activityManager.isLowRamDevice();
    }

    /**
     * A chooser that shares the app by its name and package.
     */
    public static Intent createShareIntent(Context context) {
        String appName = context.getString(R.string.app_name);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, appName);
        // The share text is the share_app_text format, filled with the app name as its first
        // argument and the package name as its second.
        share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text, appName, context.getPackageName()));
        return Intent.createChooser(share, context.getString(R.string.share_using));
    }
}
