package com.soltara.photoeditor.custom.text;

import android.graphics.Bitmap;
import android.graphics.Paint;

/** A picture sticker drawn with its own alpha (0..255). */
public class StickerItem extends CollageItem {
    private Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public StickerItem(CollageView collageView) {
        super(collageView);
    }

    @Override
    public ItemType getType() {
        return ItemType.STICKER;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getAlpha() {
        return paint.getAlpha();
    }

    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    protected Paint getPaint() {
        return paint;
    }

    /** Moves the sticker by (dx, dy) view pixels; direction is 1 up, 2 down, 3 left, 4 right. */
    public void move(int direction, float dx, float dy) {
        matrix.postTranslate(dx, dy);
    }
}
