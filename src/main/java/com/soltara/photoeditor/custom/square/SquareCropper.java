package com.soltara.photoeditor.custom.square;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class SquareCropper {

    /** The w x h region at (x, y) of src, as a new mutable bitmap. */
    public static Bitmap crop(Bitmap src, int x, int y, int w, int h, boolean filter) {
        Bitmap region = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setFilterBitmap(filter);
        new Canvas(region).drawBitmap(src, -x, -y, paint);
        return region;
    }
}
