/*
 * Checks, through a ContentResolver, the app's content provider for asset files. A query on a
 * photo's URI must report its display name, byte size and JPEG type, and opening it must yield the
 * asset's exact bytes. A missing asset must fail to open with the app's message, yet still answer
 * a query. Paths under the authority are asset paths, taken from GalleryTest's DIR.
 */
package com.mivorio.dev637672.app700354;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    private static final String AUTHORITY = "content://com.mivorio.dev637672.app700354.provider.FileAssetProvider/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void sharedPhotoAnswersItsNameSizeTypeAndBytes() throws Exception {
        Uri uri = Uri.parse(AUTHORITY + GalleryTest.DIR + "circuit_red.jpg");
        byte[] asset = GalleryTest.assetBytes(GalleryTest.DIR + "circuit_red.jpg");

        Cursor row = resolver.query(uri, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals("circuit_red.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        // The size column must equal the asset's full length as read straight from the assets.
        assertEquals(asset.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        assertEquals("image/jpeg", row.getString(row.getColumnIndex("mime_type")));
        assertEquals("image/jpeg", resolver.getType(uri));

        assertArrayEquals(asset, GalleryTest.readAll(resolver.openInputStream(uri)));
    }

    @Test
    public void missingAssetThrowsWithTheAppsMessage() {
        Uri uri = Uri.parse(AUTHORITY + GalleryTest.DIR + "missing.jpg");
        try {
            resolver.openInputStream(uri);
            fail();
        } catch (FileNotFoundException e) {
            // The message must name the full content URI that was asked for.
            assertEquals("Unable to open file: " + uri, e.getMessage());
        }

        Cursor row = resolver.query(uri, null, null, null, null);
        assertTrue(row.moveToFirst());
        // A missing asset still gets a row, but that row has no size column at all.
        assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
    }
}
