/*
 * Abstract base for screens built on MivorioRecyclerActivity. On the home screen onCreate hides
 * the Up button. On any other screen it finds this activity's position in getItemNames by matching
 * its full class name against the package name plus each entry. It loads a content banner when the
 * subclass asks for one, and an interstitial in every case. The options menu inflates the
 * dashboard menu and adds a share action; share starts a share intent, and other items go to
 * AppConfig.handleMenuItem before the superclass.
 */
package com.mivorio.dev637672.app700354;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    private ImageView imageView;
    /**
     * Position of this activity in getItemNames, or -1 on the home screen or when no entry
     * matches; e.g. package com.x with entry Foo matches class com.x.Foo.
     */
    int selectedIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isHomeScreen()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        } else if (selectedIndex == -1) {
            String myClassName = getClass().getName();
            String packagePrefix = getPackageName() + ".";
            String[] classNames = getItemNames();
            selectedIndex = -1;

            // Stops at the first match, so with duplicate entries the lowest index wins.
            for (int i = 0, classNamesLength = classNames.length; i < classNamesLength; i++) {
                String fullClassName = packagePrefix + classNames[i];
                if (myClassName.equals(fullClassName)) {
                    selectedIndex = i;
                    break;
                }
            }
        }

        boolean showContentAd = shouldShowContentAd();
        if (showContentAd) {
            AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout));
        }

        // The interstitial is requested on every creation, whatever shouldShowContentAd returns.
        AdBannerLoader.loadInterstitial();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (imageView != null) {
            imageView.setImageDrawable(null);
            imageView.setBackgroundDrawable(null);
            imageView = null;
        }
    }

    protected abstract boolean shouldShowContentAd();

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected abstract boolean isHomeScreen();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // Added in code rather than in the inflated menu; its id is the one onOptionsItemSelected
        // checks for share.
        MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (shareMenuItem != null) {
            shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.share) {
            startActivity(DeviceCapabilities.createShareIntent(this));
            return true;
        }

        // Share is handled first; any other item goes to AppConfig.handleMenuItem, and to the
        // superclass only when that returns false.
        return AppConfig.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }


}
