package com.soltara.photoeditor.mirror;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * One mirror style: two or four panels that all draw the same source crop. Panel one is drawn as
 * it is; the later panels are drawn under their flip matrices. moveDirection tells MirrorView
 * along which axis a drag moves the crop, and focusBounds is the union of the panels.
 */
public class MirrorTransform {
    public int panelCount;
    public RectF firstRect;
    public RectF secondRect;
    public RectF thirdRect;
    public RectF fourthRect;
    public Matrix secondMatrix;
    public Matrix thirdMatrix;
    public Matrix fourthMatrix;
    public int moveDirection;
    public RectF focusBounds;
    private final RectF bounds;
    private final Rect sourceRect = new Rect();

    public MirrorTransform(int panelCount, RectF sourceCrop, RectF firstRect, RectF secondRect,
                           Matrix secondMatrix, int moveDirection, RectF focusBounds) {
        this(panelCount, sourceCrop, firstRect, secondRect, null, null, secondMatrix, null, null,
                moveDirection, focusBounds);
    }

    public MirrorTransform(int panelCount, RectF sourceCrop, RectF firstRect, RectF secondRect,
                           RectF thirdRect, RectF fourthRect, Matrix secondMatrix, Matrix thirdMatrix,
                           Matrix fourthMatrix, int moveDirection, RectF focusBounds) {
        this.panelCount = panelCount;
        this.bounds = new RectF(sourceCrop);
        this.firstRect = firstRect;
        this.secondRect = secondRect;
        this.thirdRect = thirdRect;
        this.fourthRect = fourthRect;
        this.secondMatrix = secondMatrix;
        this.thirdMatrix = thirdMatrix;
        this.fourthMatrix = fourthMatrix;
        this.moveDirection = moveDirection;
        this.focusBounds = focusBounds;
        updateRoundedBounds();
    }

    /** The live source crop in source pixels; a drag moves it in place. */
    public RectF getBounds() {
        return bounds;
    }

    public void setBounds(RectF crop) {
        bounds.set(crop);
        updateRoundedBounds();
    }

    public void updateRoundedBounds() {
        bounds.round(sourceRect);
    }

    public Rect getSourceRect() {
        return sourceRect;
    }
}
