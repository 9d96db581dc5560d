package com.soltara.photoeditor.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Pairs a bitmap with a matrix and an alpha. Constructor and setters store the given references, so
 * later changes to that Matrix show here.
 */
public class BitmapMatrix {
    private Bitmap bitmap;
    private Matrix matrix;
    private int alpha;

    public BitmapMatrix(Bitmap bitmap, Matrix matrix, int alpha) {
        this.bitmap = bitmap;
        this.matrix = matrix;
        this.alpha = alpha;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
