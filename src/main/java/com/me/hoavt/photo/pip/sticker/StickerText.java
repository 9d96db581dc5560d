package com.me.hoavt.photo.pip.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.me.hoavt.photo.pip.PIPViewParent;
import com.soltara.gallery.util.DisplayUtils;
import com.soltara.photoeditor.helpers.BitmapLoader;

/**
 * One line of text as a sticker: size in sp (14 to 44), padding in dp around it (0 to 50), a colour
 * or a repeating pattern image as its fill.
 */
public class StickerText extends StickerItem {
  private String text = "";
  private TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
  private int textSize = 22;
  private int padding = 0;
  private int textAlpha = 255;

  public StickerText(PIPViewParent parent) {
    super(parent);
    textPaint.setColor(Color.WHITE);
    setTextSize(textSize);
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
    parent.invalidate();
  }

  public void setTypeface(Typeface typeface) {
    textPaint.setTypeface(typeface);
    parent.invalidate();
  }

  public void setTextColor(int color) {
    textPaint.setShader(null);
    textPaint.setColor(color);
    parent.invalidate();
  }

  /** Fills the text with the asset image at the path, repeated. */
  public void setPattern(Context context, String assetPath) {
    Bitmap pattern = BitmapLoader.load(context.getResources(), assetPath);
    if (pattern == null) {
      return;
    }
    textPaint.setShader(new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    parent.invalidate();
  }

  public void setTextAlpha(int alpha) {
    textAlpha = alpha;
    parent.invalidate();
  }

  public int getTextSize() {
    return textSize;
  }

  public void setTextSize(int size) {
    textSize = size;
    textPaint.setTextSize(size * parent.getResources().getDisplayMetrics().scaledDensity);
    parent.invalidate();
  }

  public int getPadding() {
    return padding;
  }

  /** The padding around the text, from the settings slider. */
  public void setPadding(int padding) {
    this.padding = padding;
    parent.invalidate();
  }

  /**
   * Moves the text up when its centre would be lower than the middle of the screen part above the
   * bottom menu of this height.
   */
  public void setMenuHeight(float menuHeight) {
    float top = (DisplayUtils.getScreenSize(parent.getContext())[1] - menuHeight) / 2;
    float[] centre = mapCorner(0, 0);
    if (centre[1] > top) {
      matrix.postTranslate(0, top - centre[1]);
      parent.invalidate();
    }
  }

  private float paddingPx() {
    return padding * parent.getResources().getDisplayMetrics().density;
  }

  @Override
  public float getWidth() {
    return textPaint.measureText(text) + 2 * paddingPx();
  }

  @Override
  public float getHeight() {
    return textPaint.descent() - textPaint.ascent() + 2 * paddingPx();
  }

  @Override
  protected void drawContent(Canvas canvas) {
    textPaint.setAlpha(textAlpha * paint.getAlpha() / 255);
    float baseline = -(textPaint.ascent() + textPaint.descent()) / 2;
    canvas.drawText(text, -textPaint.measureText(text) / 2, baseline, textPaint);
  }
}
