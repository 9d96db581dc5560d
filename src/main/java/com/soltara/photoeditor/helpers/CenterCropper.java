/*
 * Resizes a bitmap so it exactly fills the requested size without distorting it: it scales until
 * both sides cover the target, then trims the overflow evenly from both ends.
 */
package com.soltara.photoeditor.helpers;

import android.graphics.Bitmap;

public class CenterCropper {

    private static CenterCropper instance;

    public static CenterCropper getInstance() {
        instance = new CenterCropper();
        return instance;
    }

    // Scales the bitmap so it covers width x height, then cuts out the centre.
    public Bitmap centerCrop(Bitmap srcBmp, int width, int height) {
        int srcWidth = srcBmp.getWidth();
        int srcHeight = srcBmp.getHeight();
        float scaleX = (float) width / srcWidth;
        float scaleY = (float) height / srcHeight;
        int cropX = 0;
        int cropY = 0;
        float scaledWidth;
        float scaledHeight = height;
        // The larger factor wins so both sides cover the target. For example, 100x50 into 40x40
        // gives scaleX 0.4 and scaleY 0.8, so the else branch scales to 80x40 and cropX becomes
        // (80-40)/2 = 20.
        if (scaleX > scaleY) {
            scaledHeight = srcHeight * scaleX;
            cropY = (int) ((scaledHeight - height) / 2.0F);
            scaledWidth = width;
        } else {
            scaledWidth = srcWidth * scaleY;
            cropX = (int) ((scaledWidth - width) / 2.0F);
        }
        srcBmp = Bitmap.createScaledBitmap(srcBmp, (int) scaledWidth, (int) scaledHeight, true);

        return Bitmap.createBitmap(srcBmp, cropX, cropY, width, height);
    }
}
