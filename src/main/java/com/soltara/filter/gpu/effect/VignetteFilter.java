/*
 * Draws the photo unchanged, then lays a radial black gradient over it that is clear in the middle
 * and darkest at the corners.
 */
package com.soltara.filter.gpu.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.soltara.filter.gpu.adjust.AdjustFilter;

/** Darkens towards the corners: value (0..1) is the darkness there; 0 leaves the photo as it is. */
public class VignetteFilter extends AdjustFilter {

    public VignetteFilter() {
        super(0);
    }

    @Override
    protected void draw(Canvas canvas, Bitmap src) {
        super.draw(canvas, src);
        // Zero or below draws no gradient at all.
        if (value <= 0) {
            return;
        }
        float w = canvas.getWidth(), h = canvas.getHeight();
        int edge = Color.argb(Math.round(Math.min(value, 1) * 255), 0, 0, 0);
        Paint paint = new Paint();
        // The radius is half the diagonal, so the corners sit at stop 1, and the gradient stays
        // clear up to 40% of it; for example, value 0.5 gives alpha 128 at the corners.
        paint.setShader(new RadialGradient(w / 2, h / 2, (float) Math.hypot(w, h) / 2,
                new int[]{Color.TRANSPARENT, Color.TRANSPARENT, edge}, new float[]{0, 0.4f, 1},
                Shader.TileMode.CLAMP));
        // SRC_ATOP darkens only where the photo has alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawRect(0, 0, w, h, paint);
    }
}
