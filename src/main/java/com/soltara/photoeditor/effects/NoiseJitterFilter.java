/*
 * Overlays brief jitter bursts on the image. The shader takes offset modulo 2 and, while that
 * phase is above 1.5, blends the frame half-and-half with a copy shifted by a small time-seeded
 * amount. onDraw advances mTime, bindShaderValues uploads it with sliderValue and the shared
 * isActive flag, and initShaderHandles supplies the locations beforehand. A nonzero isActive
 * overrides the result with the plain input.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class NoiseJitterFilter extends FilterRender {

    private  int offsetLocation;
    private final String sliderUniformName="sliderValue";
    private  int sliderValueLocation;
    private String offsetUniformName="offset";
    private float sliderValue=0.5f;

    private long startTimeMillis;


    public NoiseJitterFilter(){
        super();

        // With offset rising about 4.71 per second, each 2-unit cycle lasts about 0.42 s and the
        // burst fills its last quarter, about 0.11 s. The shift is the same for every pixel in a
        // frame: a rand of 0.237 gives mod(0.237, 0.1) - 0.05 = -0.013, and every shift stays
        // within ±0.05.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp float sliderValue;\n" +
                "\n" +
                "uniform lowp int isActive;\n" +
                "highp float rand(highp vec2 co) {\n" +
                "    return fract(sin(dot(co.xy ,vec2(12.9898,78.233)*3.141)) * 43758.5453);\n" +
                "}\n" +
                "void main()\n" +
                "{\n" +
                "     gl_FragColor = texture2D(inputImageTexture,textureCoordinate);\n" +
                "     highp float t = mod(offset,2.0);\n" +
                "     if (t > 1.5) {\n" +
                "         highp float x = rand(vec2(t));\n" +
                "         highp float y = rand(vec2(x,t));\n" +
                "         x = mod(x,0.1) - 0.05;\n" +
                "         y = mod(y,0.1) - 0.05;\n" +
                "         gl_FragColor = mix(gl_FragColor,texture2D(inputImageTexture,textureCoordinate + vec2(x,y)),0.5);\n" +
                "     }\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = gl_FragColor;\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, " +
                "textureCoordinate" +
                ");\n" +
                "}\n" +
                "}");

        // The clock starts at construction, so the first animated frame measures from here.
        startTimeMillis = System.currentTimeMillis();
    }

    /**
     * This advances only while mAnimating; otherwise the last offset, and any burst in progress,
     * stays fixed.
     */
    @Override
    protected void onDraw() {
        super.onDraw();
        if(mAnimating) {
            long currentMillis = System.currentTimeMillis() - startTimeMillis;
            // restart the animation clock every 20 seconds
            if (currentMillis > 20000) {
                // The frame that trips this still uses the old currentMillis, just over 20000.
                startTimeMillis = System.currentTimeMillis();
            }
            float currentSeconds = ((float) currentMillis) / 1000;

            mTime = currentSeconds * 2.0f * 3.14159f * 0.75f;
        }
    }

    @Override
    public void adjust(float f){
        // Stored unclamped and uploaded as sliderValue on the next bind.
        sliderValue = f;
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glUniform1f(offsetLocation, mTime);
        GLES20.glUniform1f(sliderValueLocation, sliderValue);
        GLES20.glUniform1i(mIsActiveHandle, sIsActive);
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        offsetLocation = GLES20.glGetUniformLocation(this.mProgramHandle, offsetUniformName);
        sliderValueLocation = GLES20.glGetUniformLocation(this.mProgramHandle, sliderUniformName);
        mIsActiveHandle = GLES20.glGetUniformLocation(this.mProgramHandle, "isActive");
    }
}
