package com.soltara.filter.gpu.adjust;

import android.graphics.ColorMatrix;

/** Scales the colours around mid grey by value; 1 leaves the photo as it is. */
public class ContrastFilter extends AdjustFilter {

    public ContrastFilter(float value) {
        super(value);
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        return scaleMatrix(value, value, value, 127.5f * (1 - value));
    }
}
