/*
 * Shows a gallery of bundled photo assets in a RecyclerView grid and lets the user open, share or
 * set a photo as wallpaper. onCreate sizes square thumbnails from the display and hands that size
 * to GalleryAdapter, whose view holders report taps to onPhotoClick and build a context menu whose
 * item id is the adapter position and whose group id is the action. onContextItemSelected decodes
 * that menu, runs the storage permission check for wallpaper and defers the work through
 * pendingPosition to onRequestPermissionsResult. The static flags shareEnabled and
 * wallpaperEnabled are read by both the activity and the nested holder, and WallpaperReceiver uses
 * wallpaperPending to confirm direct wallpaper changes.
 */
package com.mivorio.dev637672.app700354;

import android.Manifest;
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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery113032 extends MivorioActivity implements PhotoClickListener {

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * A value of -1 means no theme has been resolved yet; onCreate asks AppConfig only while it
     * still holds -1.
     */
    int themeResource = -1;
    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class loads, so a change in DeviceCapabilities later in the process
     * is not seen until the class is loaded again.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isRestricted();
    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();
    private int pendingIndex = -1;
    /**
     * Set to true just before this activity calls WallpaperManager.setStream, and back to false on
     * an IOException or when WallpaperReceiver reports the change. The success toast therefore
     * appears only for changes this screen made directly, not for ones done through the "set as"
     * chooser.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or the
     * receiver leaks or unregistering throws.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Thumbnail edge in pixels, recomputed in onCreate so that spanCount columns fill the display
     * width exactly.
     */
    private int columnWidth = 0;
    private int spanCount = 0;
    /**
     * Picks the layout manager in onCreate; any value other than the two constants falls back to a
     * vertical list.
     */
    private int layoutType = LAYOUT_TYPE_GRID;
    private static final int LAYOUT_TYPE_LIST = 0;
    private static final int LAYOUT_TYPE_GRID = 1;

    /**
     * Context menu group ids double as action selectors in onContextItemSelected, while each item
     * id carries the adapter position.
     */
    private static final int CMENU_TYPE_WALLPAPER = 1;
    private static final int CMENU_TYPE_SHARE = 3;

    /**
     * Holds 2 whenever a wallpaper permission request is made; onRequestPermissionsResult matches
     * that same literal.
     */
    int permissionRequestCode;
    /**
     * Saved before the permission request so that the asynchronous result callback still knows
     * which photo to apply.
     */
    private int pendingPosition;

    @Override
    protected final boolean shouldShowAds() {
        // The "none" argument is passed through to AdHelper, which alone decides whether ads show.
        return adHelper.shouldShow(this, "none");
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery113032_activity_title);
    }


    @Override
    protected final void setLayout() {

        // The layout must provide R.id.recycler and R.id.contentAdLayout, which onCreate looks up.
        setContentView(R.layout.photo_index_main);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Listening for ACTION_WALLPAPER_CHANGED lets WallpaperReceiver confirm a wallpaper this
        // screen set directly.
        registerReceiver(wallpaperReceiver, intentFilter);

        if (this.themeResource == -1) {
            this.themeResource = AppConfig.getThemeResource(this);
        }

        // Runs before the RecyclerView is built, so anything it sets, such as layoutType, takes
        // effect in the switch below.
        loadSettings();

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Example: on a 1080x1920 portrait display the smaller third is 360, which gives 3
            // columns of 360; on 1920x1080 landscape it is also 360, which gives 1920/360 = 5
            // columns.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;
            double colsDouble = (double) display.getWidth() / columnWidth;
            // Integer division rounds down, so a remainder adds one more column; in the landscape
            // case 5 is less than 5.33, so 6 columns are used.
            if (spanCount < colsDouble) {
                spanCount++;
            }

            // Shrinks the width so the columns fill the display exactly: 1920/6 = 320 pixels per
            // thumbnail in the landscape example.
            columnWidth = display.getWidth() / spanCount;

            // improve performance if you know that changes in content
            // do not change the size of the RecyclerView
            recyclerView.setHasFixedSize(true);


            switch (layoutType) {
                case LAYOUT_TYPE_LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case LAYOUT_TYPE_GRID:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);



            // The activity is passed as the PhotoClickListener, so taps on thumbnails arrive at
            // onPhotoClick.
            galleryAdapter = new GalleryAdapter(this, columnWidth, this);

            // grid items get spacing between them
            if (layoutType == LAYOUT_TYPE_GRID) {
                // Spacing is added only in grid mode; list mode stacks items without a decoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(galleryAdapter);

        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.load(this, contentAdLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void loadContentAd() {
        super.loadContentAd();
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // Reloads the banner into the same container that onCreate fills, after the base class has
        // done its own ad loading.
        AdBannerLoader.load(this, contentAdLayout);
    }


    @Override
    protected final boolean isAdLayoutEnabled() {
        // Returning false keeps the base class from managing its own ad layout; this screen places
        // its banner in contentAdLayout itself.
        return false;
    }


    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position set in onCreateContextMenu; RecyclerView.NO_POSITION
        // (-1) means the row was no longer bound, so the base class handles the item.
        int position = item.getItemId();

        if (position == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case CMENU_TYPE_WALLPAPER:
                if (wallpaperEnabled) {

                    // Both values are stored before any permission prompt, because the grant may
                    // arrive later in onRequestPermissionsResult.
                    this.permissionRequestCode = 2;
                    pendingPosition = position;
                        // permission to write has not been granted
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When the system suggests a rationale, a dialog explains it first;
                            // only its positive button goes on to request the permission, and
                            // cancel drops the action.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String permissionRationaleMessage = getString(R.string.file_save_permission_request);
                                AlertDialog.OnClickListener clickListener = new AlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == AlertDialog.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery113032.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                        }
                                    }
                                };
                                AlertDialog dialog = new AlertDialog.Builder(this).setMessage(permissionRationaleMessage).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create();
                                dialog.show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            }

                        } else {
                            // perform action when all permissions are granted
                            applyWallpaper(pendingPosition);
                        }


                }
                // The item counts as consumed even when wallpaper is disabled, so it never reaches
                // the base class.
                return true;
            // Group 2 is not added by this class's context menu and is swallowed without any
            // action.
            case 2:
                return true;
            case CMENU_TYPE_SHARE:
                if (shareEnabled) {
                    Intent intent = null;
                                if(shareEnabled) {
                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    share.setType("image/jpeg");

                                    // The position indexes the Gallery113032_photo_files array; an
                                    // empty entry yields an empty path, which skips the share so
                                    // no chooser starts.
                                    String photoFile = getPhotoPath(position);
                                    if (photoFile != "") {

                                        // The asset path is appended to the content URI of the
                                        // app's file provider, which other apps read through
                                        // EXTRA_STREAM.
                                        String photoUrl = "content://com.mivorio.dev637672.app700354.provider.FileAssetProvider/" + photoFile;
                                        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(photoUrl));


                                        intent = Intent.createChooser(share, getString(R.string.share_using));
                                    }

                            }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 2:
                // An empty grantResults array, which can happen when the request is interrupted,
                // counts as a denial and nothing is applied.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    applyWallpaper(pendingPosition);
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private String getPhotoPath(int photoId) {
        Resources resources = getResources();
        String[] files = resources.getStringArray(R.array.Gallery113032_photo_files);
        // An empty entry in the resource array means the photo has no file, and the caller gets an
        // empty string.
        if (!"".equals(files[photoId])) {
            // Asset paths have the form folder/subfolder/filename inside the APK's assets, the
            // same prefix GalleryAdapter uses for thumbnails.
            return "Gallery113032/gallery_700354_637672_113032/" + files[photoId];
        }

        return "";
    }

    private void applyWallpaper(int photoIndex) {
        if (wallpaperEnabled) {
            // On platforms older than GINGERBREAD that lack stream support, the asset is written
            // straight into WallpaperManager. Otherwise the photo is copied to public storage and
            // offered through a "set as" chooser.
            if((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) &&
                    !WallpaperHelper.hasStreamSupport()) {

                String photoFile = getPhotoPath(photoIndex);
                if (photoFile != "") {
                    try {
                        wallpaperPending = true;

                        // The asset stream is closed only after setStream returns.
                        InputStream input = getResources().getAssets().open(photoFile);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        manager.setStream(input);
                        input.close();

                    } catch (IOException e) {
                        wallpaperPending = false;

                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

            } else {

                if(wallpaperEnabled) {
                    String photoFile = getPhotoPath(photoIndex);
                    if (photoFile != "") {

                        Uri savedFile = exportPhotoToGallery(photoIndex, wallpaperEnabled);
                        File imageFile = new File(savedFile.getPath());
                        String filePath = imageFile.getAbsolutePath();
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.MediaColumns._ID }, MediaStore.MediaColumns.DATA + "=? ", new String[] { filePath }, null);

                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            savedFile = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (imageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.MediaColumns.DATA, filePath);
                            savedFile = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            savedFile = null;
                        }
                        if (cursor != null) {
                            cursor.close();
                        }


                        if (savedFile != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(savedFile, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The read and write grants let whichever app the user picks open the
                            // MediaStore image.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK starts the chosen app in its own task instead of this
                            // activity's task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                // With no app able to take ACTION_ATTACH_DATA, the system
                                // wallpaper picker is tried before setting the stream directly.
                                if (WallpaperHelper.isPickerAvailable()) {
                                    WallpaperHelper.openPicker(this);
                                } else {
                                    try {
                                        // last resort: set the wallpaper directly from the asset
                                        if (photoFile != "") {
                                            try {
                                                wallpaperPending = true;

                                                InputStream input = getResources().getAssets().open(photoFile);
                                                WallpaperManager manager = WallpaperManager.getInstance(this);
                                                manager.setStream(input);
                                                input.close();

                                            } catch (IOException e2) {
                                                wallpaperPending = false;

                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }

                                    } catch (NullPointerException exception) {

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }



    private Uri exportPhotoToGallery(int photoIndex, boolean forWallpaper) {
        String url = getPhotoPath(photoIndex);
        File file = null;
        Uri savedFile = null;
        // An empty path from getPhotoPath gives null, and the caller skips the MediaStore lookup.
        if (url != "") {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String prefix;
                String suffix = null;
                // Only the last path segment is used to name the copy; the extension starts at its
                // last dot, so "a.b.jpg" yields ".jpg".
                String filename = uri.getLastPathSegment();
                suffix = filename.substring(filename.lastIndexOf("."));
                // A wallpaper export is always named wallpaper plus the original extension, and
                // uniqueFileUri then adds a counter when needed.
                if (forWallpaper) {
                    if (filename != null && !"".equals(filename)) {
                        suffix = filename.substring(filename.lastIndexOf("."));
                        prefix = "wallpaper";
                    } else {
                        prefix = "wallpaper";
                        suffix = ".jpg";
                    }
                } else if (filename == null || "".equals(filename)) {
                    prefix = "image";
                    suffix = ".jpg";
                } else {
                    prefix = filename;
                }

                File directory = null;

                // FROYO and later use the public Pictures directory API; older versions build the
                // same path from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Techno Wallpaper");

                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Techno Wallpaper");
                }

                if (!directory.exists()) {
                    // mkdirs creates any missing parent folders as well; its result is not
                    // checked, and a failure shows up later when the copy opens its output.
                    directory.mkdirs();
                }
                String destination = directory.getAbsolutePath();
                if (destination != null) {
                    destination = uniqueFileUri(destination, prefix, suffix);
                }
                if (destination != null) {
                    savedFile = Uri.parse(destination);
                }
                if (savedFile != null) {
                    file = new File(savedFile.getPath());
                }

                if (file != null) {
                    AssetManager assetManager = getResources().getAssets();
                    try {
                        // openFd needs the asset to be stored uncompressed in the APK; otherwise
                        // it throws an IOException, which is reported here with the failure toast.
                        AssetFileDescriptor afd = assetManager.openFd(url);

                        copyAssetToFile(afd, file);
                        // The scan broadcast asks the media scanner to index the new file so it
                        // shows up in gallery apps.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedFile);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // The URI is returned even when the copy failed, so the caller's MediaStore lookup
                // decides whether the file can be used.
                return savedFile;
            }
        }

        return null;
    }


    private static String uniqueFileUri(String directory, String prefix, String suffix) {
        String filename = prefix + suffix;
        File file = new File(directory, filename);
        int counter = 0;
        while (file.exists()) {
            counter++;
            filename = prefix + counter + suffix;
            file = new File(directory, filename);
        }
        return "file://" + directory + File.separator + filename;
    }

    private static void copyAssetToFile(AssetFileDescriptor source, File destination) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Copies in 8 KB chunks until read returns -1 at end of stream; an IOException is
            // printed and rethrown to the caller.
            byte[] buffer = new byte[8192];
            int length;
            in = new BufferedInputStream(source.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The streams are closed in the finally block so they are released on both success and
            // failure; a close failure is also rethrown.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    GalleryAdapter galleryAdapter;

    private final class WallpaperReceiver extends BroadcastReceiver {

        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {

            // Other wallpaper changes still deliver this broadcast but produce no toast, because
            // the flag is false for them.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

                wallpaperPending = false;
            }
        }
    }



    @Override
    public final void onPhotoClick(int index) {
        Intent intent;
        try {
            // The content activity is looked up by name at run time; if the class is not present,
            // the tap is silently ignored.
            Class<?> contentClass = Class.forName("com.mivorio.dev637672.app700354.Gallery113032_Content");
            intent = new Intent(this, contentClass);
            // CLEAR_TOP reuses an existing content screen in the back stack instead of stacking
            // another one on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The tapped adapter position is sent under the "index_position" key.
            intent.putExtra("index_position", index);

            IntentLauncher.launch(this, intent);
        } catch (ClassNotFoundException ex) {
        }
    }

    public static final class GalleryAdapter extends RecyclerView.Adapter {

        private PhotoLoader imageLoader = null;
        private final LayoutInflater inflater;
        private PhotoClickListener clickListener;

        private int thumbnailSize;

        Resources resources;

        int photoFilesRes;
        String[] photoFiles;

        public GalleryAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {

            // Thumbnails come from the Gallery113032_photo_index_files array, and its length sets
            // the item count.
            photoFilesRes = R.array.Gallery113032_photo_index_files;
            this.inflater = LayoutInflater.from(context);

            this.imageLoader = PhotoLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesRes);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;

        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }


        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            // Inflated without attaching, so RecyclerView can add the view itself; each row is the
            // index_grid_entry layout.
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);

            return new PhotoViewHolder(v, thumbnailSize, clickListener);
        }



        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;

            if ((photoViewHolder != null) && (photoViewHolder.thumbnail != null)) {


                // Builds the same asset folder prefix that getPhotoPath uses, followed by this
                // row's file name.
                String url = "Gallery113032/gallery_700354_637672_113032/" + photoFiles[i];
                ImageLoadTask imageLoadListener = new ImageLoadTask(photoViewHolder.thumbnail, url);
                // The view is tagged with the URL it now expects; when load returns a drawable at
                // once, it is shown immediately and the tag is cleared.
                photoViewHolder.thumbnail.setTag(url);

                BitmapDrawable drawable = imageLoader.load(url, imageLoadListener);

                if (drawable != null) {
                    photoViewHolder.thumbnail.setImageDrawable(drawable);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }

        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);

                // The context menu is hooked up only when at least one action is enabled, so a
                // long press does nothing otherwise.
                if ((wallpaperEnabled || shareEnabled)) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Gives every thumbnail a square size equal to the column width computed in
                    // onCreate.
                    LinearLayout.LayoutParams thumbnailLayoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(thumbnailLayoutParams);
                }
            }


            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {

                // The position becomes the menu item id, and onContextItemSelected reads it back
                // to find the photo.
                int position = getAdapterPosition();

                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    contextMenu.add(CMENU_TYPE_WALLPAPER, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(CMENU_TYPE_SHARE, position, 0, R.string.photo_context_menu_share);
                }
            }


            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // The position is read at tap time, so it reflects the current adapter state;
                    // it can be NO_POSITION (-1) if the row is being removed.
                    final int pos = getAdapterPosition();
                    clickListener.onPhotoClick(pos);
                }
            }
        }
    }
}
