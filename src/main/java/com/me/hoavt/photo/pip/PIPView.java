/*
 * Composes a picture-in-picture frame. A blurred copy of the photo fills the square, the photo is
 * clipped to a shape bitmap inside an offscreen layer, and a decorative mask bitmap is drawn over
 * everything. Callers load a photo and an entity id through setBitmapEntity or setPathEntity.
 * These take the shape and mask resources from the entity's config, then build the four matrices;
 * changeEntity swaps shape and mask and refits them. Touches that start inside the shape's
 * rectangle drag, pinch-scale and rotate only the photo's matrix, always rebuilding from a
 * snapshot taken when the gesture began.
 */
package com.me.hoavt.photo.pip;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.me.hoavt.photo.pip.c.EntityConfig;
import com.soltara.photoeditor.helpers.BitmapLoader2;
import com.me.hoavt.photo.pip.e.BitmapUtils;
import com.me.hoavt.photo.pip.e.EntityFactory;
import com.soltara.photoeditor.helpers.DebugLog;
import com.me.hoavt.photo.pip.e.PermissionUtils;
import com.me.hoavt.photo.pip.e.ViewUtils;
import com.soltara.gallery.util.DisplayUtils;

import java.io.File;

public class PIPView extends View {
  private static final String TAG = PIPView.class.getSimpleName();
  /**
   * Blurred background drawn over the full view
   */
  private Bitmap bitmapBackgroundBlured;
  /**
   * User's image
   */
  private Bitmap bitmapImage;
  /**
   * Mask drawn on top of the user's image
   */
  private Bitmap bitmapMaskImage;
  /**
   * Shape that clips the user's image
   */
  private Bitmap bitmapMaskShape;
  /**
   * Transformation for widget: hold scale and center of {@link #bitmapBackgroundBlured}
   */
  private Matrix matrixBackgroundBlured;
  /**
   * Transformation for widget: hold scale and center of {@link #bitmapImage}
   */
  private Matrix matrixImage;
  /**
   * Transformation for widget: hold scale and center of {@link #bitmapMaskImage}
   */
  private Matrix matrixMaskImage;
  /**
   * Transformation for widget: hold scale and center of {@link #bitmapMaskShape}
   */
  private Matrix matrixMaskShape;
  public Context context;
  public EntityFactory entityFactory;
  private int entityId;
  /**
   * Current entity's offset in mask-bitmap pixels plus its shape and mask resource ids; while it
   * is null, setupMatrices and resetMatrices return without doing anything.
   */
  private EntityConfig config;

  /**
   * Square whose sides are the screen width, set in init rather than from the measured size; all
   * scales, the layer bounds and the size caps for loaded bitmaps come from it.
   */
  private RectF viewRect;

  private Paint paint;
  /**
   * Uses SRC_IN, so within the layer the photo keeps only the pixels that lie over opaque shape
   * pixels.
   */
  private Paint xferPaint;
  /**
   * Shape bitmap's rectangle in view coordinates; it both sizes the photo fit and decides whether
   * a touch may start a gesture.
   */
  private RectF maskRect;

  /**
   * Temporary to reverts the {@link #matrixImage} due to the finger moving
   */
  private Matrix savedImageMatrix;

  private static final int MODE_NONE = 0;
  private static final int MODE_DRAG = 1;
  private static final int MODE_ZOOM = 2;
  private int touchMode;
  /**
   * Position of the first finger at ACTION_DOWN; drag offsets are measured from it.
   */
  private PointF downPoint;
  private PointF midPoint;
  /**
   * Finger spacing when the second pointer went down; zoom scales are ratios against it.
   */
  private float baseDistance;
  private float baseRotation;
  private float currentRotation;
  /**
   * Radius passed to BitmapUtils.blur for every blurred background the view builds.
   */
  private final int blurRadius = 12;

  public PIPView(@NonNull Context context) {
    super(context);
    this.context = context;
    init();
  }

