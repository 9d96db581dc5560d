package com.soltara.photoeditor.helpers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes bitmaps to files. */
public class BitmapSaver {

    /** Writes the bitmap to the path, creating its folders; false when it can't. */
    public static boolean save(Bitmap bitmap, Bitmap.CompressFormat format, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Tells the media scanner about an image written at the uri. */
    public static void scanFile(Context context, Uri uri) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    public static Uri getUri(Context context, File file) {
        return ShareUtils.getUriForFile(file, context);
    }
}
