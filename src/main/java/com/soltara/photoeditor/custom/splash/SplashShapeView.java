/*
 * Keeps three bitmaps in source pixels: the photo, a styled copy rebuilt whenever the photo or
 * style changes, and a shape mask placed by maskMatrix. drawSplash paints the styled copy, then
 * the mask and the photo composited in a separate layer. drawContent runs it at the display scale
 * and drawTo at the output size. Touch edits maskMatrix, and a new photo or shape refits the mask
 * to the centre, discarding those moves.
 */
package com.soltara.photoeditor.custom.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.soltara.photoeditor.helpers.BitmapLoader;

/**
 * Colour splash: the photo keeps its colours inside a shape (white on transparent, from
 * assets splash/<n>.png) and shows the chosen style outside it. One finger moves the shape, two
 * size it. The shape matrix works in source pixels, so the view and drawTo agree at any size.
 */
public class SplashShapeView extends ReDrawView {

    public enum ShapeStyle {
        B_W, MOSAIC, POLKA_DOT
    }

    private Bitmap sourceBitmap;
    private Bitmap styledBitmap;
    private Bitmap maskBitmap;
    private final Matrix maskMatrix = new Matrix();
    private ShapeStyle style = ShapeStyle.B_W;
    /**
     * Display pixels per source pixel; drawContent scales by it and touch deltas are divided by
     * it.
     */
    private float scale = 1;
    private float lastX, lastY, lastSpan;

    public SplashShapeView(Context context) {
        super(context);
    }

    public void setShape(int shape) {
        BitmapLoader.recycle(maskBitmap);
        maskBitmap = BitmapLoader.loadFromAssets(getResources(), "splash/" + shape + ".png");
        fitMask();
        invalidate();
    }

    public void setBitmap(Bitmap bitmap, float scale) {
        sourceBitmap = bitmap;
        this.scale = scale;
        fitMask();
        setStyleMode(style);
    }

    public void setStyleMode(ShapeStyle style) {
        this.style = style;
        // The previous styled copy is recycled before it is replaced; with no photo it stays null
        // and nothing is drawn.
        BitmapLoader.recycle(styledBitmap);
        styledBitmap = sourceBitmap == null ? null : createStyled(sourceBitmap, style);
        invalidate();
    }

    /** The shape at half the shorter side of the photo, in its centre. */
    private void fitMask() {
        maskMatrix.reset();
        if (sourceBitmap == null || maskBitmap == null) {
            return;
        }
        float size = Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight()) / 2f;
        // e.g. a 1200 x 800 photo and a 500 x 250 mask: size 400, s 0.8, the mask becomes 400 x
        // 200 and moves to 400, 300 so it is centred.
        float s = size / Math.max(maskBitmap.getWidth(), maskBitmap.getHeight());
        maskMatrix.postScale(s, s);
        maskMatrix.postTranslate((sourceBitmap.getWidth() - maskBitmap.getWidth() * s) / 2,
                (sourceBitmap.getHeight() - maskBitmap.getHeight() * s) / 2);
    }

    private static Bitmap createStyled(Bitmap source, ShapeStyle style) {
        int w = source.getWidth(), h = source.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (style == ShapeStyle.B_W) {
            ColorMatrix grey = new ColorMatrix();
            grey.setSaturation(0);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(grey));
            canvas.drawBitmap(source, 0, 0, paint);
            return result;
        }
        // One cell of the mosaic or one dot per 1/40 of the longer side, coloured as its area.
        int cell = Math.max(2, Math.max(w, h) / 40);
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, w / cell), Math.max(1, h / cell), true);
        if (style == ShapeStyle.MOSAIC) {
            // Stretching the sample to full size turns each sample pixel into a block about one
            // cell across.
            canvas.drawBitmap(small, null, new Rect(0, 0, w, h), null);
        } else {
            canvas.drawColor(Color.WHITE);
            Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
            for (int y = 0; y < small.getHeight(); y++) {
                for (int x = 0; x < small.getWidth(); x++) {
                    dot.setColor(small.getPixel(x, y));
                    // Each dot is centred in its block with radius 0.4 of a cell, e.g. 12 px for
                    // 30 px cells, leaving white between dots.
                    canvas.drawCircle((x + 0.5f) * w / small.getWidth(), (y + 0.5f) * h / small.getHeight(),
                            cell * 0.4f, dot);
                }
            }
        }
        small.recycle();
        return result;
    }

    @Override
    public void drawContent(Canvas canvas) {
        canvas.save();
        canvas.scale(scale, scale);
        drawSplash(canvas);
        canvas.restore();
    }

    /** Draws the result at the canvas size, which has the photo's aspect ratio. */
    public void drawTo(Canvas canvas) {
        if (sourceBitmap == null) {
            return;
        }
        // Scales by width only, relying on the canvas sharing the photo's aspect ratio; e.g. 600
        // px wide for a 1200 px photo draws at 0.5.
        float s = canvas.getWidth() / (float) sourceBitmap.getWidth();
        canvas.save();
        canvas.scale(s, s);
        drawSplash(canvas);
        canvas.restore();
    }

    private void drawSplash(Canvas canvas) {
        if (sourceBitmap == null || sourceBitmap.isRecycled() || styledBitmap == null) {
            return;
        }
        canvas.drawBitmap(styledBitmap, 0, 0, paint);
        if (maskBitmap == null) {
            return;
        }
        // The layer holds only the mask, so the photo drawn next with srcInXfermode is combined
        // with the mask alone; restoreToCount then lays the result over the styled copy.
        int count = canvas.saveLayer(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), null);
        canvas.drawBitmap(maskBitmap, maskMatrix, paint);
        paint.setXfermode(srcInXfermode);
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        paint.setXfermode(null);
        canvas.restoreToCount(count);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The span when the second finger lands is the base for the first pinch ratio;
                // e.g. 100 px growing to 120 px scales the mask by 1.2.
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float span = span(event);
                    maskMatrix.postScale(span / lastSpan, span / lastSpan,
                            (event.getX(0) + event.getX(1)) / 2 / scale, (event.getY(0) + event.getY(1)) / 2 / scale);
                    lastSpan = span;
                } else {
                    // Finger movement in view pixels is divided by scale so the mask moves the
                    // same distance in source pixels.
                    maskMatrix.postTranslate((event.getX() - lastX) / scale, (event.getY() - lastY) / scale);
                }
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                break;
        }
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    public void release() {
        BitmapLoader.recycle(maskBitmap);
        BitmapLoader.recycle(styledBitmap);
        maskBitmap = null;
        styledBitmap = null;
        // The photo is only dropped, not recycled here; with it null, drawSplash and drawTo return
        // at once.
        sourceBitmap = null;
    }
}
