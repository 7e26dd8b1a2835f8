/*
 * Drives the Gallery113032 screen end to end under Robolectric. It covers the thumbnail grid's
 * column count, spacing, sizes and decoded pixels; PhotoLoader's cache and its check for a reused
 * view; opening a photo on tap; and the context menu's share and wallpaper actions. The wallpaper
 * tests include the storage permission flow and the fallbacks when no chooser or picker can start.
 * The static helpers are package-visible, and FileAssetProviderTest reuses DIR, assetBytes and
 * readAll.
 */
package com.mivorio.dev637672.app700354;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp")
public class GalleryTest {
    /**
     * Asset folder of the gallery's photos; every asset path in these tests starts with it.
     */
    static final String DIR = "Gallery113032/gallery_700354_637672_113032/";
    private static final String[] PHOTOS = {"circuit_red.jpg", "circuit_green.jpg", "circuit_blue.jpg", "circuit_yellow.jpg"};
    /**
     * Expected colour of each photo, in the same order as PHOTOS, compared within assertColour's
     * tolerance.
     */
    private static final int[] COLOURS = {0xFFDC2828, 0xFF28AA3C, 0xFF2850D2, 0xFFF0D228};

    private final Application app = RuntimeEnvironment.getApplication();

    private Gallery113032 openGallery() {
        // setup takes the activity through create, start, resume and visible, so the grid is laid
        // out and its view holders exist.
        return Robolectric.buildActivity(Gallery113032.class).setup().get();
    }

