/*
 * Moves each pixel's texture lookup by a pseudo-random amount scaled by the slider, which gives a
 * grainy jitter. The constructor sets the shader and starts the clock. initShaderHandles finds the
 * offset, sliderValue and isActive uniforms, and onDraw updates the inherited mTime while
 * mAnimating is set. bindShaderValues uploads mTime, sliderValue and sIsActive; when isActive is 0
 * the jittered lookup is drawn, and otherwise the plain texel is drawn.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class NoiseJitterFilter2 extends FilterRender {

    private int offsetLocation;
    private long lastTime;
    private int sliderLocation;
    private final String sliderName = "sliderValue";
    private float sliderValue = 0.5f;

    private String offsetName = "offset";

    public NoiseJitterFilter2() {
        // rand() depends only on the coordinate, and both components of rnd come from the same
        // call. Each pixel therefore moves the same distance in x and y, toward larger
        // coordinates. fract keeps rnd in [0,1), so the shift stays below 0.05 * sliderValue; at a
        // slider of 0.5 that is under 0.025 of the texture size.
        setFragmentShader("precision mediump float;\n" +
                  "uniform sampler2D inputImageTexture;\n" +
                  "uniform float offset;\n" +
                  "varying vec2 textureCoordinate;\n" +
                  "uniform lowp float sliderValue;\n" +
                  "uniform lowp int isActive;\n"+
                  "lowp float rand(lowp vec2 uv) {\n" +
                  "    lowp float a = dot(uv, vec2(92., 80.));\n" +
                  "    lowp float b = dot(uv, vec2(41., 62.));\n" +
                  "    lowp float x = sin(a) + cos(b) * 51.;\n" +
                  "    return fract(x);\n" +
                  "}\n" +
                  "void main()\n" +
                  "{\n" +
                  "    lowp vec2 iResolution = vec2(1.0,1.0);\n" +
                  "    lowp vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
                  "    lowp vec2 rnd = vec2(rand(uv), rand(uv));\n" +
                  "    uv += (rnd * sliderValue ) * 0.05 ;\n" +
                "if(isActive==0){\n" +
                  "gl_FragColor = texture2D(inputImageTexture, uv);\n" +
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
        // Stored without clamping. A value of 0 gives no shift, and a negative value moves the
        // lookups toward smaller coordinates.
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
