package com.me.hoavt.photo.pip.e;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.soltara.photoeditor.imaging.BlurUtils;

public class BitmapUtils {

  public static boolean isValid(Bitmap bitmap) {
    return bitmap != null && !bitmap.isRecycled();
  }

  /** Always returns null, for the caller to clear its field with. */
  public static Bitmap recycle(Bitmap bitmap) {
    if (isValid(bitmap)) {
      bitmap.recycle();
    }
    return null;
  }

  public static void recycleAll(Bitmap... bitmaps) {
    for (Bitmap bitmap : bitmaps) {
      recycle(bitmap);
    }
  }

  /** A new bitmap of the given width, the aspect kept. */
  public static Bitmap resize(Bitmap bitmap, int width) {
    int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
    Bitmap result = Bitmap.createScaledBitmap(bitmap, width, height, true);
    return result == bitmap ? bitmap.copy(bitmap.getConfig(), true) : result;
  }

  /** An ALPHA_8 copy of the shape; the source is recycled. */
  public static Bitmap prepareBitmap(Bitmap bitmap) {
    Bitmap alpha = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ALPHA_8);
    new Canvas(alpha).drawBitmap(bitmap, 0, 0, null);
    bitmap.recycle();
    return alpha;
  }

  /** A blurred copy; the input is left as it is. */
  public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
    return BlurUtils.stackBlur(bitmap, radius, false);
  }
}
