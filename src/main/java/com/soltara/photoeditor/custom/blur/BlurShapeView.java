/*
 * Photo-blur editor view: a blurred, downscaled copy of the source image fills the view, and a
 * sharp copy is shown only inside a mask. In shape mode the mask is a circle or an asset shape
 * with a drop shadow. The mask can be dragged, pinched and rotated through maskMatrix. In touch
 * mode the sharp image shows through the path the finger is drawing. setShape and setSourceImage
 * both rebuild maskMatrix through updateMatrices, so any pan, zoom or rotation done before that is
 * lost. drawContent paints the screen, and drawBlurResult repeats the same composition on a canvas
 * of any size, scaled by canvas width over view width.
 */
package com.soltara.photoeditor.custom.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.soltara.photoeditor.custom.splash.ReDrawView;
import com.soltara.photoeditor.helpers.BitmapLoader;
import com.soltara.photoeditor.imaging.BlurUtils;

public class BlurShapeView extends ReDrawView {

    /**
     * Minimum movement in pixels, on either axis, before the touch path gets a new segment.
     */
    private static final float TOUCH_TOLERANCE = 4;

    private Bitmap shadowBitmap;
    private Bitmap maskBitmap;
    private Bitmap sourceBitmap;
    /**
     * A blurred copy at most 400 pixels on its longer edge, stretched over the whole view. It is
     * replaced each time the source image or blur strength changes.
     */
    private Bitmap blurredBackground;

    /**
     * Maps mask and shadow bitmaps into view coordinates. Gestures post-multiply onto it, so pan,
     * zoom and rotate happen in view space.
     */
    private Matrix maskMatrix;
    /**
     * Only a uniform scale by imageScale, from source-image pixels to view pixels.
     */
    private Matrix imageMatrix;

    private ShapeMode mode = ShapeMode.shape;
    /**
     * Shape 1 is a circle drawn in code. Other values name asset files. Shape 3 also gets its own
     * fitting rule in updateMatrices.
     */
    private int shapeType = 1;
    private float imageScale = 1;

    private Path touchPath = new Path();
    private float lastX;
    private float lastY;
    private int touchSaveLayer;
    /**
     * Gesture state: IDLE with no finger, DRAG with one finger panning, POINTER_UP after a second
     * finger lifts, ZOOM while two fingers pinch and rotate.
     */
    protected int touchState = STATE_IDLE;
    protected PointF touchPoint = new PointF();
    protected PointF pivot = new PointF(); // (in DST coordinates)

    /**
     * Finger spacing and angle from the previous two-finger event. Each move applies only the
     * change since then.
     */
    protected float lastSpan;
    protected float lastAngle;
    protected PointF lastPoint = new PointF(); // (in DST coordinates)

    protected static final int STATE_IDLE = 0;
    protected static final int STATE_DRAG = 1;
    protected static final int STATE_POINTER_UP = 2;
    protected static final int STATE_ZOOM = 3;

    public BlurShapeView(Context context) {
        this(context, null);
    }

