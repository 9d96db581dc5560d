package com.soltara.filter.gpu.adjust;

import android.graphics.ColorMatrix;

/** White balance: value above 0 warms (more red, less blue), below 0 cools; 0 leaves the photo as it is. */
public class WarmthFilter extends AdjustFilter {

    /** The two ints of the callers' constructor select nothing here. */
    public WarmthFilter(float value, int unusedA, int unusedB) {
        super(value);
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        return scaleMatrix(1 + 0.2f * value, 1 + 0.05f * value, 1 - 0.2f * value, 0);
    }
}
