package com.me.hoavt.photo.pip.sticker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.me.hoavt.photo.pip.PIPViewParent;

/**
 * A sticker over the PIP picture. Its content is drawn centred on (0,0) and the matrix places it in
 * the view, so a change of size keeps the centre. The corner handles of a selected sticker are
 * delete (top left), flip horizontal (top right), flip vertical (bottom left) and scale/rotate
 * (bottom right).
 */
public abstract class StickerItem {
  public static final int HANDLE_NONE = -1;
  public static final int HANDLE_DELETE = 0;
  public static final int HANDLE_FLIP_H = 1;
  public static final int HANDLE_FLIP_V = 2;
  public static final int HANDLE_SCALE = 3;
  private static final int[] HANDLE_COLORS = {Color.RED, Color.BLUE, Color.GREEN, 0xFFFF9800};
  protected PIPViewParent parent;
  protected Matrix matrix = new Matrix();
  protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
  private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private int opacity = 255;
  public boolean selected;

  public StickerItem(PIPViewParent parent) {
    this.parent = parent;
    borderPaint.setStrokeWidth(2 * parent.getResources().getDisplayMetrics().density);
  }

  public abstract float getWidth();

  public abstract float getHeight();

  protected abstract void drawContent(Canvas canvas);

  public Matrix getMatrix() {
    return matrix;
  }

  /** The view point of a content corner, -1 or 1 on each axis, or of the centre with 0, 0. */
  public float[] mapCorner(float sx, float sy) {
    float[] p = {sx * getWidth() / 2, sy * getHeight() / 2};
    matrix.mapPoints(p);
    return p;
  }

  public void draw(Canvas canvas, boolean withSelection) {
    canvas.save();
    canvas.concat(matrix);
    paint.setAlpha(opacity);
    drawContent(canvas);
    canvas.restore();
    if (withSelection && selected) {
      float[][] c = {mapCorner(-1, -1), mapCorner(1, -1), mapCorner(-1, 1), mapCorner(1, 1)};
      borderPaint.setColor(Color.WHITE);
      int[] order = {0, 1, 3, 2, 0};
      for (int i = 0; i < 4; i++) {
        canvas.drawLine(c[order[i]][0], c[order[i]][1], c[order[i + 1]][0], c[order[i + 1]][1], borderPaint);
      }
      for (int i = 0; i < 4; i++) {
        borderPaint.setColor(HANDLE_COLORS[i]);
        canvas.drawCircle(c[i][0], c[i][1], handleRadius(), borderPaint);
      }
    }
  }

  private float handleRadius() {
    return 12 * parent.getResources().getDisplayMetrics().density;
  }

  /** Which handle is at the view point, by the corners' order in HANDLE_ values. */
  public int findHandle(float x, float y) {
    float[][] c = {mapCorner(-1, -1), mapCorner(1, -1), mapCorner(-1, 1), mapCorner(1, 1)};
    for (int i = 0; i < 4; i++) {
      if (Math.hypot(x - c[i][0], y - c[i][1]) <= handleRadius() * 1.5f) {
        return i;
      }
    }
    return HANDLE_NONE;
  }

  public boolean contains(float x, float y) {
    Matrix inverse = new Matrix();
    matrix.invert(inverse);
    float[] p = {x, y};
    inverse.mapPoints(p);
    return Math.abs(p[0]) <= getWidth() / 2 && Math.abs(p[1]) <= getHeight() / 2;
  }

  private void postAboutCentre(float scale, float degrees) {
    float[] centre = mapCorner(0, 0);
    matrix.postScale(scale, scale, centre[0], centre[1]);
    matrix.postRotate(degrees, centre[0], centre[1]);
    parent.invalidate();
  }

  private void move(float dx, float dy) {
    matrix.postTranslate(dx, dy);
    parent.invalidate();
  }

  public void rotateLeft() {
    postAboutCentre(1, -2);
  }

  public void rotateRight() {
    postAboutCentre(1, 2);
  }

  public void zoomIn() {
    postAboutCentre(1.05f, 0);
  }

  public void zoomOut() {
    postAboutCentre(0.95f, 0);
  }

  public void moveUp() {
    move(0, -5);
  }

  public void moveDown() {
    move(0, 5);
  }

  public void moveLeft() {
    move(-5, 0);
  }

  public void moveRight() {
    move(5, 0);
  }

  public void flipHorizontal() {
    matrix.preScale(-1, 1);
    parent.invalidate();
  }

  public void flipVertical() {
    matrix.preScale(1, -1);
    parent.invalidate();
  }

  public int getOpacity() {
    return opacity;
  }

  public void setOpacity(int opacity) {
    this.opacity = opacity;
    parent.invalidate();
  }
}
