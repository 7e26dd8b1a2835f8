/*
 * Robolectric tests of the photo viewer, Gallery113032_Content, run in native graphics mode so
 * that decoded bitmaps hold real pixel colours. Each test opens the viewer at a page index through
 * the index_position extra. It then finds pages among the pager's attached children by their title
 * text rather than by child position. Share and wallpaper actions are checked through the intents
 * the shadow activity records; the wallpaper action is also checked through the copied file and
 * the LegacyMediaStore provider. Shared helpers come from GalleryTest.
 */
package com.mivorio.dev637672.app700354;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {

    /**
     * Returns the controller rather than the activity so that a test can recreate it; setup() has
     * already created, started and resumed the viewer.
     */
    private static ActivityController<Gallery113032_Content> open(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery113032_Content.class)
                .putExtra("index_position", index);
        return Robolectric.buildActivity(Gallery113032_Content.class, intent).setup();
    }

    /** The live page whose title is the given one. */
    private static View page(Gallery113032_Content viewer, String title) {
        ViewGroup pager = viewer.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // contentEquals compares the String with the CharSequence from getText without
            // converting it, so a spanned title still matches.
            if (title.contentEquals(((TextView) page.findViewById(R.id.title)).getText())) {
                return page;
            }
        }
        // Null means no attached child has that title. Callers that use the result directly then
        // fail with NullPointerException rather than an assertion message.
        return null;
    }

    private static boolean captionShown(Gallery113032_Content viewer, String title) {
        return page(viewer, title).findViewById(R.id.caption).getVisibility() == View.VISIBLE;
    }

    private static Uri shareStreamOf(Gallery113032_Content viewer) {
        // Takes the oldest recorded started activity, so call this once per share action. The
        // chooser carries the actual send intent in EXTRA_INTENT, and that intent must have type
        // image/jpeg.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        return share.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void viewerOpensAtTheIndexAndShowsPhotoTitleAndCaption() throws Exception {
        // Index 2 is the third photo; the checks below expect it to be titled Blue and to show a
        // blue image.
        Gallery113032_Content viewer = open(2).get();

        PhotoViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
        View page = page(viewer, "Blue");
        assertEquals("A plain blue placeholder", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        final ImageView photo = page.findViewById(R.id.photo);
        // The drawable may not be set yet when setup returns, so the test polls for it before
        // reading any pixels.
        GalleryTest.waitFor(() -> photo.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // Reads a pixel inside the image and compares it with the opaque colour expected for the
        // Blue photo.
        GalleryTest.assertColour(0xFF2850D2, bitmap.getPixel(1, 1));

        // Passing false jumps straight to page 3 without a smooth scroll; idling the main looper
        // lets the pager attach the Yellow page before it is looked up.
        pager.setCurrentItem(3, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(page(viewer, "Yellow"));
    }

    @Test
    public void shareFromTheViewerSendsTheCurrentPhoto() {
        Gallery113032_Content viewer = open(1).get();

        // The viewer was opened at index 1, so the shared stream must be circuit_green.jpg under
        // the FileAssetProvider authority, not the first photo.
        shadowOf(viewer).clickMenuItem(R.id.share);

        assertEquals(Uri.parse("content://com.mivorio.dev637672.app700354.provider.FileAssetProvider/"
                + GalleryTest.DIR + "circuit_green.jpg"), shareStreamOf(viewer));
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
        ActivityController<Gallery113032_Content> controller = open(2);
        Gallery113032_Content viewer = controller.get();

        // One toggle must hide the caption on every attached page, including Blue's neighbours
        // Green and Yellow, not only on the page in view.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(false, captionShown(viewer, "Blue"));
        assertEquals(false, captionShown(viewer, "Green"));
        assertEquals(false, captionShown(viewer, "Yellow"));

        // recreate() destroys and rebuilds the activity. The captions must still be hidden
        // afterwards, so the setting has to survive recreation.
        viewer = controller.recreate().get();
        assertEquals(false, captionShown(viewer, "Blue"));
        assertEquals(false, captionShown(viewer, "Green"));

        // A second toggle shows the captions again, and Yellow is checked to show that
        // neighbouring pages follow too.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(true, captionShown(viewer, "Blue"));
        assertEquals(true, captionShown(viewer, "Yellow"));
    }

    @Test
    public void wallpaperFromTheMenuCopiesTheCurrentPhotoAndIsGoneOnLowRam() throws Exception {
        // Installs the in-memory media provider before the viewer opens and grants storage write
        // permission, so the wallpaper action runs with that permission already held.
        LegacyMediaStore.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery113032_Content viewer = open(2).get();
        assertNotNull(shadowOf(viewer).getOptionsMenu().findItem(R.id.set_as_wallpaper));

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);

        // Byte-for-byte equality with the bundled circuit_blue.jpg asset shows that the current
        // photo (index 2) was copied unaltered.
        assertArrayEquals(GalleryTest.assetBytes(GalleryTest.DIR + "circuit_blue.jpg"),
                GalleryTest.fileBytes(GalleryTest.wallpaperFile("wallpaper.jpg")));
        GalleryTest.assertAttachDataFor(viewer, GalleryTest.wallpaperFile("wallpaper.jpg"));

        ActivityManager activityManager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // The low-RAM flag is set after the first viewer is built, so it affects only the viewer
        // opened on the next line, whose options menu must then lack the wallpaper item.
        shadowOf(activityManager).setIsLowRamDevice(true);
        Menu lowRamMenu = shadowOf(open(2).get()).getOptionsMenu();
        assertNull(lowRamMenu.findItem(R.id.set_as_wallpaper));
    }

    @Test
    public void longPressOnThePhotoOffersWallpaperAndShare() {
        Gallery113032_Content viewer = open(3).get();
        // Collects the items that the photo view adds when its context menu is created.
        ContextMenuBuilder menu = new ContextMenuBuilder(viewer);

        page(viewer, "Yellow").findViewById(R.id.photo).createContextMenu(menu);

        assertEquals(2, menu.size());
        assertEquals("Set as wallpaper", menu.getItem(0).getTitle().toString());
        MenuItem share = menu.getItem(1);
        assertEquals("Share", share.getTitle().toString());
        // Sends the context-menu selection through onMenuItemSelected with FEATURE_CONTEXT_MENU.
        // The share must carry the Yellow photo of the long-pressed page at index 3.
        viewer.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, share);
        assertEquals(Uri.parse("content://com.mivorio.dev637672.app700354.provider.FileAssetProvider/"
                + GalleryTest.DIR + "circuit_yellow.jpg"), shareStreamOf(viewer));
    }
}
