/*
 * Keeps the device's image media store in step with files on disk. A saved JPEG gets a row
 * pointing at its path, and a delete removes both the row and the file; both resolve the
 * collection through getImageCollectionUri.
 */
package com.soltara.photoeditor.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;

public class FileUtils {

    /**
     * From Android 10 (Q) on, the collection is asked for on the external volume by name; older
     * releases use the fixed external content URI.
     */
    public static Uri getImageCollectionUri() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        }
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    /** Registers a saved image with the media store, under the description that the studio lists. */
    public static void scanFile(Context context, String path, String description) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.SIZE, file.length());
        // File times are in milliseconds and the media store wants seconds, so 1234567 ms is
        // stored as 1234.
        values.put(MediaStore.Images.Media.DATE_ADDED, file.lastModified() / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
        context.getContentResolver().insert(getImageCollectionUri(), values);
    }

    /** Deletes the file and its media-store row. */
    public static boolean deleteFile(Context context, String path) {
        // The row goes first, matched on its DATA path; the result reports only whether the file
        // itself was deleted, whatever the row delete matched.
        context.getContentResolver().delete(getImageCollectionUri(),
                MediaStore.Images.Media.DATA + "=?", new String[]{path});
        return new File(path).delete();
    }
}