    private static View thumbnailAt(Gallery113032 gallery, int position) {
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // findViewHolderForAdapterPosition returns null for an item that is not laid out, so only
        // on-screen positions may be asked for.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses the grid item and picks the context menu entry with the given title. */
    private static void contextMenuAction(Gallery113032 gallery, int position, int titleRes) {
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        // createContextMenu fills the builder the way a long-press on the thumbnail would.
        thumbnailAt(gallery, position).createContextMenu(menu);
        String title = gallery.getString(titleRes);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.contentEquals(item.getTitle())) {
                // Sending the item through onMenuItemSelected with the context-menu feature
                // reaches the activity's context item handling, just as a real selection does.
                gallery.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, item);
                return;
            }
        }
        throw new AssertionError("no context menu item " + title);
    }

    /** Glide decodes off the main thread and delivers on the main looper. */
    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // At most 500 rounds of 10 ms, about five seconds. Each round idles the main looper so
        // that a result Glide has posted gets delivered.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a timeout fails with an assertion instead of passing silently.
        assertTrue(done.call());
    }

    static byte[] assetBytes(String path) throws IOException {
        return readAll(RuntimeEnvironment.getApplication().getAssets().open(path));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns -1, copying only the n bytes that each call filled.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        // The stream it was given is closed here, so callers must not close or reuse it.
        in.close();
        return out.toByteArray();
    }

    static byte[] fileBytes(File file) throws IOException {
        return java.nio.file.Files.readAllBytes(file.toPath());
    }

    static File wallpaperFile(String name) {
        // The folder the wallpaper action copies into: "Techno Wallpaper" under the public
        // Pictures directory.
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Techno Wallpaper"), name);
    }

    @Test
    public void gridShowsASquareThumbnailOfEachPhoto() throws Exception {
        final Gallery113032 gallery = openGallery();

        assertEquals("Photos", gallery.getTitle().toString());
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // 640 x 360: a column is a third of the shorter side, 120, so 640 / 120 rounds up to 6.
        assertEquals(6, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // One grid item per entry in PHOTOS.
        assertEquals(4, recycler.getAdapter().getItemCount());
        // Neighbours are 4 dp apart: what the first gives up on its right and the second on its left.
        RecyclerView.LayoutManager grid = recycler.getLayoutManager();
        assertEquals(4, grid.getRightDecorationWidth(thumbnailAt(gallery, 0))
                + grid.getLeftDecorationWidth(thumbnailAt(gallery, 1)));
        for (int i = 0; i < PHOTOS.length; i++) {
            final ImageView thumbnail = thumbnailAt(gallery, i).findViewById(R.id.thumbnail);
            assertEquals(106, thumbnail.getLayoutParams().width);
            assertEquals(106, thumbnail.getLayoutParams().height);
            // A thumbnail gets its drawable only after Glide has decoded the photo, so the test
            // waits for each one.
            waitFor(() -> thumbnail.getDrawable() != null);
            Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            // GlideConfiguration, found through the manifest, asks for ARGB_8888 over Glide's RGB_565.
            assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
            // Only the centre pixel is checked, against the colour listed for the same photo.
            assertColour(COLOURS[i], bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
        }
    }

    @Test
    public void loaderHoldsWhatItLoadedAndSkipsAViewTaggedForAnotherPhoto() throws Exception {
        // A fresh loader from create, so nothing cached by the shared loader or by other tests can
        // answer the first load.
        final PhotoLoader loader = PhotoLoader.create(app);
        final String path = DIR + PHOTOS[3];
        ImageView reused = new ImageView(app);
        // The view is tagged for another photo, as a recycled thumbnail would be, so the PHOTOS[3]
        // result must not appear in it.
        reused.setTag(DIR + PHOTOS[0]);

        // Null, because this loader holds nothing yet; a request is now running.
        assertNull(loader.load(path, new ImageLoadTask(reused, path)));
        // Each retry asks the same loader, which returns non-null only once a result has been
        // stored; retries made before then start requests of their own.
        waitFor(() -> loader.load(path, new ImageLoadTask(new ImageView(app), path)) != null);

        // The reused view stays empty, because its tag names PHOTOS[0] while its task carries the
        // PHOTOS[3] path.
        assertNull(reused.getDrawable());
    }

    static void assertColour(int expected, int actual) {
        // Walks the four 8-bit channels of the packed colour, shifting by 0, 8, 16 and 24 bits.
        for (int shift = 0; shift < 32; shift += 8) {
            int difference = ((expected >> shift) & 0xFF) - ((actual >> shift) & 0xFF);
            // Each channel may differ by up to 8, so near colours pass: a channel of 40 against 47
            // passes, and 40 against 49 fails. The failure message is the actual colour in hex.
            assertTrue(Integer.toHexString(actual), Math.abs(difference) <= 8);
        }
    }

    @Test
    public void tappingAThumbnailOpensThatPhoto() {
        Gallery113032 gallery = openGallery();

        thumbnailAt(gallery, 1).performClick();

        // Robolectric records started activities instead of launching them, and this takes the
        // oldest one not yet read.
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery113032_Content.class.getName(), started.getComponent().getClassName());
        // The tapped position travels as the "index_position" extra, so position 1 opens the
        // second photo.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void shareFromTheGridSendsThePhotoThroughTheProvider() {
        Gallery113032 gallery = openGallery();

        contextMenuAction(gallery, 0, R.string.photo_context_menu_share);

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual SEND intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        // The stream is a content URI of the provider that FileAssetProviderTest covers, with the
        // asset path appended after the authority.
        assertEquals(Uri.parse("content://com.mivorio.dev637672.app700354.provider.FileAssetProvider/" + DIR + PHOTOS[0]),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void wallpaperAsksForStorageThenCopiesThePhotoAndOffersIt() throws Exception {
        // Installed before the activity opens; assertAttachDataFor later reads the copy's row back
        // through MediaStore.
        LegacyMediaStore.install();
        Gallery113032 gallery = openGallery();

        contextMenuAction(gallery, 1, R.string.photo_context_menu_wallpaper);
        // Without the storage permission, the action only asks for it, under request code 2, and
        // writes nothing yet.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        assertFalse(wallpaperFile("wallpaper.jpg").exists());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clears the intents recorded so far, so the next one read is the one the grant triggers.
        shadowOf(gallery).clearNextStartedActivities();
        // Delivering the grant under request code 2 carries on with the wallpaper action for photo
        // 1.
        gallery.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        File copy = wallpaperFile("wallpaper.jpg");
        // The copy must be the asset byte for byte, not a re-encoded bitmap.
        assertArrayEquals(assetBytes(DIR + PHOTOS[1]), fileBytes(copy));
        assertAttachDataFor(gallery, copy);

        // Granted now: the next request copies at once, under the next free name.
        contextMenuAction(gallery, 1, R.string.photo_context_menu_wallpaper);
        assertAttachDataFor(gallery, wallpaperFile("wallpaper1.jpg"));
    }

    /** The chooser's ATTACH_DATA names the MediaStore row whose data is the copied file. */
    static void assertAttachDataFor(android.app.Activity activity, File copy) {
        // Reads the next started activity, so callers clear earlier intents first when they need
        // this particular one.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        Cursor row = activity.getContentResolver().query(attach.getData(),
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        assertTrue(row.moveToFirst());
        // The row's DATA column must name the copied file's absolute path, which ties the intent
        // to this exact copy.
        assertEquals(copy.getAbsolutePath(), row.getString(0));
        row.close();
    }

    @Test
    public void wallpaperPermissionRationaleAndDenial() throws Exception {
        Gallery113032 gallery = openGallery();
        // Robolectric is told the permission needs a rationale, so the action shows a dialog
        // before asking.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        contextMenuAction(gallery, 1, R.string.photo_context_menu_wallpaper);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Nothing is requested while the dialog is open; only its positive button leads to the
        // request.
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets everything the button click queued run before the request is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);

        shadowOf(gallery).clearNextStartedActivities();
        gallery.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // After a denial no file is copied, and the next line shows that no activity is started
        // either.
        assertFalse(wallpaperFile("wallpaper.jpg").exists());
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void withNoActivityForTheChooserThePickerOrWallpaperManagerSetsIt() throws Exception {
        LegacyMediaStore.install();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities makes startActivity throw when no activity resolves the intent, so the
        // chooser cannot start and the gallery has to fall back.
        shadowOf(app).checkActivities(true);
        Gallery113032 gallery = openGallery();

        // No picker either: the photo goes straight to WallpaperManager, and the change broadcast
        // is reported.
        contextMenuAction(gallery, 2, R.string.photo_context_menu_wallpaper);
        // The system wallpaper bitmap recorded by Robolectric's WallpaperManager shadow.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(wallpaper);
        assertColour(COLOURS[2], wallpaper.getPixel(0, 0));
        // The test sends the wallpaper-changed broadcast itself, and idling the looper lets the
        // gallery react with the success toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        // With a wallpaper picker on the device, the picker opens instead.
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new android.content.pm.ActivityInfo();
        picker.activityInfo.packageName = "picker";
        picker.activityInfo.name = "picker.Pick";
        // Registering a resolver for ACTION_SET_WALLPAPER makes the picker check true, so the next
        // request starts the picker instead of setting the wallpaper directly.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        shadowOf(gallery).clearNextStartedActivities();
        contextMenuAction(gallery, 2, R.string.photo_context_menu_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
    }
}
