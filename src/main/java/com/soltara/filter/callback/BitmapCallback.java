package com.soltara.filter.callback;

import android.graphics.Bitmap;

/** Receives a bitmap rendered through a filter, on the main thread. */
public interface BitmapCallback {
    void onBitmap(Bitmap bitmap);
}
