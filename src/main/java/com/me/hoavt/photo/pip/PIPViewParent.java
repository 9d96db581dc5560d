/*
 * Holds the stickers in a StickerList whose selected index ties together selection, drawing and
 * touch handling. Drawing, on screen or into saveImage's bitmap, puts the picture down through the
 * superclass and then each sticker in list order, so later ones lie on top. onTouchEvent starts a
 * gesture on ACTION_DOWN and keeps it until an up or pointer up. On each move it rebuilds the
 * current sticker's matrix from the copy saved at the start. Every listener call is skipped while
 * no listener is set.
 */
package com.me.hoavt.photo.pip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.me.hoavt.photo.pip.sticker.StickerItem;
import com.me.hoavt.photo.pip.sticker.StickerListener;
import com.me.hoavt.photo.pip.sticker.StickerText;

import java.util.ArrayList;

/**
 * The PIP picture with image and text stickers over it. A touch on a sticker selects and moves it
 * (two fingers or the scale handle scale and rotate it); a touch elsewhere clears the selection
 * through the listener and goes to the photo.
 */
public class PIPViewParent extends PIPView {
  private static final int EVENT_NONE = -1;
  private static final int EVENT_SELECTED = 258;
  private static final int STICKER_NONE = 0;
  private static final int STICKER_DRAG = 1;
  private static final int STICKER_PINCH = 2;
  private static final int STICKER_HANDLE = 3;

  private StickerList stickers = new StickerList();
  private StickerListener listener;
  private int stickerMode = STICKER_NONE;
  /**
   * The current sticker's matrix at gesture start; every move sets the matrix back to it and
   * applies the whole change since the down, so rounding does not build up.
   */
  private Matrix savedStickerMatrix = new Matrix();
  private float downX;
  private float downY;
  /**
   * Length and angle, in degrees, of the reference vector at gesture start: from the sticker
   * centre to the finger for the handle, from finger to finger for a pinch.
   */
  private float baseDistance;
  private float baseAngle;

  /** The stickers in drawing order and the index of the current one, -1 for none. */
  public static class StickerList extends ArrayList<StickerItem> {
    private int selectedIndex = -1;

    public int getSelectedIndex() {
      return selectedIndex;
    }
  }

  public PIPViewParent(@NonNull Context context) {
    super(context);
  }

