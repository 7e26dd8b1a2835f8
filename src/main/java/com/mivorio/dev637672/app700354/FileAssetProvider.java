/*
 * Content provider that serves files from the app's assets for reading, where the URI path without
 * its leading slash names the asset. query returns a one-row cursor with the display name, the
 * size when it can be measured, a MIME type and a data column. openAssetFile and
 * openTypedAssetFile return the asset's descriptor directly, or throw FileNotFoundException with a
 * localized message. Insert, update, delete and openFile change nothing, and every URI reports
 * image/jpeg whatever the asset holds. onCreate has to run before any query or open, since it sets
 * the asset manager they all read from.
 */
package com.mivorio.dev637672.app700354;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set once in onCreate and used by every query and open call.
     */
    private AssetManager assetManager;

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override public String getType(Uri uri) {
        return "image/jpeg";
    }
    @Override public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return null;
    }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Drops the leading slash, e.g. /images/a.jpg becomes images/a.jpg, the asset path.
        String fileName = uri.getPath().substring(1);
        long fileSize = 0;

        if (fileName != null) {
            try {
                // Any IOException leaves fileSize at 0; the descriptor is closed as soon as its
                // length has been read.
                AssetFileDescriptor descriptor = assetManager.openFd(fileName);
                if (descriptor != null) {
                    fileSize = descriptor.getLength();
                    try {
                        descriptor.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            } catch (IOException e) {
                // ignore
            }
        }
        // Last path segment, e.g. a.jpg for /images/a.jpg; it also fills the data column.
        String displayName = uri.getLastPathSegment();

        // A size of 0 (asset unreadable or empty) leaves the SIZE column out entirely instead of
        // reporting 0.
        String[] columnNames = fileSize == 0 ? new String[] {
                OpenableColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.DATA,
        } : new String[] {
                OpenableColumns.DISPLAY_NAME,
                OpenableColumns.SIZE,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.DATA,
        };
        MatrixCursor cursor = new MatrixCursor(columnNames);

        if (fileSize == 0) {
            // Row values must follow the column order chosen above for the same fileSize case.
            cursor.addRow(new Object[]{
                    displayName,
                    "image/jpeg",
                    displayName,
            });
        } else {
            cursor.addRow(new Object[] {
                    displayName,
                    fileSize,
                    "image/jpeg",
                    displayName,
            });
        }

        return cursor;
    }

    /**
     * The returned descriptor goes to the caller; any IOException turns into a
     * FileNotFoundException naming the URI.
     */
    @Override public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String fileName = uri.getPath().substring(1);
        if (fileName != null) {
            try {
                return assetManager.openFd(fileName);
            } catch (IOException e) {
                // ignore
            }
        }
        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    /**
     * Ignores mimeTypeFilter and opts and behaves exactly like openAssetFile.
     */
    @Override public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String fileName = uri.getPath().substring(1);
        if (fileName != null) {
            try {
                return assetManager.openFd(fileName);
            } catch (IOException e) {
                // ignore
            }
        }
        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    /**
     * Formats the unable_to_open_file string resource with the URI as its argument, read through
     * the application singleton.
     */
    private static String buildErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }
}
