package com.soltara.photoeditor.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Pairs a bitmap with a matrix and flags. Constructor and setters store the given references, so
 * later changes to that Matrix show here.
 */
public class BitmapMatrix {
    private Bitmap bitmap;
    private Matrix matrix;
    private int flags;

    public BitmapMatrix(Bitmap bitmap, Matrix matrix, int flags) {
        this.bitmap = bitmap;
        this.matrix = matrix;
        this.flags = flags;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public int getFlags() {
        return flags;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
