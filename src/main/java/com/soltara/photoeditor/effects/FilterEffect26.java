/*
 * Quantises each colour channel to a number of steps set by a slider, with no animation. adjust
 * stores the value, and bindShaderValues sends it with isActive on each draw. A nonzero isActive
 * shows the input unchanged.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Posterize. Each channel is cut to 2 + 14 * slider levels.
 */
public class FilterEffect26 extends FilterRender {
    private int sliderLocation;
    private final String sliderName = "sliderValue";
    private float sliderValue = 0.5f;

    public FilterEffect26() {
        // levels is floor(2 + 14s): 2 at 0, 9 at 0.5 and 16 at 1. With 9 levels a channel of 0.5
        // gives floor(4.5)/8 = 0.5, and 0.3 gives floor(2.7)/8 = 0.25. A channel of 1.0 gives 9/8,
        // which a normalised colour buffer clamps to 1.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "void main()\n" +
                "{\n" +
                "    float levels = floor(2.0 + sliderValue * 14.0);\n" +
                "    vec4 tc = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    vec4 fragColor = vec4(floor(tc.rgb * levels) / (levels - 1.0), 1.0);\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = fragColor;\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");
    }

    @Override
    public void adjust(float value) {
        sliderValue = value;
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glUniform1f(this.sliderLocation, this.sliderValue);
        GLES20.glUniform1i(this.mIsActiveHandle, sIsActive);
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        this.sliderLocation = GLES20.glGetUniformLocation(this.mProgramHandle, sliderName);
        this.mIsActiveHandle = GLES20.glGetUniformLocation(mProgramHandle, "isActive");
    }
}
