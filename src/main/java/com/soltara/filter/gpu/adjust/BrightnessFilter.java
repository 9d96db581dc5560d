package com.soltara.filter.gpu.adjust;

import android.graphics.ColorMatrix;

/** Adds value (-1..1 of full scale) to each colour channel; 0 leaves the photo as it is. */
public class BrightnessFilter extends AdjustFilter {

    public BrightnessFilter(float value) {
        super(value);
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        return scaleMatrix(1, 1, 1, value * 255);
    }
}
