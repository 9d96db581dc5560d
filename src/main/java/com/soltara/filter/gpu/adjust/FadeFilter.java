package com.soltara.filter.gpu.adjust;

import android.graphics.ColorMatrix;

/** Lifts the blacks and lowers the whites by value (0..1), a washed-out look; 0 leaves the photo as it is. */
public class FadeFilter extends AdjustFilter {

    /** The int of the callers' constructor selects nothing here. */
    public FadeFilter(float value, int unused) {
        super(value);
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        float scale = 1 - 0.35f * value;
        return scaleMatrix(scale, scale, scale, 0.25f * value * 255);
    }
}
