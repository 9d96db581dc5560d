package com.me.hoavt.photo.pip.sticker;

import android.graphics.Bitmap;

/**
 * What the PIP view reports: a sticker picked (258) or a tap on no sticker (-1), a text sticker
 * tapped, a flip handle tapped, and the composite made by saveImage.
 */
public interface StickerListener {
  void onStickerEvent(int event);

  void onEditText(int position);

  void onFlipHorizontal();

  void onFlipVertical();

  void onSaveBitmap(Bitmap bitmap);
}
