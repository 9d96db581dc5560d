/*
 * Holds two bitmaps in static fields that the whole process shares.
 */
package com.soltara.photoeditor.imaging;

import android.graphics.Bitmap;

public class BitmapCache {

    public static Bitmap cachedBitmap;
    public static Bitmap blurredBitmap;
}