    public BlurShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Builds the default circle mask straight away, so maskMatrix is never null when gestures
        // arrive.
        setShape(1);
    }

    /**
     * Maps progress 0 to 100 linearly onto min to max. With 5 and 55, progress 50 gives 5 + 50 ×
     * 0.5 = 30.
     */
    private float lerp(int progress, float min, float max) {
        return (max - min) * progress / 100f + min;
    }

    private float getBlurRadius(int progress) {
        return lerp(progress, 5f, 55f);
    }

    /**
     * The mask is placed in source-image pixels first, then scaled by imageScale into view pixels.
     * Without a source or a mask the matrix stays a plain scale by imageScale.
     */
    private void updateMatrices() {
        maskMatrix = new Matrix();

        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            if (maskBitmap != null && !maskBitmap.isRecycled()) {

                int width = sourceBitmap.getWidth();
                int height = sourceBitmap.getHeight();

                if (shapeType == 3) {
                    float scale = 1.0f;
                    if (width < height) {
                        // Shape 3 is scaled to the shorter image side divided by 1.3, centred,
                        // then tilted 15 degrees about the image centre. For a 1000×1500 image and
                        // a 400-pixel mask, the scale is 1000 / 1.3 / 400 ≈ 1.92, the mask spans
                        // about 769 pixels, and it is moved by about (115, 365).
                        scale = width / 1.3f / maskBitmap.getWidth();
                        maskMatrix.postScale(scale, scale);
                    } else {
                        scale = height / 1.3f / maskBitmap.getHeight();
                        maskMatrix.postScale(scale, scale);
                    }
                    float[] v = new float[]{maskBitmap.getWidth(), maskBitmap.getHeight()};
                    maskMatrix.mapPoints(v);

                    float maskTx = (width - v[0]) / 2;
                    float maskTy = (height - v[1]) / 2;

                    maskMatrix.postTranslate(maskTx, maskTy);
                    maskMatrix.postRotate(15f, width / 2, height / 2);
                } else {
                    // Other shapes fill the shorter side and are centred along the longer one. For
                    // 1000×1500 with a 400×400 mask, the scale is 2.5 and the mask spans
                    // 1000×1000. v[0] maps to 0, so only the vertical shift of (1500 − 1000) / 2 =
                    // 250 is applied.
                    if (width < height) {
                        float scale = (width / (float) maskBitmap.getWidth());
                        maskMatrix.postScale(scale, scale);
                        float[] v = new float[]{0, maskBitmap.getHeight()};
                        maskMatrix.mapPoints(v);
                        float maskTy = (height - v[1]) / 2;
                        maskMatrix.postTranslate(v[0], maskTy);
                    } else {
                        float scale = (height / (float) maskBitmap.getHeight());
                        maskMatrix.postScale(scale, scale);
                        float[] v = new float[]{maskBitmap.getWidth(), 0};
                        maskMatrix.mapPoints(v);
                        float maskTx = (width - v[0]) / 2;
                        maskMatrix.postTranslate(maskTx, v[1]);
                    }
                }
            }
        }

        maskMatrix.postScale(imageScale, imageScale);
    }

    /**
     * The path is emptied on finger-up, so in touch mode the sharp area shows only while a finger
     * is down.
     */
    private void finishTouchPath() {
        touchPath.lineTo(lastX, lastY);
        touchPath.reset();
    }

    /**
     * Old masks are recycled before new ones are made, so only one mask/shadow pair is in memory
     * at a time.
     */
    public void setShape(int shape) {
        recycleMasks();
        if (shape == 1) {
            maskBitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
            shadowBitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);

            Canvas maskCanvas = new Canvas(maskBitmap);
            Canvas shadowCanvas = new Canvas(shadowBitmap);

            // The mask is a white circle of radius 185 on a 400-pixel square. The shadow is a
            // black copy of the same circle with a blurred shadow layer.
            paint.setColor(Color.WHITE);
            maskCanvas.drawCircle(200, 200, 185, paint);

            paint.setColor(Color.BLACK);
            paint.setShadowLayer(12f, 0f, 0f, Color.BLACK);
            shadowCanvas.drawCircle(200, 200, 185, paint);
            // The shadow layer is removed again so later draws with the shared paint get no
            // shadow.
            paint.setShadowLayer(0f, 0f, 0f, 0);
        } else {
            maskBitmap = BitmapLoader.loadFromAssets(getResources(), "blur/blur_frame/" + shape + "_mask.png");
            shadowBitmap = BitmapLoader.loadFromAssets(getResources(), "blur/blur_frame/" + shape + "_shadow.png");
        }

        shapeType = shape;
        updateMatrices();
        invalidate();
    }

    @Override
    public void drawContent(Canvas canvas) {

        if (blurredBackground != null && !blurredBackground.isRecycled()) {
            canvas.drawBitmap(blurredBackground,
                    null,
                    bounds,
                    paint);
        }

        // Drawing the background may have left a different alpha on the shared paint. The shadow
        // and mask need full opacity.
        paint.setAlpha(255);

        if (mode == ShapeMode.shape) {
            if (maskBitmap != null && !maskBitmap.isRecycled()) {

                if (shadowBitmap != null && !shadowBitmap.isRecycled()) {
                    // The shadow goes underneath and outside the offscreen layer, so it stays
                    // visible around the mask edge.
                    canvas.drawBitmap(shadowBitmap, maskMatrix, paint);
                }

                // The offscreen layer keeps the mask and source compositing apart from the blurred
                // background drawn below. srcInXfermode then combines the source only with the
                // mask.
                int count = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);

                if (maskBitmap != null && !maskBitmap.isRecycled()) {
                    canvas.drawBitmap(maskBitmap, maskMatrix, paint);
                }
                paint.setXfermode(srcInXfermode);
                if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    canvas.drawBitmap(sourceBitmap, imageMatrix, paint);
                }
                paint.setXfermode(null);
                canvas.restoreToCount(count);
            }
        }

        if (mode == ShapeMode.touch) {
            int count = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);

            canvas.drawPath(touchPath, paint);
            paint.setXfermode(srcInXfermode);
            canvas.drawBitmap(sourceBitmap, imageMatrix, paint);

            paint.setXfermode(null);
            canvas.restoreToCount(count);
        }
    }

    private void recycleMasks() {
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }

        maskBitmap = null;

        if (shadowBitmap != null && !shadowBitmap.isRecycled()) {
            shadowBitmap.recycle();
        }

        shadowBitmap = null;
    }

    /**
     * Draws the same composition for export. For a 540-pixel-wide view and a 1080-pixel-wide
     * canvas, the scale is 2. Width alone sets the scale, so the canvas is expected to keep the
     * view's aspect ratio.
     */
    public void drawBlurResult(Canvas canvas) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        float scale = w / (float) viewWidth;

        // Copies keep the on-screen matrices unchanged by the export scale.
        Matrix imageMatrixCopy = new Matrix();
        imageMatrixCopy.set(imageMatrix);

        Matrix maskMatrixCopy = new Matrix();
        maskMatrixCopy.set(maskMatrix);

        imageMatrixCopy.postScale(scale, scale);
        maskMatrixCopy.postScale(scale, scale);

        if (blurredBackground != null && !blurredBackground.isRecycled())
            canvas.drawBitmap(blurredBackground,
                    null,
                    new Rect(0, 0, w, h),
                    paint);

        if (mode == ShapeMode.shape) {
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                canvas.drawBitmap(shadowBitmap, maskMatrixCopy, paint);


                int count = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);

                canvas.drawBitmap(maskBitmap, maskMatrixCopy, paint);
                paint.setXfermode(srcInXfermode);
                canvas.drawBitmap(sourceBitmap, imageMatrixCopy, paint);
                paint.setXfermode(null);
                canvas.restoreToCount(count);
            }
        }

        if (mode == ShapeMode.touch) {
            touchSaveLayer = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
            canvas.drawPath(touchPath, paint);
            paint.setXfermode(srcInXfermode);
            canvas.drawBitmap(sourceBitmap, imageMatrix, paint);
            paint.setXfermode(null);
            canvas.restoreToCount(touchSaveLayer);
        }
    }

    /**
     * Only a reference to the bitmap is kept. Neither recycleMasks nor recycleBitmaps ever
     * recycles sourceBitmap.
     */
    public void setSourceImage(Bitmap bitmap, float scale) {
        sourceBitmap = bitmap;

        imageMatrix = new Matrix();
        imageMatrix.postScale(scale, scale);

        imageScale = scale;

        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            int w = sourceBitmap.getWidth();
            int h = sourceBitmap.getHeight();
            int size = 400;
            Bitmap scaled = null;

            // Downscaling before blurring keeps stackBlur cheap. If the width exceeds 400 the
            // width is fitted, so 800×1200 becomes 400×600. Otherwise the height is fitted, so
            // 300×800 becomes 150×400. Images within 400×400 are copied as they are.
            if (w <= size && h <= size)
                scaled = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            else {
                if (w > size) {
                    float factor = size / (float) w;
                    int newH = (int) (h * factor);
                    scaled = Bitmap.createScaledBitmap(sourceBitmap, size, newH, true);
                } else {
                    float factor = size / (float) h;
                    int newW = (int) (w * factor);
                    scaled = Bitmap.createScaledBitmap(sourceBitmap, newW, size, true);
                }
            }

            if (blurredBackground != null && !blurredBackground.isRecycled()) {
                blurredBackground.recycle();
            }
            // The first blur uses a fixed radius of 15, not the radius from the current progress.
            blurredBackground = BlurUtils.stackBlur(scaled, 15, true);
        }

        updateMatrices();
        invalidate();
    }

    /**
     * Radius is truncated to an integer: progress 33 gives 5 + 16.5 = 21.5, which becomes 21.
     * Without a usable source only a redraw happens.
     */
    public void setBlurProgress(int progress, final Context context) {
        int radius = (int) getBlurRadius(progress);

        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            invalidate();
            return;
        }

        int w = sourceBitmap.getWidth();
        int h = sourceBitmap.getHeight();
        int size = 400;
        Bitmap scaled = null;

        // The same downscale rule as setSourceImage, rebuilt from the full source each time so
        // blurs never stack on an already blurred copy.
        if (w <= size && h <= size)
            scaled = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        else {
            if (w > size) {
                float factor = size / (float) w;
                int newH = (int) (h * factor);
                scaled = Bitmap.createScaledBitmap(sourceBitmap, size, newH, true);
            } else {
                float factor = size / (float) h;
                int newW = (int) (w * factor);
                scaled = Bitmap.createScaledBitmap(sourceBitmap, newW, size, true);
            }
        }

        if (blurredBackground != null && !blurredBackground.isRecycled()) {
            blurredBackground.recycle();
        }

        blurredBackground = null;

        blurredBackground = BlurUtils.stackBlur(scaled, radius, true);

        invalidate();

    }

    private void startTouchPath(PointF point) {
        touchPath.reset();
        touchPath.moveTo(point.x, point.y);
        lastX = point.x;
        lastY = point.y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getX and getY return the first pointer, so during a pinch the touch path keeps following
        // that finger.
        touchPoint.set(event.getX(), event.getY());

        switch (event.getActionMasked())

        {
            case MotionEvent.ACTION_DOWN:
                Log.d("action down ", "");

                startTouchPath(touchPoint);
                touchState = STATE_DRAG;
                lastPoint.set(touchPoint.x, touchPoint.y);
                break;

            case MotionEvent.ACTION_UP:
                Log.d("ACTION_POINTER_DOWN up ", "");
                // Lifting the last finger ends both the drawn path and the gesture.
                finishTouchPath();
                touchState = STATE_IDLE;

                break;

            case MotionEvent.ACTION_MOVE:
                Log.d("ACTION_POINTER move ", "");
                continueTouchPath(touchPoint);


                // The delta is measured from the last anchored point. lastPoint moves only while
                // dragging, so each pan applies just the new motion.
                float dx = touchPoint.x - lastPoint.x;
                float dy = touchPoint.y - lastPoint.y;


                if (touchState == STATE_DRAG) {
                    Log.d("ACTION_POINTER ", "1111");
                    panBy(dx, dy);
                    lastPoint.set(touchPoint.x, touchPoint.y);
                }
                // After a second finger lifts, the first move only re-anchors lastPoint, so the
                // mask does not jump by the distance to the remaining finger. Panning resumes on
                // the next move.
                if (touchState == STATE_POINTER_UP) {
                    Log.d("ACTION_POINTER ", "222");
                    touchState = STATE_DRAG;
                    lastPoint.set(touchPoint.x, touchPoint.y);
                }
                Log.d("MOVE ", " " + touchState);
                if (touchState == STATE_ZOOM) {
                    Log.d("ACTION_POINTER ", "444");
                    float span = (float) getSpacing(event);
                    computeMidpoint(pivot, event);
                    // The zoom factor is the ratio of spacings. Fingers spreading from 200 to 300
                    // pixels give 1.5.
                    float scaleChange = span / lastSpan;

                    Log.d("SACLE ", " " + scaleChange);
                    zoomBy(scaleChange);
                    lastSpan = span;
                    float angle = getRotationAngle(event);
                    // Rotation applies only the change in angle since the last move.
                    rotateBy(angle - lastAngle);
                    lastAngle = angle;
                } else {
                    Log.d("ACTION_POINTER ", "333");
                }

                break;

            case MotionEvent.ACTION_POINTER_UP:
                touchState = STATE_POINTER_UP;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                Log.d("ACTION_POINTER_DOWN ", "ACTION_POINTER_DOWN " + event.getActionIndex());
                // Pinching begins only when exactly two pointers are down. If the new finger took
                // index 0, the drag anchor is reset to the current first pointer.
                if (event.getPointerCount() == 2) {
                    if (event.getActionIndex() < 1) {
                        lastPoint.set(touchPoint.x, touchPoint.y);
                    }
                    lastSpan = (float) getSpacing(event);
                    lastAngle = getRotationAngle(event);
                    touchState = STATE_ZOOM;
                    computeMidpoint(pivot, event);
                }
                break;
        }

        // Returning true claims the whole gesture, so move and up events keep arriving here.
        return true;
    }

    private void continueTouchPath(PointF point) {

        float dx = Math.abs(point.x - lastX);
        float dy = Math.abs(point.y - lastY);

        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {

            // The last point is the control point and the midpoint is the end. Each segment
            // therefore curves smoothly into the next instead of forming a corner.
            touchPath.quadTo(lastX, lastY, (point.x + lastX) / 2, (point.y + lastY) / 2);
            lastX = point.x;
            lastY = point.y;

        }
    }

    /**
     * Frees the mask, shadow and blurred background. The source bitmap stays with whoever passed
     * it in.
     */
    public void recycleBitmaps() {
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }

        maskBitmap = null;

        if (shadowBitmap != null && !shadowBitmap.isRecycled()) {
            shadowBitmap.recycle();
        }

        shadowBitmap = null;

        if (blurredBackground != null && !blurredBackground.isRecycled()) {
            blurredBackground.recycle();
        }

        blurredBackground = null;
    }

    public enum ShapeMode {
        shape, touch
    }

    /**
     * Pan, zoom and rotate post-multiply onto maskMatrix, so they act in view coordinates. zoomBy
     * and rotateBy turn about the pivot last set by computeMidpoint.
     */
    public void panBy(float dx, float dy) {
        maskMatrix.postTranslate(dx, dy);
        invalidate();
    }

    /**
     * Distance between pointers 0 and 1. The event must hold at least two pointers.
     */
    private double getSpacing(MotionEvent e) {

        float x = e.getX(0) - e.getX(1);
        float y = e.getY(0) - e.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    private void computeMidpoint(PointF point, MotionEvent e) {

        float x = (e.getX(0) + e.getX(1)) / 2;
        float y = (e.getY(0) + e.getY(1)) / 2;
        point.set(x, y);
    }

    /**
     * Angle of the line from pointer 1 to pointer 0, in degrees from −180 to 180.
     */
    private float getRotationAngle(MotionEvent e) {

        float deltaX = e.getX(0) - e.getX(1);
        float deltaY = e.getY(0) - e.getY(1);
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    public void zoomBy(float scale) {
        maskMatrix.postScale(scale, scale, pivot.x, pivot.y);
        invalidate();
    }

    public void rotateBy(float angle) {
        maskMatrix.postRotate(angle, pivot.x, pivot.y);
        invalidate();
    }
}
