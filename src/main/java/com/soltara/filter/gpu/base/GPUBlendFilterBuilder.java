package com.soltara.filter.gpu.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * One filter step, computed on the CPU: apply draws a bitmap through the filter into a new bitmap
 * of the same size. This base draws it through getColorMatrix(), or unchanged when that is null.
 */
public class GPUBlendFilterBuilder {
    /** How strongly a blend mixes its second image into the photo, 0..1. */
    protected float intensity = 1f;

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    /** A new bitmap: src through this filter. src itself is left as it is. */
    public Bitmap apply(Bitmap src) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(out), src);
        return out;
    }

    protected void draw(Canvas canvas, Bitmap src) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        ColorMatrix matrix = getColorMatrix();
        if (matrix != null) {
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
        canvas.drawBitmap(src, 0, 0, paint);
    }

    protected ColorMatrix getColorMatrix() {
        return null;
    }

    /** A colour matrix that scales red, green and blue and then adds offsets (0..255 units). */
    protected static ColorMatrix scaleMatrix(float r, float g, float b, float offset) {
        return new ColorMatrix(new float[]{
                r, 0, 0, 0, offset,
                0, g, 0, 0, offset,
                0, 0, b, 0, offset,
                0, 0, 0, 1, 0});
    }
}