  public PIPViewParent(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public void setSourceImage(Bitmap image, int entityId) {
    setBitmapEntity(image, entityId);
  }

  public void setStickerListener(StickerListener listener) {
    this.listener = listener;
  }

  /** Adds the sticker in the middle of the view and makes it the current one. */
  public void addSticker(StickerItem sticker) {
    // Content is drawn centred on the origin, so this moves the sticker's centre onto the view's
    // centre after whatever scale its setter set.
    sticker.getMatrix().postTranslate(getViewRect().centerX(), getViewRect().centerY());
    // Clears the old marks first, so only the new sticker is marked.
    clearSelection();
    stickers.add(sticker);
    setCurrentIndex(stickers.size() - 1);
    sticker.selected = true;
    invalidate();
  }

  public StickerItem getCurrentSticker() {
    return stickers.selectedIndex == -1 ? null : stickers.get(stickers.selectedIndex);
  }

  public StickerList getStickerViewList() {
    return stickers;
  }

  public void setCurrentIndex(int index) {
    stickers.selectedIndex = index;
  }

  /** Unmarks every sticker; the listener is not told. */
  public void clearSelection() {
    for (StickerItem sticker : stickers) {
      sticker.selected = false;
    }
  }

  /** Draws the picture and the stickers, without selection marks, into a new bitmap for the listener. */
  public void saveImage() {
    int size = (int) getViewRect().width();
    Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    // The superclass draws only the picture; the stickers follow with their selection marks turned
    // off.
    super.onDraw(canvas);
    for (StickerItem sticker : stickers) {
      sticker.draw(canvas, false);
    }
    if (listener != null) {
      listener.onSaveBitmap(bitmap);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    for (StickerItem sticker : stickers) {
      sticker.draw(canvas, true);
    }
  }

  /**
   * Text stickers report onEditText with their index instead of the selection event.
   */
  private void select(int index) {
    clearSelection();
    setCurrentIndex(index);
    stickers.get(index).selected = true;
    invalidate();
    if (listener == null) {
      return;
    }
    if (stickers.get(index) instanceof StickerText) {
      listener.onEditText(index);
    } else {
      listener.onStickerEvent(EVENT_SELECTED);
    }
  }

  /** Runs the sticker's handle at the point; true when there was one. */
  private boolean onHandle(StickerItem current, float x, float y) {
    switch (current.findHandle(x, y)) {
      case StickerItem.HANDLE_DELETE:
        // Removal clears the current index, so the next touch sees no current sticker.
        stickers.remove(current);
        setCurrentIndex(-1);
        invalidate();
        if (listener != null) {
          listener.onStickerEvent(EVENT_NONE);
        }
        return true;
      case StickerItem.HANDLE_FLIP_H:
        if (listener != null) {
          listener.onFlipHorizontal();
        }
        return true;
      case StickerItem.HANDLE_FLIP_V:
        if (listener != null) {
          listener.onFlipVertical();
        }
        return true;
      case StickerItem.HANDLE_SCALE:
        // The sticker's centre in view coordinates; the vector from it to the finger is the base
        // for scaling and rotating.
        float[] centre = current.mapCorner(0, 0);
        startTransform(STICKER_HANDLE, current, x - centre[0], y - centre[1]);
        return true;
      default:
        return false;
    }
  }

  /**
   * Example: dx 30 and dy 40 give baseDistance 50 and baseAngle about 53.13 degrees.
   */
  private void startTransform(int mode, StickerItem sticker, float dx, float dy) {
    stickerMode = mode;
    savedStickerMatrix.set(sticker.getMatrix());
    baseDistance = (float) Math.hypot(dx, dy);
    baseAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    StickerItem current = getCurrentSticker();
    float x = event.getX();
    float y = event.getY();
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        stickerMode = STICKER_NONE;
        // Handles are tested only on the current sticker while it is marked; a hit ends the down
        // here.
        if (current != null && current.selected && onHandle(current, x, y)) {
          return true;
        }
        // Runs from the last sticker to the first, so where stickers overlap the one drawn on top
        // is picked.
        for (int i = stickers.size() - 1; i >= 0; i--) {
          if (stickers.get(i).contains(x, y)) {
            select(i);
            stickerMode = STICKER_DRAG;
            savedStickerMatrix.set(stickers.get(i).getMatrix());
            downX = x;
            downY = y;
            return true;
          }
        }
        if (listener != null) {
          listener.onStickerEvent(EVENT_NONE);
        }
        return super.onTouchEvent(event);
      case MotionEvent.ACTION_POINTER_DOWN:
        // A second finger turns an active drag or handle gesture into a pinch on the current
        // sticker, with the vector between the two fingers as its base.
        if (stickerMode != STICKER_NONE && current != null && event.getPointerCount() == 2) {
          startTransform(STICKER_PINCH, current,
              event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
          return true;
        }
        break;
      case MotionEvent.ACTION_MOVE:
        if (stickerMode == STICKER_NONE || current == null) {
          break;
        }
        Matrix matrix = current.getMatrix();
        matrix.set(savedStickerMatrix);
        if (stickerMode == STICKER_DRAG) {
          matrix.postTranslate(x - downX, y - downY);
        } else if (stickerMode == STICKER_HANDLE || event.getPointerCount() == 2) {
          // Read after the reset, so this is the centre at gesture start; scaling and rotating
          // about it keep it fixed.
          float[] centre = current.mapCorner(0, 0);
          boolean pinch = stickerMode == STICKER_PINCH;
          float dx = pinch ? event.getX(0) - event.getX(1) : x - centre[0];
          float dy = pinch ? event.getY(0) - event.getY(1) : y - centre[1];
          // A zero base, with the finger on the centre, leaves the scale at 1 instead of dividing
          // by zero. Example: a base of 50 that is now 100, with the angle going from 53.13 to
          // 143.13 degrees, gives scale 2 and a 90 degree turn.
          float scale = baseDistance == 0 ? 1 : (float) Math.hypot(dx, dy) / baseDistance;
          float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) - baseAngle;
          matrix.postScale(scale, scale, centre[0], centre[1]);
          matrix.postRotate(angle, centre[0], centre[1]);
        }
        invalidate();
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_POINTER_UP:
        // Lifting any finger ends the sticker gesture, so after a pinch the remaining finger does
        // not drag.
        if (stickerMode != STICKER_NONE) {
          stickerMode = STICKER_NONE;
          return true;
        }
        break;
    }
    // True while a sticker gesture runs; otherwise the superclass decides.
    return stickerMode != STICKER_NONE || super.onTouchEvent(event);
  }
}
