/*
 * Blends each pixel with a copy of the image zoomed toward its centre, and the zoom and blend
 * weight cycle with time to form a repeating pulse. onDraw advances the inherited mTime while
 * mAnimating is true, and adjust turns the slider into a cycle length. bindShaderValues sends
 * offset, that length and sIsActive to the locations read in initShaderHandles.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class PulseMixFilter extends FilterRender {
    private int offsetLocation;
    private String offsetName = "offset";
    private long startTime;
    private int sliderLocation;
    private final String sliderName = "sliderValue";
    /**
     * Uploaded as the shader's sliderValue and used as the cycle length in offset units, with
     * phase = mod(offset / strength, 1). The default 3.5 equals adjust(0.5); one pulse then lasts
     * about 3.5 / 4.71 ≈ 0.74 s.
     */
    private float strength = 3.5f;

    public PulseMixFilter() {
        // At phase f, overlay samples uv moved a fraction f toward (0.5, 0.5); for example, f =
        // 0.5 maps (0, 0) to (0.25, 0.25). The mix weight 0.5 * (0.6 - f) is 0.3 at f = 0 and 0 at
        // f = 0.6. It turns negative above that (-0.15 at f = 0.9), which pushes the result away
        // from the overlay.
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

        if (mAnimating) {
            long difference = System.currentTimeMillis() - startTime;
            // restart the animation clock every 20 seconds
            if (difference > 20000) {
                startTime = System.currentTimeMillis();
            }
            // offset grows by about 4.71 per second, and only while mAnimating is true.
            mTime = difference / 1000.0f * 2.0f * 3.14159f * 0.75f;
        }
    }

    @Override
    public void adjust(float value) {
        // Maps the slider to 5 * (value + 0.2): 0 gives 1.0 and 1 gives 6.0, so larger values give
        // longer, slower pulses.
        strength = (value +.2f) * 5.0f;
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        // When mAnimating is false, mTime is uploaded unchanged, so the pulse freezes at its
        // current phase.
        GLES20.glUniform1f(offsetLocation, mTime);
        GLES20.glUniform1f(sliderLocation, strength);
        GLES20.glUniform1i(mIsActiveHandle, sIsActive);
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        offsetLocation = GLES20.glGetUniformLocation(mProgramHandle, offsetName);
        sliderLocation = GLES20.glGetUniformLocation(mProgramHandle, sliderName);
        mIsActiveHandle = GLES20.glGetUniformLocation(mProgramHandle, "isActive");
    }


}
