package com.soltara.photoeditor.helpers;

import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

public class FileUtils {

    public static Uri getImageCollectionUri() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        }
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }
}
