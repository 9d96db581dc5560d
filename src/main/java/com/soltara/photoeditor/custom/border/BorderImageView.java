/*
 * Draws the image as usual. Only while showBorder is set, it then adds a stroked rectangle around
 * the edge, and also the icon bitmap at the top right when one is set and enabled. Each setter
 * repaints at once.
 */
package com.soltara.photoeditor.custom.border;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image with an optional border and, while the border shows, a check icon in its top right
 * corner.
 */
public class BorderImageView extends AppCompatImageView {
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showBorder;
    private boolean showIcon;
    private Bitmap icon;

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /** Width in dp. */
    public void setBorderWidth(float width) {
        // The stroke width is stored in pixels, e.g. 2 dp at density 3 becomes 6 px.
        borderPaint.setStrokeWidth(width * getResources().getDisplayMetrics().density);
        invalidate();
    }

    public void setShowBorder(boolean show) {
        showBorder = show;
        invalidate();
    }

    public void showIcon(boolean show, Bitmap icon) {
        showIcon = show;
        this.icon = icon;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showBorder) {
            return;
        }
        // A stroke is centred on its path, so insetting the rect by half the width keeps the whole
        // border inside the view; 6 px gives a 3 px inset.
        float half = borderPaint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
        if (showIcon && icon != null) {
            canvas.drawBitmap(icon, getWidth() - icon.getWidth(), 0, null);
        }
    }
}
