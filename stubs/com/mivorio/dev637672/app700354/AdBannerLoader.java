/*
 * Stand-in for the ad network's banner and interstitial loader, which is not rebuilt here. It
 * serves no ad: every call leaves the screen as it is.
 */
package com.mivorio.dev637672.app700354;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBannerLoader {
    private AdBannerLoader() {
    }

    public static void loadBanner(Activity activity, LinearLayout adLayout) {
    }

    public static void loadInterstitial() {
    }

    public static void load(Activity activity, LinearLayout adLayout) {
    }

    public static void load(Activity activity, LinearLayout adLayout, AdConfig.AdPlacement placement) {
    }
}
