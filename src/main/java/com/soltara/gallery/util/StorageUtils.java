/*
 * Reads free space on the primary external storage through StatFs and judges it against a 2 MB
 * threshold, and also extracts file-name extensions. Each space query first checks that storage is
 * mounted. When it is not, isLowOnSpace sees -1 bytes and getFormattedAvailableSpace returns
 * ERROR.
 */
package com.soltara.gallery.util;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Provide utility methods to determine available storage on the device.
 */
public class StorageUtils {

    public final static int LOW_SPACE_THRESHOLD_MB = 2;
    private static final long BYTES_PER_MB = 1024 * 1024;

    /**
     * Returns the text after the last dot only when that dot lies after the last '/' or '\\'.
     * 'IMG.JPG' gives 'JPG', while 'a.b/file' gives null because its dot precedes the slash, and
     * 'file' gives null because every lastIndexOf is -1.
     */
    public static String getFileExtension(String path) {
        String parts[] = null;
        if (path.lastIndexOf('.') > Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'))) {
            parts = new String[]{
                    path.substring(0, path.lastIndexOf('.')),
                    path.substring(path.lastIndexOf('.') + 1)
            };
        }
        return (parts != null && parts.length > 1) ? parts[1] : null;
    }

    private static String getFormattedAvailableSpace() {
        String result = "ERROR";
        if (isExternalStorageMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());

            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            result = formatSize(availableBlocks * blockSize);
        }
        return result;
    }

    private static long getAvailableBytes() {
        long result = -1;
        if (isExternalStorageMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(path.getPath());

            long bytes, blocks;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bytes = statFs.getBlockSize();
                blocks = statFs.getAvailableBlocks();
            } else {
                // API 18 and above use the long variants
                bytes = statFs.getBlockSizeLong();
                blocks = statFs.getAvailableBlocksLong();
            }
            result = blocks * bytes;
        }
        return result;
    }

    public static boolean isLowOnSpace() {
        // Integer division truncates, so 3,000,000 bytes counts as 2 MB and is not low, while
        // 2,000,000 counts as 1 and is; the -1 from unmounted storage becomes 0, which reports
        // low.
        long availableMegaBytes = (long) Math.floor(getAvailableBytes() / BYTES_PER_MB);
        return availableMegaBytes < LOW_SPACE_THRESHOLD_MB;
    }

    private static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Divides by 1024 at most twice, dropping fractions, then inserts a comma every three digits
     * from the right. 5,000,000,000 bytes becomes 4,882,812 KB, then 4768, giving '4,768MB'; a
     * size under 1024 gets no suffix.
     */
    private static String formatSize(long size) {
        String suffix = null;
        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }
}
