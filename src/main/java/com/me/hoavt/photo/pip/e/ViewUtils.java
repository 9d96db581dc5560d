package com.me.hoavt.photo.pip.e;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public class ViewUtils {

  /** Resets the matrices, paints, rects and points given; anything else is left as it is. */
  public static void releaseAll(Object... objects) {
    for (Object o : objects) {
      if (o instanceof Matrix) {
        ((Matrix) o).reset();
      } else if (o instanceof Paint) {
        ((Paint) o).reset();
      } else if (o instanceof RectF) {
        ((RectF) o).setEmpty();
      } else if (o instanceof PointF) {
        ((PointF) o).set(0, 0);
      }
    }
  }
}
