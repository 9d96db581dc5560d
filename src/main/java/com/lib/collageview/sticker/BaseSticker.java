/*
 * Places one sticker bitmap over the collage through a matrix whose moves, zooms and rotations are
 * all post-applied in view coordinates, with zoom and rotation pivoting on the mapped bitmap
 * centre. Each change invalidates the owning CollageView, so callers need not. Hit tests undo the
 * matrix, so scaled and rotated stickers are tested against their true area, and draw adds a white
 * outline when asked. A null bitmap draws nothing and never hits.
 */
package com.lib.collageview.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.lib.collageview.CollageView;

/**
 * A bitmap drawn over the collage through its own matrix, with an opacity; the tools move, zoom
 * and rotate it about its centre.
 */
public abstract class BaseSticker {
    private static final float ZOOM_STEP = 1.1f;
    /**
     * Degrees per rotate press.
     */
    private static final float ROTATE_STEP = 2f;
    private static final float MOVE_STEP_DP = 10f;

    protected final CollageView collageView;
    protected final Matrix matrix = new Matrix();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected Bitmap bitmap;

    public BaseSticker(CollageView collageView) {
        this.collageView = collageView;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public int getOpacity() {
        return paint.getAlpha();
    }

    /**
     * The paint alpha fades the whole bitmap, from 0 (transparent) to 255 (opaque).
     */
    public void setOpacity(int opacity) {
        paint.setAlpha(opacity);
        collageView.invalidate();
    }

    public void zoomIn() {
        scale(ZOOM_STEP);
    }

    public void zoomOut() {
        scale(1 / ZOOM_STEP);
    }

    public void rotateRight() {
        float[] centre = getCentre();
        matrix.postRotate(ROTATE_STEP, centre[0], centre[1]);
        collageView.invalidate();
    }

    public void rotateLeft() {
        float[] centre = getCentre();
        matrix.postRotate(-ROTATE_STEP, centre[0], centre[1]);
        collageView.invalidate();
    }

    public void moveLeft() {
        translate(-moveStep(), 0);
    }

    public void moveRight() {
        translate(moveStep(), 0);
    }

    public void moveUp() {
        translate(0, -moveStep());
    }

    public void moveDown() {
        translate(0, moveStep());
    }

    private float moveStep() {
        // e.g. density 2 gives 20 px per press.
        return MOVE_STEP_DP * collageView.getResources().getDisplayMetrics().density;
    }

    public void translate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        collageView.invalidate();
    }

    public void scale(float factor) {
        float[] centre = getCentre();
        matrix.postScale(factor, factor, centre[0], centre[1]);
        collageView.invalidate();
    }

    /** The sticker's centre in view coordinates. */
    public float[] getCentre() {
        // Without a bitmap the centre is wherever the matrix sends the origin.
        float[] centre = {0, 0};
        if (bitmap != null) {
            centre[0] = bitmap.getWidth() / 2f;
            centre[1] = bitmap.getHeight() / 2f;
        }
        matrix.mapPoints(centre);
        return centre;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as one scaled to zero, hits nothing.
        if (bitmap == null || !matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        // Mapping the touch back into bitmap space turns the test into a plain rectangle check,
        // which stays correct under rotation.
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    /** Draws the sticker; a selected one gets its outline. */
    public void draw(Canvas canvas, boolean selected) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        if (selected) {
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            // Four segments of four floats each for drawLines: the top, right, bottom and left
            // edges, mapped so that the outline follows rotation.
            float[] corners = {0, 0, w, 0, w, 0, w, h, w, h, 0, h, 0, h, 0, 0};
            matrix.mapPoints(corners);
            Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
            frame.setColor(Color.WHITE);
            // The outline is 2 dp wide, converted with the display density.
            frame.setStrokeWidth(2 * collageView.getResources().getDisplayMetrics().density);
            canvas.drawLines(corners, frame);
        }
    }
}
