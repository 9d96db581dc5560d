/*
 * Base of the items laid over the photo: a subclass supplies the bitmap and, if it wants, a paint,
 * while this class keeps the placement matrix. From that matrix it derives what CollageView needs
 * to draw, hit-test, outline and transform the item. Corners and centre are recomputed from the
 * current bitmap on each call, and rotate and scale pivot on that centre, so the item turns and
 * grows in place.
 */
package com.soltara.photoeditor.custom.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * One item over the photo: a bitmap placed by a matrix (bitmap to view coordinates). The listener
 * hears what the CollageView does to the item.
 */
public abstract class CollageItem {
    public enum ItemType {STICKER, TEXT}

    public interface CollageListener {
        void onItemTouched(CollageItem item);

        void onItemClicked(CollageItem item);

        void onItemDeselected(CollageItem item);

        /**
         * CollageView calls this with expand set to true each time a touch that held the item
         * ends.
         */
        void onItemChanged(CollageItem item, boolean expand);

        void onItemRemoved(CollageItem item);
    }

    protected final CollageView collageView;
    protected final Matrix matrix = new Matrix();
    protected CollageListener listener;

    public CollageItem(CollageView collageView) {
        this.collageView = collageView;
    }

    public abstract ItemType getType();

    public abstract Bitmap getBitmap();

    public Matrix getMatrix() {
        return matrix;
    }

    public void setListener(CollageListener listener) {
        this.listener = listener;
    }

    CollageListener getListener() {
        return listener;
    }

    protected Paint getPaint() {
        return null;
    }

    void draw(Canvas canvas) {
        Bitmap bitmap = getBitmap();
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, getPaint());
        }
    }

    /** The bitmap's corners in view coordinates: left-top, right-top, right-bottom, left-bottom. */
    float[] getCorners() {
        Bitmap bitmap = getBitmap();
        float w = bitmap == null ? 0 : bitmap.getWidth();
        float h = bitmap == null ? 0 : bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    float[] getCenter() {
        float[] c = getCorners();
        // Under translation, rotation and scaling, the midpoint of the left-top and right-bottom
        // corners is the centre; e.g. a 100x50 bitmap translated by (10, 20) has corners (10, 20)
        // and (110, 70), so the centre is (60, 45).
        return new float[]{(c[0] + c[4]) / 2, (c[1] + c[5]) / 2};
    }

    boolean contains(float x, float y) {
        Bitmap bitmap = getBitmap();
        Matrix inverse = new Matrix();
        // The touch point is mapped back into bitmap pixels, so the test follows rotation and
        // scale; with no bitmap or a matrix that cannot be inverted, such as one scaled to zero,
        // nothing is hit.
        if (bitmap == null || !matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    public void rotate(float degrees) {
        float[] center = getCenter();
        matrix.postRotate(degrees, center[0], center[1]);
    }

    public void scale(float factor) {
        float[] center = getCenter();
        matrix.postScale(factor, factor, center[0], center[1]);
    }
}
