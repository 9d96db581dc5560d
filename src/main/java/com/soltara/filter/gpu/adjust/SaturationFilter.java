package com.soltara.filter.gpu.adjust;

import android.graphics.ColorMatrix;

/** Mixes the colours with their grey: 0 is grey, 1 leaves the photo as it is, above 1 is more vivid. */
public class SaturationFilter extends AdjustFilter {

    public SaturationFilter(float value) {
        super(value);
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(value);
        return matrix;
    }
}
