// Stand-in for JniBitmapHolder (AndroidJniBitmapOperations, com.xjnibitmap; native code, not served):
// holds a copy of a bitmap in place of the native pixel buffer.
package com.xjnibitmap;

import android.graphics.Bitmap;

public class JniBitmapHolder {
    private Bitmap stored;

    public JniBitmapHolder(Bitmap bitmap) {
        stored = bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** A new bitmap with the stored pixels. */
    public Bitmap getBitmap() {
        return stored == null ? null : stored.copy(Bitmap.Config.ARGB_8888, true);
    }

    public void freeBitmap() {
        stored = null;
    }
}