  public PIPView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    init();
  }

  public PIPView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    init();
  }

  /**
   * Reset state, create paints and update {@link #viewRect} to a screen-wide square
   */
  private void init() {
    bitmapBackgroundBlured = null;
    bitmapImage = null;
    bitmapMaskImage = null;
    bitmapMaskShape = null;

    entityFactory = null;
    entityId = 0;
    config = null;

    matrixBackgroundBlured = null;
    matrixImage = null;
    matrixMaskImage = null;
    matrixMaskShape = null;

    viewRect = null;

    paint = null;
    xferPaint = null;

    maskRect = null;

    savedImageMatrix = new Matrix();
    touchMode = MODE_NONE;
    downPoint = new PointF();
    midPoint = new PointF();
    baseDistance = 1F;
    baseRotation = 0F;
    currentRotation = 0F;

    // Paints exist from construction, but the matrices and maskRect stay null until setupMatrices
    // runs with all four bitmaps and a config.
    initPaints();
    int[] screenWH = DisplayUtils.getScreenSize(context);
    // Both sides take the screen width, so a 1080x1920 screen gives a 1080x1080 rect.
    viewRect = new RectF(0, 0, screenWH[0], screenWH[0]);
  }

  /**
   * Creates fresh matrices only once every bitmap is valid and a config is loaded.
   * updateMaskMatrices must run before updateImageMatrix, which reads maskRect's size.
   */
  private void setupMatrices() {
    if (!hasAllBitmaps() || config == null) {
      return;
    }

    matrixBackgroundBlured = new Matrix();
    fitBackgroundMatrix();

    matrixMaskShape = new Matrix();
    maskRect = new RectF();

    matrixMaskImage = new Matrix();
    updateMaskMatrices();

    matrixImage = new Matrix();
    updateImageMatrix();
  }

  private void initPaints() {
    paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    paint.setColor(Color.WHITE);
    xferPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
  }

  private boolean hasAllBitmaps() {
    // Drawing and matrix setup both proceed only when each of the four bitmaps passes
    // BitmapUtils.isValid.
    return BitmapUtils.isValid(bitmapBackgroundBlured) && BitmapUtils.isValid(bitmapMaskShape)
        && BitmapUtils.isValid(bitmapMaskImage) && BitmapUtils.isValid(bitmapImage);
  }

  private void logBitmapSizes() {
    DebugLog.log(TAG, "bitmapBackgroundBlured:"
        + "w=" + bitmapBackgroundBlured.getWidth()
        + "_h=" + bitmapBackgroundBlured.getHeight());
    DebugLog.log(TAG, "bitmapMaskShape:"
        + "w=" + bitmapMaskShape.getWidth()
        + "_h=" + bitmapMaskShape.getHeight());
    DebugLog.log(TAG, "bitmapImage:"
        + "w=" + bitmapImage.getWidth()
        + "_h=" + bitmapImage.getHeight());
    DebugLog.log(TAG, "bitmapMaskImage:"
        + "w=" + bitmapMaskImage.getWidth()
        + "_h=" + bitmapMaskImage.getHeight());
  }

  /**
   * Returns 0 unless exactly two pointers are down; the 10-pixel checks in onTouchEvent treat that
   * as too small to zoom.
   */
  protected float getPointerDistance(MotionEvent event) {
    if (event.getPointerCount() == 2) {
      float xs = event.getX(0) - event.getX(1);
      float ys = event.getY(0) - event.getY(1);
      return (float) Math.sqrt((xs * xs) + (ys * ys));

    } else {
      return 0;
    }
  }

  /**
   * Reads pointers 0 and 1, so the event must carry at least two.
   */
  private void computeMidPoint(PointF point, MotionEvent event) {
    float x = event.getX(0) + event.getX(1);
    float y = event.getY(0) + event.getY(1);
    point.set(x / 2F, y / 2F);
  }

  /**
   * Only appends operations, so the matrices must be new or reset. With a 720-wide mask in a 1080
   * view, maskScale is 1.5, and a config offset of (100, 50) puts the shape's top-left at (150,
   * 75), because the scale pivots on that same corner.
   */
  private void updateMaskMatrices() {
    float maskScale = viewRect.width() / bitmapMaskImage.getWidth();
    float rawX = config.x * maskScale;
    float rawY = config.y * maskScale;
    DebugLog.log(TAG, "setMatricesMask1:"
        + " old:x=" + config.x
        + "_y=" + config.y
        + "__new:x=" + rawX
        + "_y=" + rawY);
    matrixMaskShape.postTranslate(rawX, rawY);
    matrixMaskShape.postScale(maskScale, maskScale, rawX, rawY);

    float[] actualXYMaskShape = new float[9];
    // Matrix entries 2 and 5 hold the translation, which here is the shape's top-left in view
    // coordinates.
    matrixMaskShape.getValues(actualXYMaskShape);
    float w = maskScale * bitmapMaskShape.getWidth();
    float h = maskScale * bitmapMaskShape.getHeight();
    maskRect.set(actualXYMaskShape[2], actualXYMaskShape[5],
        actualXYMaskShape[2] + w, actualXYMaskShape[5] + h);
    DebugLog.log(TAG, "_rectMaskShape=" + maskRect
        + "_x=" + actualXYMaskShape[2]
        + "_y=" + actualXYMaskShape[5]);

    // The mask is centred at its own size, then scaled about the view centre. A 720x720 mask
    // shifts by 180, then scales by 1.5 around 540, spanning exactly 0 to 1080.
    w = viewRect.width() - bitmapMaskImage.getWidth();
    h = viewRect.height() - bitmapMaskImage.getHeight();
    float diffX = w / 2F;
    float diffY = h / 2F;
    matrixMaskImage.postTranslate(diffX, diffY);
    matrixMaskImage.postScale(maskScale, maskScale,
        viewRect.centerX(), viewRect.centerY());
  }

  /**
   * Appends to matrixImage, so callers create or reset it first; needs maskRect filled by
   * updateMaskMatrices.
   */
  public void updateImageMatrix() {
    // The photo covers the window: a 600x600 window over a 1080x1440 photo gives a scale of 0.556.
    float imageScale = Math.max(maskRect.width() / bitmapImage.getWidth(),
        maskRect.height() / bitmapImage.getHeight());
    // Recomputes the shape offset in view pixels, the same values as maskRect's left and top.
    float maskScale = viewRect.width() / bitmapMaskImage.getWidth();
    float rawX = config.x * maskScale;
    float rawY = config.y * maskScale;

    float imageHeight = bitmapImage.getHeight() * imageScale;
    float imageWidth = bitmapImage.getWidth() * imageScale;

    // Centres the covering photo on the shape; overflow gives a negative offset, so a 600x800
    // photo in a 600x600 window gets diffY = -100.
    float diffX = (maskRect.width() - imageWidth) / 2F;
    float diffY = (maskRect.height() - imageHeight) / 2F;
    DebugLog.log(TAG, "diffY=" + diffY);
    matrixImage.postScale(imageScale, imageScale);
    matrixImage.postTranslate(diffX + rawX,
        diffY + rawY);
  }

  /**
   * Reuses the matrices built by setupMatrices. The background matrix is left alone because the
   * blurred photo does not depend on the entity, while any user transform of the photo is
   * discarded.
   */
  private void resetMatrices() {
    if (!hasAllBitmaps() || config == null) {
      return;
    }

    matrixMaskShape.reset();
    maskRect.setEmpty();

    matrixMaskImage.reset();
    updateMaskMatrices();

    matrixImage.reset();
    updateImageMatrix();
  }

  /**
   * Needs entityFactory set first. The previous shape and mask bitmaps are recycled, the new shape
   * goes through BitmapUtils.prepareBitmap, and the mask is used as decoded.
   */
  private void setEntity(int id) {
    this.entityId = id;
    config = entityFactory.getEntity(entityId);

    Bitmap bitmapMaskShapeTemp = BitmapFactory.decodeResource(context.getResources(),
        config.shapeResId);
    bitmapMaskShape = BitmapUtils.recycle(bitmapMaskShape);
    bitmapMaskShape = BitmapUtils.prepareBitmap(bitmapMaskShapeTemp);

    bitmapMaskImage = BitmapUtils.recycle(bitmapMaskImage);
    bitmapMaskImage = BitmapFactory.decodeResource(context.getResources(), config.maskResId);
  }

  /**
   * Without both storage permissions, or when the path is null or missing, the previous photo and
   * background stay. Otherwise the photo loads capped at the view width and the background is
   * blurred from it.
   */
  private void setImage(String imagePath) {
    if (!PermissionUtils.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      return;
    }
    if (imagePath != null) {
      File img = new File(imagePath);
      if (img.exists()) {
        bitmapImage = BitmapUtils.recycle(bitmapImage);
        bitmapImage =
            new BitmapLoader2(context).loadWithMaxSize(imagePath, (int) viewRect.width());

        bitmapBackgroundBlured = BitmapUtils.recycle(bitmapBackgroundBlured);
        bitmapBackgroundBlured =
            BitmapUtils.blur(getContext(), bitmapImage, blurRadius);
      }
    }
  }

  /**
   * The passed bitmap itself becomes the photo, so later replacements hand it to
   * BitmapUtils.recycle.
   */
  public void setBitmapEntity(Bitmap img, int currentEntity) {
    entityFactory = new EntityFactory();
    setImage(img);
    setEntity(currentEntity);
    setupMatrices();
    invalidate();
  }

  public void setPathEntity(String imgPath, int currentEntity) {
    entityFactory = new EntityFactory();
    setImage(imgPath);
    setEntity(currentEntity);
    setupMatrices();
    invalidate();
  }

  /**
   * Keeps photo and background but reloads shape and mask and refits everything.
   */
  public void changeEntity(int newEntityId) {
    setEntity(newEntityId);
    resetMatrices();
    invalidate();
  }

  /**
   * Without saveLayer, SRC_IN would also combine the photo with the background; the layer confines
   * it to the shape, and the result is composited before the mask goes on top.
   */
  private void drawLayers(Canvas canvas) {
    if (hasAllBitmaps()) {
      canvas.drawBitmap(bitmapBackgroundBlured, matrixBackgroundBlured, paint);
      int checkPoint = canvas.saveLayer(viewRect, null, Canvas.ALL_SAVE_FLAG);
      canvas.drawBitmap(bitmapMaskShape, matrixMaskShape, paint);
      canvas.drawBitmap(bitmapImage, matrixImage, xferPaint);
      canvas.restoreToCount(checkPoint);
      canvas.drawBitmap(bitmapMaskImage, matrixMaskImage, paint);
    }
  }

  /**
   * Angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0; only its change
   * from baseRotation is used.
   */
  private float computeRotationAngle(MotionEvent event) {
    double dx = event.getX(0) - event.getX(1);
    double dy = event.getY(0) - event.getY(1);
    return (float) Math.toDegrees(Math.atan2(dy, dx));
  }

  /**
   * Tests only the first pointer, truncated to whole pixels. Before setupMatrices has run there is
   * no mask and nothing is inside.
   */
  private boolean isInsideMask(MotionEvent event) {
    return maskRect != null && maskRect.contains((int) event.getX(0), (int) event.getY(0));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    drawLayers(canvas);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // With an AT_MOST spec, resolveSizeAndState returns the smaller of this and the parent's size;
    // with EXACTLY it returns the parent's size.
    final int desiredW = getPaddingLeft()
        + getPaddingRight()
        + getSuggestedMinimumWidth();
    // Square view: the height follows the resolved width
    int w = resolveSizeAndState(desiredW, widthMeasureSpec, 1);
    DebugLog.log(TAG, "resolveSizeAndState w=" + w + "_h=" + w);
    setMeasuredDimension(w, w);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        // Returning false declines the whole gesture, so its later events are not delivered here.
        if (!isInsideMask(event)) {
          return false;
        }
        // Every move rebuilds from this snapshot, so transforms do not compound across events.
        savedImageMatrix.set(matrixImage);
        downPoint.set(event.getX(), event.getY());
        touchMode = MODE_DRAG;
        invalidate();
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        // A second finger within 10 pixels leaves the mode unchanged, but baseRotation is recorded
        // either way.
        baseDistance = getPointerDistance(event);
        if (baseDistance > 10f) {
          savedImageMatrix.set(matrixImage);
          computeMidPoint(midPoint, event);
          touchMode = MODE_ZOOM;
        }
        baseRotation = computeRotationAngle(event);
        break;
      case MotionEvent.ACTION_MOVE:
        // Moves whose first pointer leaves maskRect are consumed but ignored, freezing the photo
        // until the finger returns.
        if (!isInsideMask(event)) {
          return true;
        }

        if (touchMode == MODE_DRAG) {
          matrixImage.set(savedImageMatrix);
          // Offset of the first pointer from the down point, applied to the snapshot.
          float rawX = event.getX() - downPoint.x;
          float rawY = event.getY() - downPoint.y;
          matrixImage.postTranslate(rawX, rawY);
        } else if (touchMode == MODE_ZOOM) {
          float newDist = getPointerDistance(event);
          if (newDist > 10f) {
            matrixImage.set(savedImageMatrix);
            // Relative to the pinch start: fingers spreading from 200 to 300 pixels apart give 1.5
            // about the starting midpoint.
            float newScale = newDist / baseDistance;
            matrixImage.postScale(newScale, newScale, midPoint.x, midPoint.y);
          }
          if (bitmapImage != null && event.getPointerCount() == 2) {
            currentRotation = computeRotationAngle(event);
            // Total turn since the second finger went down: from 30 to 75 degrees gives 45.
            float rawRotation = currentRotation - baseRotation;
            DebugLog.log(TAG, "rotation value=" + rawRotation);
            // The pivot is the photo's centre as the matrix now places it.
            float[] actualXYRotate = {bitmapImage.getWidth() / 2F, bitmapImage.getHeight() / 2F};
            matrixImage.mapPoints(actualXYRotate);
            float x = actualXYRotate[0];
            float y = actualXYRotate[1];
            DebugLog.log(TAG, "bitmap: w=" + bitmapImage.getWidth() + "_h=" + bitmapImage.getHeight());
            matrixImage.postRotate(rawRotation, x, y);
          }
        }
        invalidate();
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_POINTER_UP:
        // Lifting any finger ends the gesture, so later moves do nothing until a second finger
        // lands wide enough to zoom.
        touchMode = MODE_NONE;
        break;
      default:
        return true;
    }
    return true;
  }

  /* Getters/Setters */
  public void setBackgroundImage(String backgroundImagePath) {
    if (backgroundImagePath != null) {
      File img = new File(backgroundImagePath);
      if (img.exists()) {
        Bitmap bitmapTemp = new BitmapLoader2(context)
            .loadWithMaxSize(backgroundImagePath, (int) viewRect.width());
        bitmapBackgroundBlured = BitmapUtils.recycle(bitmapBackgroundBlured);
        bitmapBackgroundBlured = BitmapUtils.blur(getContext(), bitmapTemp, blurRadius);
        // The unblurred load serves only as blur input and is recycled afterwards.
        BitmapUtils.recycle(bitmapTemp);
        matrixBackgroundBlured.reset();
        fitBackgroundMatrix();
        invalidate();
      }
    }
  }

  public void setBackgroundImage(Bitmap bitmap) {
    if (!BitmapUtils.isValid(bitmap)) {
      return;
    }
    // The blur works on the version BitmapUtils.resize returns at the view width, which is
    // recycled after fitting.
    Bitmap bitmapSmall = BitmapUtils.resize(bitmap, (int) viewRect.width());
    bitmapBackgroundBlured = BitmapUtils.recycle(bitmapBackgroundBlured);
    bitmapBackgroundBlured = BitmapUtils.blur(getContext(), bitmapSmall, blurRadius);
    matrixBackgroundBlured.reset();
    fitBackgroundMatrix();
    BitmapUtils.recycle(bitmapSmall);
    invalidate();
  }

  /**
   * Blurs at the bitmap's own size; fitBackgroundMatrix then scales the result to cover the view.
   */
  public void setBackgroundImageBm(Bitmap bitmap) {

    if (bitmap == null) {
      return;
    }
    bitmapBackgroundBlured = BitmapUtils.recycle(bitmapBackgroundBlured);
    bitmapBackgroundBlured = BitmapUtils.blur(getContext(), bitmap, blurRadius);
    matrixBackgroundBlured.reset();
    fitBackgroundMatrix();
    invalidate();
  }

  /**
   * Stores the passed bitmap without resizing and rebuilds the blurred background from it; null
   * leaves both unchanged.
   */
  private void setImage(Bitmap image) {
    if(image == null) return;
    bitmapImage = BitmapUtils.recycle(bitmapImage);
    bitmapImage = image;

    bitmapBackgroundBlured = BitmapUtils.recycle(bitmapBackgroundBlured);
    bitmapBackgroundBlured = BitmapUtils.blur(getContext(), bitmapImage, blurRadius);
  }

  public Bitmap getBitmapBackgroundBlured() {
    return bitmapBackgroundBlured;
  }

  /**
   * These bitmap setters change no matrix and do not redraw; callers must refit and invalidate
   * themselves.
   */
  public void setBitmapBackgroundBlured(Bitmap bitmapBackgroundBlured) {
    this.bitmapBackgroundBlured = BitmapUtils.recycle(this.bitmapBackgroundBlured);
    this.bitmapBackgroundBlured = bitmapBackgroundBlured;
  }

  public Bitmap getBitmapImage() {
    return bitmapImage;
  }

  public void setBitmapImage(Bitmap bitmapImage) {
    this.bitmapImage = BitmapUtils.recycle(this.bitmapImage);
    this.bitmapImage = bitmapImage;
  }

  public Bitmap getBitmapMaskImage() {
    return bitmapMaskImage;
  }

  public void setBitmapMaskImage(Bitmap bitmapMaskImage) {
    this.bitmapMaskImage = BitmapUtils.recycle(this.bitmapMaskImage);
    this.bitmapMaskImage = bitmapMaskImage;
  }

  public Bitmap getBitmapMaskShape() {
    return bitmapMaskShape;
  }

  public void setBitmapMaskShape(Bitmap bitmapMaskShape) {
    this.bitmapMaskShape = BitmapUtils.recycle(this.bitmapMaskShape);
    this.bitmapMaskShape = bitmapMaskShape;
  }

  /**
   * Replaces the photo and refits it to maskRect, dropping any user transform; setupMatrices must
   * have run.
   */
  public void setForegroundImage(Bitmap bitmap) {
    if (bitmap == null) {
      return;
    }
    this.bitmapImage = BitmapUtils.recycle(this.bitmapImage);
    this.bitmapImage = bitmap;
    matrixImage.reset();
    updateImageMatrix();
    invalidate();
  }

  public Matrix getMatrixBackgroundBlured() {
    return matrixBackgroundBlured;
  }

  public void setMatrixBackgroundBlured(Matrix matrixBackgroundBlured) {
    this.matrixBackgroundBlured = matrixBackgroundBlured;
  }

  public Matrix getMatrixImage() {
    return matrixImage;
  }

  /**
   * Stores the reference, so later gestures and refits change the passed object in place.
   */
  public void setMatrixImage(Matrix matrixImage) {
    this.matrixImage = matrixImage;
  }

  public Matrix getMatrixMaskImage() {
    return matrixMaskImage;
  }

  public void setMatrixMaskImage(Matrix matrixMaskImage) {
    this.matrixMaskImage = matrixMaskImage;
  }

  public Matrix getMatrixMaskShape() {
    return matrixMaskShape;
  }

  public void setMatrixMaskShape(Matrix matrixMaskShape) {
    this.matrixMaskShape = matrixMaskShape;
  }

  public RectF getViewRect() {
    return viewRect;
  }

  /**
   * Centre-crop fit: the bitmap is centred at its own size, then scaled by the larger ratio about
   * the view centre. A 1080x720 blur in a 1080 square gets scale 1.5, so the height fills and the
   * width spans 1620. The method appends, so the matrix must be new or reset.
   */
  public void fitBackgroundMatrix() {
    int bw = bitmapBackgroundBlured.getWidth();
    int bh = bitmapBackgroundBlured.getHeight();
    float scaleW = viewRect.width() / bw;
    float scaleH = viewRect.height() / bh;
    float scaleFit = Float.compare(scaleW, scaleH) < 0 ? scaleH : scaleW;
    float centerX = (viewRect.width() - bw) / 2F;
    float centerY = (viewRect.height() - bh) / 2F;
    matrixBackgroundBlured.postTranslate(centerX, centerY);
    matrixBackgroundBlured.postScale(scaleFit, scaleFit, viewRect.centerX(), viewRect.centerY());
  }

  /**
   * Unlike setImage(String), it checks no permissions and keeps the current blurred background.
   */
  public void setForegroundImage(String foregroundImagePath) {
    if (foregroundImagePath != null) {
      File img = new File(foregroundImagePath);
      if (img.exists()) {
        bitmapImage = BitmapUtils.recycle(bitmapImage);
        bitmapImage = new BitmapLoader2(context)
            .loadWithMaxSize(foregroundImagePath, (int) viewRect.width());
        matrixImage.reset();
        updateImageMatrix();
        invalidate();
      }
    }
  }

  /**
   * When isSetDefault is false, the user's transform stays and is applied to the resized bitmap's
   * pixel size.
   */
  public void setForegroundImage(Bitmap bitmap, boolean isSetDefault) {
    if (!BitmapUtils.isValid(bitmap)) {
      return;
    }
    bitmapImage = BitmapUtils.recycle(this.bitmapImage);
    bitmapImage = BitmapUtils.resize(bitmap, (int) viewRect.width());
    if (isSetDefault) {
      matrixImage.reset();
      updateImageMatrix();
    }
    invalidate();
  }

  /**
   * Of the fields it releases, only entityFactory is set to null; the other released objects stay
   * referenced by their fields.
   */
  public void release() {
    entityId = -1;
    touchMode = MODE_NONE;
    baseDistance = 1F;
    baseRotation = 0F;
    currentRotation = 0F;

    if (entityFactory != null) {
      entityFactory.release();
      entityFactory = null;
    }
    BitmapUtils.recycleAll(bitmapBackgroundBlured,
        bitmapImage,
        bitmapMaskImage,
        bitmapMaskShape);

    ViewUtils.releaseAll(matrixBackgroundBlured,
        matrixImage,
        matrixMaskImage,
        matrixMaskShape,
        config,
        viewRect,
        paint,
        xferPaint,
        maskRect,
        savedImageMatrix,
        downPoint,
        midPoint);
  }
}
