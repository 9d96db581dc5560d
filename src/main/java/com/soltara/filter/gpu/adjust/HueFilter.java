/*
 * Turns hues with a colour matrix that mixes the identity, a cosine term and a sine term; alpha
 * passes through.
 */
package com.soltara.filter.gpu.adjust;

import android.graphics.ColorMatrix;

/** Turns the hues by value degrees around the grey axis, keeping luminance; 0 leaves the photo as it is. */
public class HueFilter extends AdjustFilter {
    private static final float[] LUMA = {0.213f, 0.715f, 0.072f};
    private static final float[] SIN = {
            -0.213f, -0.715f, 0.928f,
            0.143f, 0.140f, -0.283f,
            -0.787f, 0.715f, 0.072f};

    public HueFilter(float value) {
        super(value);
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        double radians = Math.toRadians(value);
        // Less 1, so at 0 degrees both terms vanish and the matrix is the identity.
        float cos = (float) Math.cos(radians) - 1;
        float sin = (float) Math.sin(radians);
        float[] m = new float[20];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                float identity = row == col ? 1 : 0;
                // Each row of SIN sums to 0, as does each row of identity minus LUMA, so greys
                // stay grey.
                m[row * 5 + col] = identity + cos * (identity - LUMA[col]) + sin * SIN[row * 3 + col];
            }
        }
        m[18] = 1;
        return new ColorMatrix(m);
    }
}
