/*
 * Holds one collage cell: the outline given by setLayout, a hit-test region built from it, and a
 * photo placed through a matrix. The matrix starts as a centre-crop fit and then takes pans,
 * zooms, flips and rotations post-applied in view coordinates. setLayout and setBitmap both refit,
 * so they discard those edits. draw clips to the outline, fills the background, then paints the
 * photo.
 */
package com.lib.collageview.photo.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

/**
 * One cell of a collage: its outline in view coordinates, the photo drawn inside it through a
 * matrix, and the background that shows where the photo does not cover the cell.
 */
public class PhotoView {
    private final Path path = new Path();
    private final RectF bounds = new RectF();
    /**
     * Pixel region of the outline, used for hit tests.
     */
    private final Region region = new Region();
    private final Matrix matrix = new Matrix();
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    /**
     * Only read and written through its accessors here; resetPhoto clears it.
     */
    private boolean edited;

    public PhotoView() {
        backgroundPaint.setColor(Color.LTGRAY);
    }

    /** Places the cell and fits its photo again. */
    public void setLayout(Path outline, RectF cellBounds) {
        path.set(outline);
        bounds.set(cellBounds);
        Rect clip = new Rect();
        bounds.roundOut(clip);
        // Region.setPath needs a clip region, and rounding the bounds outward keeps the whole
        // outline inside it.
        region.setPath(path, new Region(clip));
        fit();
    }

    public Path getPath() {
        return path;
    }

    public boolean contains(float x, float y) {
        // Coordinates are truncated to whole pixels.
        return region.contains((int) x, (int) y);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fit();
    }

    public void resetPhoto() {
        bitmap = null;
        edited = false;
        matrix.reset();
    }

    public boolean isEdited() {
        return edited;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    public Paint getBackgroundPaint() {
        return backgroundPaint;
    }

    public void setBackgroundColor(int color) {
        backgroundPaint.setShader(null);
        backgroundPaint.setColor(color);
    }

    public void setBackgroundPattern(Bitmap pattern) {
        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setShader(new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    /** Centre-crop: the photo covers the cell, centred on it. */
    private void fit() {
        matrix.reset();
        if (bitmap == null || bounds.isEmpty()) {
            return;
        }
        // The larger of the two scales makes the photo cover the cell; e.g. a 400 x 300 cell and a
        // 1000 x 500 photo give max(0.4, 0.6) = 0.6, a 600 x 300 image whose extra 200 px are
        // split 100 on either side.
        float scale = Math.max(bounds.width() / bitmap.getWidth(), bounds.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(bounds.centerX() - bitmap.getWidth() * scale / 2, bounds.centerY() - bitmap.getHeight() * scale / 2);
    }

    public void translate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
    }

    public void scale(float sx, float sy) {
        // Post-applied about the cell centre, so zooms and flips (negative factors) pivot on the
        // cell whatever pans came before.
        matrix.postScale(sx, sy, bounds.centerX(), bounds.centerY());
    }

    public void rotate(float degrees) {
        matrix.postRotate(degrees, bounds.centerX(), bounds.centerY());
    }

    public void draw(Canvas canvas) {
        canvas.save();
        // Clipping first keeps both the background fill and the photo inside the outline.
        canvas.clipPath(path);
        canvas.drawPath(path, backgroundPaint);
        // A recycled bitmap is skipped, leaving only the background.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
        canvas.restore();
    }
}
