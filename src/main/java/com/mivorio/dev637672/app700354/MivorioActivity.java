/*
 * Abstract base screen that fixes the order of setup: theme first, then the layout from setLayout,
 * then the title and the Up arrow. Subclasses supply the layout, the title, the activity list and
 * the ad settings, and initViews and loadSettings apply the ad settings once a subclass calls
 * them.
 */
package com.mivorio.dev637672.app700354;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Base of every screen: applies the configured theme, sets the screen's layout and title, and
 * shows the Up arrow, which the home screen turns off again.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be in place before the layout is inflated.
        setTheme(getThemeResource());
        super.onCreate(savedInstanceState);
        // setLayout runs after super.onCreate so subclasses can call setContentView there, and
        // before any subclass code that looks up views after its own call to super.onCreate.
        setLayout();
        setTitle(getActivityTitle());

        ActionBar actionBar = getSupportActionBar();
        // A theme without an action bar leaves this null, and the screen then has no Up arrow.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected int getThemeResource() {
        return AppConfig.getThemeResource(this);
    }

    /**
     * Shows the screen's content ad layout only where the screen enables it.
     */
    protected void initViews() {
        View contentAdLayout = findViewById(R.id.contentAdLayout);
        // A layout without the ad view is left as it is.
        if (contentAdLayout != null) {
            contentAdLayout.setVisibility(isAdLayoutEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Loads the content ad when the screen's ad setting allows it.
     */
    protected void loadSettings() {
        if (shouldShowAds()) {
            loadContentAd();
        }
    }

    /**
     * The screens place their own banner after calling this.
     */
    public void loadContentAd() {
    }

    protected abstract boolean shouldShowAds();

    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract void setLayout();

    protected abstract boolean isAdLayoutEnabled();

    protected abstract String getScreenName();

    public static class AdHelper {
        /**
         * The ad type "none" shows no ads.
         */
        public boolean shouldShow(Context context, String adType) {
            // A null ad type also shows nothing; any value other than "none" shows ads.
            return adType != null && !"none".equals(adType);
        }
    }
}
