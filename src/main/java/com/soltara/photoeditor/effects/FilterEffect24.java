/*
 * Scrolls the texture vertically with wrap-around, by an amount driven by elapsed time and a
 * slider, and brightens the rows sampled at the image's edge. onDraw derives mTime from the clock
 * set in the constructor, adjust stores the slider, and bindShaderValues sends both, plus
 * isActive, to the uniform locations that initShaderHandles looked up. A nonzero isActive bypasses
 * the effect.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Rolling picture. The image scrolls upward in a loop, faster with a higher slider, and a
 * bright line runs along the seam.
 */
public class FilterEffect24 extends FilterRender {

    private int offsetLocation;
    private long lastTime;
    private int sliderLocation;
    private final String sliderName = "sliderValue";
    /**
     * Holds 0.5 until adjust is called; the value is stored without clamping.
     */
    private float sliderValue = 0.5f;

    private String offsetName = "offset";

    public FilterEffect24() {
        // roll advances by offset * 0.05 * (0.2 + slider). At slider 0.5 that is about 0.165 of
        // the height per second, one loop in about 6 s, and at slider 0 it is still 0.047 per
        // second. Sampled rows below 0.01 get 0.5 added to each channel, which forms the line
        // where the wrapped image meets itself.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float offset;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "void main()\n" +
                "{\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    float roll = fract(offset * 0.05 * (0.2 + sliderValue));\n" +
                "    uv.y = fract(uv.y + roll);\n" +
                "    vec4 fragColor = texture2D(inputImageTexture, uv);\n" +
                "    if (uv.y < 0.01) fragColor.rgb += vec3(0.5);\n" +
                "    fragColor.a = 1.0;\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = fragColor;\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");
        this.lastTime = System.currentTimeMillis();
    }

    @Override
    protected void onDraw() {
        super.onDraw();
        if (mAnimating) {
            long t = System.currentTimeMillis() - this.lastTime;
            // restart the animation clock every 20 seconds
            if (t > 20000L) {
                this.lastTime = System.currentTimeMillis();
            }
            this.mTime = (t/1000.0f) * 2.0f * 3.14159f * 0.75f;
        }
    }

    @Override
    public void adjust(float value) {
        sliderValue = value;
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glUniform1f(this.offsetLocation, this.mTime);
        GLES20.glUniform1f(this.sliderLocation, this.sliderValue);
        GLES20.glUniform1i(this.mIsActiveHandle, sIsActive);
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        this.offsetLocation = GLES20.glGetUniformLocation(this.mProgramHandle, this.offsetName);
        this.sliderLocation = GLES20.glGetUniformLocation(this.mProgramHandle, sliderName);
        this.mIsActiveHandle = GLES20.glGetUniformLocation(mProgramHandle, "isActive");
    }
}
