/*
 * The home variant of the dashboard: it reports itself as the home screen, takes its list of
 * screens from the activity_000_classes array and turns every ad off.
 */
package com.mivorio.dev637672.app700354;

/**
 * The launcher's home screen: lists the app's screens, with no Up arrow.
 */
public class HomeActivity extends DashboardActivity {

    @Override
    protected boolean isHomeScreen() {
        return true;
    }

    @Override
    protected boolean shouldShowContentAd() {
        return shouldShowAds();
    }

    @Override
    protected boolean shouldShowAds() {
        // AdHelper answers false for the ad type "none", so this screen never shows ads, and
        // shouldShowContentAd returns the same answer.
        return new AdHelper().shouldShow(this, "none");
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean isAdLayoutEnabled() {
        return false;
    }

    @Override
    protected String getScreenName() {
        return "Home";
    }
}
