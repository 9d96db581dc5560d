package com.lib.collageview.listener;

import android.graphics.Bitmap;

/**
 * Events of a CollageView. onCollageEvent codes: 258 an image sticker was selected, 274 a photo or
 * sticker is being moved, 290 a cell with a photo was selected, 306 an empty cell was selected,
 * -1 a tap on nothing cleared the selection.
 */
public interface CollageListener {
    void onCollageEvent(int event);

    void onPhotoLoadFailed(int index);

    void onPhotosSwapped(int from, int to);

    void onBitmapExported(Bitmap bitmap);
}
