/*
 * Robolectric tests of the launcher screen. Each test opens the activity that the manifest marks
 * as launcher through StartApp.startLauncher, then checks its title, action bar, list and Share
 * menu item. Clicks do not open a second screen here: the shadow activity records the intents they
 * fire, and getNextStartedActivity hands them back so the tests can assert on them.
 */
package com.mivorio.dev637672.app700354;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * The cast to AppCompatActivity is needed because startLauncher returns a plain Activity and
     * the tests call getSupportActionBar; a launcher that is not an AppCompatActivity fails here
     * with ClassCastException.
     */
    private static AppCompatActivity startLauncher() throws Exception {
        return (AppCompatActivity) StartApp.startLauncher();
    }

    @Test
    public void homeScreenListsTheGalleryAndOpensIt() throws Exception {
        AppCompatActivity home = startLauncher();

        assertEquals("Wallpaper Gallery", home.getTitle().toString());
        ActionBar actionBar = home.getSupportActionBar();
        // Masking with DISPLAY_HOME_AS_UP isolates the up-arrow flag, so zero means no back arrow
        // whatever other display options are set.
        assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        RecyclerView items = home.findViewById(R.id.recycler);
        // getChildCount counts laid-out row views, not adapter items; setup() has already run
        // layout, so one child means one row is on screen.
        assertEquals(1, items.getChildCount());
        TextView item = items.getChildAt(0).findViewById(android.R.id.text1);
        assertEquals("Photos", item.getText().toString());

        item.performClick();
        // Returns the oldest recorded intent, which is the one the click fired; if the click
        // started nothing, this is null and the next line throws.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Gallery113032.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void columnCountStaysTheSameWhenTheListIsReattached() throws Exception {
        AppCompatActivity home = startLauncher();
        RecyclerView items = home.findViewById(R.id.recycler);
        GridLayoutManager layout = (GridLayoutManager) items.getLayoutManager();
        int columns = layout.getSpanCount();

        ViewGroup parent = (ViewGroup) items.getParent();
        parent.removeView(items);
        parent.addView(items);
        // Idling the main looper runs the layout work queued by the re-attach, so anything that
        // recomputes the span count on attach has finished before the assertions.
        ShadowLooper.idleMainLooper();

        // The test checks the starting value as well, so it cannot pass merely because both reads
        // agree on some other column count.
        assertEquals(2, columns);
        assertEquals(columns, layout.getSpanCount());
    }

    @Test
    public void shareMenuItemSharesTheApp() throws Exception {
        AppCompatActivity home = startLauncher();

        assertEquals("Share", shadowOf(home).getOptionsMenu().findItem(R.id.share).getTitle().toString());
        assertTrue(shadowOf(home).clickMenuItem(R.id.share));

        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT; finding the package name in the
        // text shows that the shared message points at this app.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Wallpaper Gallery", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(home.getPackageName()));
    }
}
