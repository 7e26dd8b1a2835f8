/*
 * Shows a swipeable gallery of bundled asset photos, one PhotoViewerFragment per entry of the
 * photo_files string array, with menu actions to toggle captions, share the current photo or set
 * it as wallpaper. onCreate builds the PhotoPagerAdapter, attaches it to the pager and opens at
 * the index_position extra when one is given. The captionsShown flag is shared state: it is saved
 * and restored across recreation, passed to each new fragment in getItem, and pushed to live
 * fragments through instantiateItem and the weak references the adapter keeps. Setting a wallpaper
 * first checks the storage permission, then copies the asset to public storage, resolves a
 * MediaStore content URI and offers an attach-data chooser, falling back to WallpaperManager; a
 * wallpaper-changed receiver, registered in onCreate and unregistered in onDestroy, reports
 * success while wallpaperPending is set.
 */
package com.mivorio.dev637672.app700354;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery113032_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Bundle key for captionsShown; onSaveInstanceState writes it, and both onCreate and
     * onRestoreInstanceState read it back.
     */
    private static final String STATE_CAPTIONS_SHOWN = "CaptionState";

    // Data
    private boolean applyIntentIndex = true;
    /**
     * On devices that report low RAM, the wallpaper menu and context items are left out and
     * applyWallpaper does nothing.
     */
    private boolean wallpaperSupported = !DeviceCapabilities.isLowRam();
    /**
     * Gates the share action-bar item, the share context item and createShareIntent, which returns
     * null when this is false.
     */
    private boolean shareEnabled = true;
    /**
     * When false, the captions menu item is removed; it also seeds captionsShown on a fresh start
     * with no saved state.
     */
    private boolean captionsEnabled = true;

    // State
    private boolean captionsShown = captionsEnabled;

    // View pager and related helpers
    PhotoViewPager pager;
    /**
     * Besides serving pages, the adapter keeps fragmentRefs, which the captions toggle walks to
     * update fragments that are already built.
     */
    PhotoPagerAdapter pagerAdapter;
    /**
     * Stays null until onCreate creates it, before the adapter is attached, so that fragments
     * built in getItem receive a non-null loader.
     */
    private PhotoLoader imageLoader = null;
    /**
     * Static, so every instance of this activity shares one helper for the ad decision.
     */
    private static AdHelper adHelper = new AdHelper();

    int pendingIndex = -1;

    @Override
    protected final boolean shouldShowAds() {
        return adHelper.shouldShow(this, "none");
    }

    @Override
    protected final int getThemeResource() {
        // Swaps the two unpinned detail themes for their pinned counterparts; any other theme from
        // the base class passes through unchanged.
        int resource = super.getThemeResource();
        if (resource == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            resource = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (resource == R.style.DetailOverrides_UnpinnedNoImage)
            resource = R.style.DetailOverrides_PinnedNoImage;
        return resource;
    }

    @Override
    public final String[] getActivityClasses() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery113032_activity_title);
    }

    @Override
    protected final void setLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.initViews();

        // Determine whether captions should be shown
        boolean showCaptions = true;
        // Saved state takes priority, and the default of true is used only if the key is absent; a
        // fresh start takes captionsEnabled instead.
        if (savedInstanceState != null) {
            // Restore caption state from saved state
            showCaptions = savedInstanceState.getBoolean(STATE_CAPTIONS_SHOWN, showCaptions);
        } else {
            // Use captionsEnabled for initial state
            showCaptions = captionsEnabled;
        }
        captionsShown = showCaptions;

        // Must run before the adapter is created and attached, because getItem hands imageLoader
        // to every fragment it builds.
        imageLoader = PhotoLoader.create(this);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy; the receiver only shows a toast while
        // wallpaperPending is true.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // Setup pager and adapter.
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages; at density 2.0, for example, this
        // gives 32 px.
        int pageMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMarginPx);
        pager.setAdapter(pagerAdapter);
         pager.setOnPageChangeListener(this);

        // The index_position extra picks the opening page without animation; a missing extra, or a
        // value of -1, leaves the pager on page 0.
        if (applyIntentIndex) {
            int selectedIndex = -1;

            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            if (extras != null) selectedIndex = extras.getInt("index_position", -1);

            if (selectedIndex != -1) {
                 pager.setCurrentItem(selectedIndex, false);
            }
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // The same ad load is repeated in loadContentAd, so the base class can refresh the banner
        // later.
        AdBannerLoader.load(this, contentAdLayout, AdConfig.AdPlacement.CONTENT);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public final void loadContentAd() {
        super.loadContentAd();
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.load(this, contentAdLayout, AdConfig.AdPlacement.CONTENT);
    }

    /**
     * Builds an ACTION_SEND intent of type image/jpeg whose stream is a content URI on this app's
     * FileAssetProvider authority followed by the asset path, then wraps it in a chooser. It
     * returns null when sharing is off or the index has no file, so callers must check for null
     * before startActivity.
     */
    private Intent createShareIntent(int index) {

        Intent result = null;

        if (shareEnabled) {

            if (shareEnabled) {
                result = new Intent(Intent.ACTION_SEND);
                result.setType("image/jpeg");
                // Add image
                String assetPath = getPhotoPath(index);
                if (assetPath != "")
                    result.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev637672.app700354.provider.FileAssetProvider/" + assetPath));
                else
                    result = null;
            }

            if (result != null) {
                result = Intent.createChooser(result, getString(R.string.share_using));
            }
        }

        return result;
    }

    /**
     * Maps a pager index to an asset-relative path by adding the gallery folder prefix. An
     * out-of-range index or a blank array entry yields the empty string, which every caller tests
     * before use; for example, index 5 with three entries returns "".
     */
    private String getPhotoPath(int index) {
        String[] paths = getResources().getStringArray(R.array.Gallery113032_photo_files);
        if (index >= 0 && index < paths.length && !"".equals(paths[index]))
            return "Gallery113032/gallery_700354_637672_113032/" + paths[index];
        else
            return "";
    }

    /**
     * instantiateItem returns the fragment already held for that position or builds one through
     * getItem, and as a side effect it refreshes the weak reference in fragmentRefs. Indexes
     * outside the adapter's range are ignored, such as pos + 1 while on the last page.
     */
    private void applyCaptionState(int index, boolean showCaptions, boolean animate) {
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment photoFragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, index);
            if (photoFragment != null)
                photoFragment.setCaptionsShown(showCaptions, animate);
        }
    }

    @Override
    public final void onPageScrolled(int pos, float posOffset, int posOffsetPixels) {
        // Ensure that callbacks for adjacent pages show captions correctly
        applyCaptionState(pos, captionsShown, false);
        // While dragging, pos is the left-hand page and pos + 1 is the page coming into view; both
        // receive the current state without animation, so the incoming page does not flash stale
        // captions.
        applyCaptionState(pos + 1, captionsShown, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {}

    @Override
    public final void onPageSelected(int newPage) {
        // Stop page change callbacks and show captions correctly on the selected page
        pager.setOnPageChangeListener(null);
        applyCaptionState(newPage, captionsShown, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Inflates first, so removeItem can drop the captions and wallpaper entries when those
        // features are off.
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsEnabled)
                menu.removeItem(R.id.captions);

            if (!wallpaperSupported)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        if (shareEnabled) {
            // The share item is added in code rather than from the menu resource, and it is pinned
            // to the action bar with an icon.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

            // The base class gets the final say and may add items of its own.
            return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            case R.id.share:
                // Shares whichever page is showing; if no intent can be built, nothing starts but
                // the event is still consumed.
                Intent share = createShareIntent(pager.getCurrentItem());
                if (share != null) startActivity(share);
                return true;
            case R.id.captions:
                // Toggle captions state.
                captionsShown = !captionsShown;
                // Apply new caption state to current page.
                int currentPage = pager.getCurrentItem();
                applyCaptionState(currentPage, captionsShown, true);
                // Apply new caption state to all other tracked pages.
                for (int pos = 0; pos < pagerAdapter.getCount(); pos++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(pos);
                    if (ref != null)
                        fragment = ref.get();
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
                    if (pos != currentPage && photoFragment != null)
                        photoFragment.setCaptionsShown(captionsShown, false);
                }
                return true;
            case R.id.set_as_wallpaper: {
                setAsWallpaper();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * WRITE_EXTERNAL_STORAGE is needed because applyWallpaper copies the photo into public
     * storage. If the permission is granted, the wallpaper is applied at once. If a rationale is
     * due, a dialog comes first and only its OK button requests the permission. Otherwise the
     * permission is requested directly. Any grant arrives in onRequestPermissionsResult under code
     * 2.
     */
    private void setAsWallpaper() {
        // Set before any request so that both the direct request and the dialog listener use the
        // code that onRequestPermissionsResult matches.
        permissionRequestCode = 2;
        int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String text = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Request permission.
                            ActivityCompat.requestPermissions(Gallery113032_Content.this,
                                    new String[]{ android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(text)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create()
                        .show();
            } else {
                // Request permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            }
        } else {
            // Share via Intent, or apply the wallpaper if no Intent is available
            applyWallpaper(pager.getCurrentItem());
        }
    }

    private int permissionRequestCode;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For code 2, a grant applies the wallpaper to the page showing when the result arrives; a
        // denial or empty result does nothing. Other codes go to the base class.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int currentPage = pager.getCurrentItem();
                    applyWallpaper(currentPage);
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Items are told apart by group id: 1 for wallpaper and 3 for share. Every item id is 0,
        // so onContextItemSelected switches on the group.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperSupported)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Whichever page the pager shows is the target, not the view that was long-pressed.
        int selectedIndex = pager.getCurrentItem();

        if (selectedIndex != -1) {

            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperSupported) {
                        setAsWallpaper();
                    }
                    return true;

                case 2:
                    return true;

                case 3:
                    if (shareEnabled) {
                        Intent share = createShareIntent(selectedIndex);
                        if (share != null) startActivity(share);
                    }

                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Set true just before WallpaperManager.setStream, and cleared on IOException or by the
     * receiver after its success toast. The attach-data chooser path never sets it, so this
     * receiver gives no toast for that path.
     */
    private boolean wallpaperPending = false;

    /**
     * On API levels below Gingerbread, when WallpaperHelper.isAvailable() is false, the asset
     * stream goes straight to WallpaperManager. Otherwise the photo is exported to public
     * Pictures, matched to a MediaStore row and offered through an ACTION_ATTACH_DATA chooser. If
     * no activity handles the chooser, WallpaperHelper's fallback or the direct stream is used.
     */
    private void applyWallpaper(int index) {

        if (wallpaperSupported) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isAvailable()) {
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    try {
                        wallpaperPending = true;
                        // The asset is read directly and closed after setStream; an IOException
                        // resets the pending flag and shows the failure toast.
                        InputStream is = getResources().getAssets().open(photoPath);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        wm.setStream(is);
                        is.close();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // Share via Intent, or apply the wallpaper if no Intent is available


                if (wallpaperSupported) {
                    String photoPath = getPhotoPath(index);
                    if (photoPath != "") {
                        Uri photoUri = exportPhotoToGallery(index, wallpaperSupported);

                        // Convert the file URI into a content URI
                        Uri contentUri = null;
                        File file = new File(photoUri.getPath());
                        String filePath = file.getAbsolutePath();

                        // The media scan requested in exportPhotoToGallery runs asynchronously, so
                        // the row may not exist yet. The query looks it up by DATA path; a hit
                        // gives, for example, id 42, which becomes .../images/media/42. If there
                        // is no row but the file exists, a row holding only DATA is inserted. The
                        // cursor is closed on both paths.
                        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
                        if (c != null && c.moveToFirst()) {
                            int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
                            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            contentUri = Uri.withAppendedPath(baseUri, "" + id);
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (c != null) c.close();

                        if (contentUri != null) {
                            // Use an "action attach" Intent to set the wallpaper.

                            final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(contentUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // Grants the chosen app read and write access to the content URI,
                            // which it could not otherwise open.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            final Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chosen app run in its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                startActivity(chooserIntent);
                                // On success the chosen app takes over, and the rest of the method
                                // is skipped.
                                return;
                            } catch (ActivityNotFoundException e) {
                                // Reached only when no activity handles the chooser:
                                // WallpaperHelper's fallback is used if needed; otherwise control
                                // falls through to setting the stream directly.
                                if (WallpaperHelper.isFallbackNeeded()) {
                                    WallpaperHelper.openFallback(this);
                                    return;
                                }
                            }

                            try {
                                if (photoPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream is = getResources().getAssets().open(photoPath);
                                        WallpaperManager wm = WallpaperManager.getInstance(this);
                                        wm.setStream(is);
                                        is.close();
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch(NullPointerException e) {
                            }
                        }
                    }
                }
            }
        }
    }

    private Uri exportPhotoToGallery(int index, boolean isWallpaper) {

        Uri result = null;

        String photoPath = getPhotoPath(index);
        if (photoPath != "") {
            Uri assetUri = Uri.parse(photoPath);

            if (assetUri != null) {
                // Copy the asset and add it to the appropriate MediaStore
                String baseName = "image";
                String extension = ".jpg";

                String photoFileTitle = assetUri.getLastPathSegment();

                // The extension is everything from the last dot of the file name, so "sunset.jpg"
                // gives ".jpg".
                extension = photoFileTitle.substring(photoFileTitle.lastIndexOf("."));
                if (isWallpaper) {
                    // Wallpaper copies use the base name "wallpaper"; other exports use the
                    // asset's last path segment as the base name.
                    baseName = "wallpaper";

                    if (photoFileTitle != null && !"".equals(photoFileTitle)) {
                        extension = photoFileTitle.substring(photoFileTitle.lastIndexOf("."));
                    }
                } else {
                    if (photoFileTitle != null && !"".equals(photoFileTitle)) {
                        baseName = photoFileTitle;
                    }
                }

                // Create and ensure the existence of the external Techno Wallpaper directory
                File pictureDirectory = null;
                // From Froyo on, the public Pictures directory comes from its own API; earlier
                // builds the same path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    pictureDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Techno Wallpaper");
                } else {
                    pictureDirectory = new File(
                            Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES +
                                    File.separator + "Techno Wallpaper");
                }
                if (!pictureDirectory.exists()) {

                    // A failed mkdirs shows up later as an IOException from the copy, which is
                    // logged and reported in a toast.
                    pictureDirectory.mkdirs();
                }

                String pictureDirectoryName = pictureDirectory.getAbsolutePath();
                String newFileUri = null;
                if (pictureDirectoryName != null) {
                    // Avoids overwriting earlier copies; for example, when wallpaper.jpg exists
                    // the result ends in wallpaper1.jpg.
                    newFileUri = uniqueFileUri(pictureDirectoryName, baseName, extension);
                }

                File newFile = null;
                if (newFileUri != null) {
                    result = Uri.parse(newFileUri);
                    if (result != null) {
                        newFile = new File(result.getPath());
                    }
                }

                if (newFile != null) {

                    try {
                        // Copy wallpaper to the Techno Wallpaper directory
                        AssetFileDescriptor assetFd = getResources().getAssets().openFd(photoPath);
                        copyAssetToFile(assetFd, newFile);

                        // Update the MediaStore to include the copied wallpaper
                        Intent updateIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                        // The scan broadcast lets MediaStore and gallery apps see the new copy.
                        sendBroadcast(updateIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }

                }
            }
        }
        return result;
    }

    // Return a unique file Uri in the given directory.
    // If the given base file name is in use, a number is appended.
    private static String uniqueFileUri(String directoryName, String baseFileName,
                                        String extension) {
        // The base name is tried first, then counters from 1 up until a name is free. For example,
        // if image.jpg, image1.jpg and image2.jpg exist, image3.jpg is returned. Only existence is
        // checked; no file is created here.
        String name = baseFileName + extension;
        File file = new File(directoryName, name);
        int count = 0;
        while (file.exists()) {
            ++count;
            name = baseFileName + count + extension;
            file = new File(directoryName, name);
        }
        return "file://" + directoryName + File.separator + name;
    }

    // Copy the specified asset file to the specified destination file.
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File file)
            throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // Copies in 8 KB chunks until read returns -1 at the end of the asset.
            byte[] data = new byte[8192];
            inputStream = new BufferedInputStream(assetFd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            int byteCount;
            while ((byteCount = inputStream.read(data)) != -1) {
                outputStream.write(data, 0, byteCount);
            }
        } catch (IOException e) {
            // Errors are printed and rethrown so that exportPhotoToGallery shows its failure
            // toast.
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    // Wallpaper receiver.
    private final BroadcastReceiver wallpaperReceiver =
            new WallpaperChangeReceiver();

    // Report wallpaper set successfully.
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Ignores wallpaper changes made while no direct set is pending, including changes
            // from other apps.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    // Photo pager adapter.
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        // Map to track fragments managed by this adapter.
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        // Constructor.
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // Read from the same array as getPhotoPath, so pager positions and asset paths line
            // up.
            return getResources().getStringArray(R.array.Gallery113032_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {

            Fragment result = null;

            Resources resources = getResources();
            if (resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery113032_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery113032_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery113032_photo_captions);
                if (files != null && titles != null && captions != null) {
                    // The files, titles and captions arrays are indexed by the same position, so
                    // they must have matching lengths. captionsShown is read at creation time, so
                    // newly built pages reflect the latest toggle.
                    result = PhotoViewerFragment.newInstance("Gallery113032/gallery_700354_637672_113032/" + files[position], titles[position], captions[position], captionsShown, imageLoader);
                }
            }
            return result;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clear weak reference for fragment at this position.
            WeakReference<Fragment> existing = fragmentRefs.get(position);
            if (existing != null)
                existing.clear();
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment it already holds or builds one through getItem;
            // the cast relies on every page being a PhotoViewerFragment.
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment frag = (PhotoViewerFragment)item;
                // Clear weak reference for fragment at this position.
                WeakReference<Fragment> existing = fragmentRefs.get(position);
                if (existing != null)
                    existing.clear();
                // Replace weak reference for fragment at this position.
                fragmentRefs.put(position, new WeakReference<Fragment>(frag));
            }
            return item;
        }
    }

    // Save the caption state.
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean(STATE_CAPTIONS_SHOWN, captionsShown);
        }
    }

    // Restore the caption state.
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Runs after onCreate and reads the same key; a missing key falls back to true.
            captionsShown = savedInstanceState.getBoolean(STATE_CAPTIONS_SHOWN, true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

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
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected final boolean isAdLayoutEnabled() {
        return true;
    }

    @Override
    protected final String getScreenName() {
        return "Photo";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
