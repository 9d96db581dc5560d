package com.soltara.filter.gpu.adjust;

import android.graphics.ColorMatrix;

/** Exposure: multiplies the colours by 2^value (value in stops); 0 leaves the photo as it is. */
public class ToneFilter extends AdjustFilter {

    public ToneFilter(float value) {
        super(value);
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        float gain = (float) Math.pow(2, value);
        return scaleMatrix(gain, gain, gain, 0);
    }
}
