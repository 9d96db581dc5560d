/*
 * Places each piece of a flare on the line from a light source at a third of the width and height,
 * through the centre, to its mirror point. Pieces are scaled by the shorter side over 400 and
 * drawn with one paint whose alpha fades the whole flare. onDraw and getBitmap share drawFlare, so
 * the exported bitmap holds the same flare without the photo beneath. Size changes go to a
 * listener.
 */
package com.soltara.photoeditor.custom.flares;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a lens flare over the photo: the pieces of the group on the line from the light source
 * (at a third of the width and height) through the centre to its mirror point.
 */
public class FlareView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private FlareViewListener listener;
    private Flare[] flareGroup;

    public FlareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSizeChangedListener(FlareViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public void setFlareGroup(Flare[] flareGroup) {
        this.flareGroup = flareGroup;
        invalidate();
    }

    /** 0..100. */
    public void setGroupAlpha(int alpha) {
        // Maps a percentage to 0..255 with integer division, e.g. 50 gives 127.
        paint.setAlpha(alpha * 255 / 100);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawFlare(canvas);
    }

    /** The flare alone at the view's size, or null before layout. */
    public Bitmap getBitmap() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawFlare(new Canvas(bitmap));
        return bitmap;
    }

    private void drawFlare(Canvas canvas) {
        if (flareGroup == null) {
            return;
        }
        float w = getWidth(), h = getHeight();
        float unit = Math.min(w, h) / 400f;
        float sourceX = w / 3, sourceY = h / 3;
        for (int i = 0; i < flareGroup.length; i++) {
            Bitmap piece = flareGroup[i].getBitmap();
            // t runs from 0 at the source to 2 at the mirror point; e.g. on 900 x 600 with five
            // pieces the x centres are 300, 375, 450, 525 and 600. A single piece sits on the
            // source.
            float t = flareGroup.length > 1 ? 2f * i / (flareGroup.length - 1) : 0;
            float x = sourceX + (w / 2 - sourceX) * t, y = sourceY + (h / 2 - sourceY) * t;
            // There unit is 1.5, so a 100 px piece is drawn 150 px wide, centred on its point.
            float halfW = piece.getWidth() * unit / 2, halfH = piece.getHeight() * unit / 2;
            canvas.drawBitmap(piece, null, new RectF(x - halfW, y - halfH, x + halfW, y + halfH), paint);
        }
    }

    public interface FlareViewListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
