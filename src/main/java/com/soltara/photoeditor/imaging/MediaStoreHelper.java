package com.soltara.photoeditor.imaging;

import android.content.Context;
import android.provider.MediaStore;

import com.soltara.photoeditor.helpers.FileUtils;

public class MediaStoreHelper {

    /** Removes the media-store row of the image file at path. */
    public static void deleteImage(Context context, String path) {
        context.getContentResolver().delete(FileUtils.getImageCollectionUri(),
                MediaStore.Images.Media.DATA + "=?", new String[]{path});
    }
}
