package com.me.hoavt.photo.pip.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.me.hoavt.photo.pip.PIPViewParent;

/** An asset image as a sticker, first shown at 40% of the view's width on its longer side. */
public class ImageSticker extends StickerItem {
  private Bitmap bitmap;

  public ImageSticker(PIPViewParent parent) {
    super(parent);
  }

  public void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
    float scale = parent.getViewRect().width() * 0.4f / Math.max(bitmap.getWidth(), bitmap.getHeight());
    matrix.setScale(scale, scale);
  }

  @Override
  public float getWidth() {
    return bitmap.getWidth();
  }

  @Override
  public float getHeight() {
    return bitmap.getHeight();
  }

  @Override
  protected void drawContent(Canvas canvas) {
    canvas.drawBitmap(bitmap, -getWidth() / 2, -getHeight() / 2, paint);
  }
}
