/*
 * Shifts the red, green and blue samples sideways by three sine waves that depend on the row, the
 * running clock and a slider. The constructor starts the clock, onDraw converts elapsed time to
 * mTime, adjust keeps the slider, and bindShaderValues uploads offset, sliderValue and isActive.
 * With isActive nonzero the plain input is drawn.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Colour wave. The three channels wave sideways along the rows, each a little out of step,
 * by up to 3% of the width times the slider.
 */
public class FilterEffect27 extends FilterRender {

    private int offsetLocation;
    private long lastTime;
    private int sliderLocation;
    private final String sliderName = "sliderValue";
    private float sliderValue = 0.5f;

    private String offsetName = "offset";

    public FilterEffect27() {
        // The amplitude is slider * 0.03, so 0.015 of the width at 0.5. uv.y * 20 gives about 3.2
        // full waves down the image, and the green and blue phases trail red by 2 and 4 radians.
        // offset moves about 4.71 radians per second, so the waves travel about 0.75 cycles per
        // second. Because each channel is fetched at its own x, edges split into coloured fringes.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float offset;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "void main()\n" +
                "{\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    float a = sliderValue * 0.03;\n" +
                "    float r = texture2D(inputImageTexture, uv + vec2(a * sin(uv.y * 20.0 + offset), 0.0)).r;\n" +
                "    float g = texture2D(inputImageTexture, uv + vec2(a * sin(uv.y * 20.0 + offset + 2.0), 0.0)).g;\n" +
                "    float b = texture2D(inputImageTexture, uv + vec2(a * sin(uv.y * 20.0 + offset + 4.0), 0.0)).b;\n" +
                "    vec4 fragColor = vec4(r, g, b, 1.0);\n" +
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
        // Any float is kept. At 0 all three offsets are zero and the plain image is drawn.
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
