/*
 * Draws an SVGItem's paths as a thumbnail, each filled light grey and then outlined dark grey,
 * scaled into the view's bounds. Nothing is drawn without an item or while the magazine flag is
 * on.
 */
package com.soltara.photoeditor.custom.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lib.collageview.helpers.svg.SVGItem;

/** A template's thumbnail: its cells fitted into the view, filled and outlined. */
public class SvgImageView extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SVGItem item;
    private boolean magazine;

    public SvgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.LTGRAY);
        strokePaint.setColor(Color.DKGRAY);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setItem(SVGItem item) {
        this.item = item;
    }

    public void setIsMagazine(boolean magazine) {
        this.magazine = magazine;
    }

    public void setStrokeWidthPaint(int width) {
        // Width is given in dp and stored in pixels via the display density.
        strokePaint.setStrokeWidth(width * getResources().getDisplayMetrics().density);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (item == null || magazine) {
            return;
        }
        float inset = strokePaint.getStrokeWidth();
        Matrix matrix = new Matrix();
        // CENTER keeps the item's aspect ratio and centres it in a target inset by the stroke
        // width, e.g. a 300 x 200 item in a 160 x 160 view with a 4 px stroke scales by 152/300.
        matrix.setRectToRect(new RectF(0, 0, item.getWidth(), item.getHeight()),
                new RectF(inset, inset, getWidth() - inset, getHeight() - inset), Matrix.ScaleToFit.CENTER);
        for (Path path : item.getPaths()) {
            path.transform(matrix);
            // Fill comes first so the outline is drawn over the fill's edge.
            canvas.drawPath(path, fillPaint);
            canvas.drawPath(path, strokePaint);
        }
    }
}
