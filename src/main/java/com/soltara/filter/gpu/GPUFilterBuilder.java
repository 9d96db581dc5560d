package com.soltara.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.soltara.filter.gpu.base.GPUBlendFilterBuilder;

/** Builds the blend of a photo with an overlay image. */
public class GPUFilterBuilder {

    /**
     * The overlay, stretched over the photo, blended in the given mode; the intensity mixes the
     * blend with the photo (0 leaves the photo as it is).
     */
    public static GPUBlendFilterBuilder create(Context context, final PorterDuff.Mode mode, final Bitmap overlay) {
        return new GPUBlendFilterBuilder() {
            @Override
            protected void draw(Canvas canvas, Bitmap src) {
                super.draw(canvas, src);
                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                paint.setAlpha(Math.round(intensity * 255));
                paint.setXfermode(new PorterDuffXfermode(mode));
                canvas.drawBitmap(overlay, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
            }
        };
    }
}
