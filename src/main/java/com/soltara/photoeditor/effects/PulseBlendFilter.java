package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class PulseBlendFilter extends FilterRender {

    private final String sliderName = "sliderValue";
    private int offsetLocation;
    private String offsetName = "offset";
    private long startTime;
    private float intensity = 0.51f;
    private int sliderValueLocation;


    public PulseBlendFilter() {
        // In the shader, time is the fraction of offset / sliderValue, so one pulse lasts
        // sliderValue units of offset. With the default 0.51 and the phase rate from onDraw(), that
        // is about 0.11 s. The overlay is sampled pulled toward the centre by that fraction and
        // blended at weight 0.5 * (0.6 - fraction), which is 0.3 at the start of each pulse.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp float sliderValue;\n" +
                "\n" +
                "uniform lowp int isActive;\n" +
                "void main()\n" +
                "{\n" +
                "     highp vec2 uv = textureCoordinate;\n" +
                "     highp float time = mod(offset/sliderValue,1.0);\n" +
                "     highp vec4 base = texture2D(inputImageTexture,uv);\n" +
                "     uv.x += (0.5-uv.x)*fract(time);\n" +
                "     uv.y += (0.5-uv.y)*fract(time);\n" +
                "     //uv.y += (1.0-uv.y)*fract(time);\n" +
                "     highp vec4 overlay = texture2D(inputImageTexture,uv);\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = mix(base,overlay,0.5 * (0.6-fract(time)));\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDraw() {
        super.onDraw();
        // This is the same mAnimating-gated phase as RippleFilter4: 0.75 cycles per second in
        // radians, restarting after 20 s.
        if (mAnimating) {
            long t = System.currentTimeMillis() - startTime;
            if (t > 20000) {
                startTime = System.currentTimeMillis();
            }
            float currentTime = t / 1000.0f;
            mTime = currentTime * 2.0f * 3.14159f * 0.75f;
        }
    }

    @Override
    public void adjust(float value) {

        // A value of exactly 0.5 becomes 0.51, the field default.
        if (value == 0.5f) {
            value = 0.51f;
        }

        intensity = value;
        // Zero becomes 0.1 because the shader divides offset by sliderValue.
        if (value == 0) {
            intensity = 0.1f;
        }

    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glUniform1f(offsetLocation, mTime);
        GLES20.glUniform1f(sliderValueLocation, intensity);
        GLES20.glUniform1i(mIsActiveHandle, sIsActive);
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        offsetLocation = GLES20.glGetUniformLocation(mProgramHandle, offsetName);
        sliderValueLocation = GLES20.glGetUniformLocation(mProgramHandle, sliderName);
        mIsActiveHandle = GLES20.glGetUniformLocation(mProgramHandle, "isActive");
    }
}
