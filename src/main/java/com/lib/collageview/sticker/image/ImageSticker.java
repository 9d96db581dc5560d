/*
 * Gives a collage image sticker its bitmap and rebuilds its matrix from scratch, so a new bitmap
 * never keeps the previous scale or position.
 */
package com.lib.collageview.sticker.image;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.lib.collageview.CollageView;
import com.lib.collageview.sticker.BaseSticker;

/** An image sticker: placed at a third of the collage's width, in its centre. */
public class ImageSticker extends BaseSticker {

    public ImageSticker(CollageView collageView) {
        super(collageView);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        matrix.reset();
        RectF area = collageView.getCollageRect();
        if (bitmap == null || area.isEmpty()) {
            return;
        }
        // Example: a collage 900 wide and a bitmap 600 wide give scale 0.5, so the image shows 300
        // wide.
        float scale = area.width() / 3 / bitmap.getWidth();
        matrix.setScale(scale, scale);
        matrix.postTranslate(area.centerX() - bitmap.getWidth() * scale / 2, area.centerY() - bitmap.getHeight() * scale / 2);
    }
}
