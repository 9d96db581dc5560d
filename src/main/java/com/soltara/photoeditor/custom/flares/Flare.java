package com.soltara.photoeditor.custom.flares;

import android.graphics.Bitmap;

/** One piece of a lens flare: a glow, a ring or a spot, drawn at its own size on a 400 px side. */
public class Flare {
    private final Bitmap bitmap;

    public Flare(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
