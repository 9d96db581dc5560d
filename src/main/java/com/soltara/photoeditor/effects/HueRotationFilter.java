/*
 * Rotates the hue of every pixel by an angle that grows with the animation clock and with the
 * slider, which makes the colours cycle. onDraw turns the wall-clock time since construction into
 * the inherited mTime while mAnimating is true, and adjust stores the slider. bindShaderValues
 * uploads offset, sliderValue and sIsActive to the locations that initShaderHandles looked up.
 * When isActive is nonzero, the shader returns the unmodified texel.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class HueRotationFilter extends FilterRender {
    private int offsetLocation;
    private String offsetName = "offset";
    private long startTime;
    private int sliderLocation;
    private final String sliderName = "sliderValue";
    /**
     * Scales the rotation speed, because the shader's angle is offset * 10 * sliderValue. At 0.5
     * and one second of clock (offset ≈ 4.71), the angle is about 23.6 radians; at 0 the angle
     * stays 0.
     */
    private float sliderValue = 0.5f;


    public HueRotationFilter() {
        // pixel * hueRotation dots the colour with each column, so each group of four written in
        // the shader yields one output channel. At angle 0 (c = 1, s = 0), the first group sums to
        // (1, 0, 0, 0) and the third to about (-0.001, -0.001, 1, 0), which leaves the image
        // nearly unchanged. The last group keeps alpha equal to the input alpha.
        setFragmentShader("precision highp float;\n" +
                "varying lowp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "#define SPEED 10.0\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "void main(){\n" +
                "lowp vec2 iResolution = vec2(1.0,1.0);\n" +
                "vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
                "\n" +
                "float c = cos(offset*SPEED*sliderValue);\n" +
                "float s = sin(offset*SPEED*sliderValue);\n" +
                "mat4 hueRotation =\n" +
                "mat4(  0.299,  0.587,  0.114, 0.0,\n" +
                "     0.299,  0.587,  0.114, 0.0,\n" +
                "     0.299,  0.587,  0.114, 0.0,\n" +
                "    0.000,  0.000,  0.000, 1.0) +\n" +
                "\n" +
                "mat4( 0.701, -0.587, -0.114, 0.0,\n" +
                "-0.299,  0.413, -0.114, 0.0,\n" +
                "-0.300, -0.588,  0.886, 0.0,\n" +
                "  0.000,  0.000,  0.000, 0.0) * c +\n" +
                "\n" +
                "mat4( 0.168,  0.330, -0.497, 0.0,\n" +
                "-0.328,  0.035,  0.292, 0.0,\n" +
                " 1.250, -1.050, -0.203, 0.0,\n" +
                " 0.000,  0.000,  0.000, 0.0) * s;\n" +
                "\n" +
                "vec4 pixel = texture2D(inputImageTexture, uv);\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = pixel * hueRotation;\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");

        // Clock origin for onDraw; it is reset every 20 seconds, which also resets the hue angle
        // to 0.
        startTime = System.currentTimeMillis();

    }


    @Override
    protected void onDraw() {
        super.onDraw();

        if (mAnimating) {
            // The reset happens after difference is computed, so that frame still renders with
            // offset near 94.2.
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

        sliderValue = value;
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        // When mAnimating is false, mTime keeps its last value, so the hue stays at its last
        // angle.
        GLES20.glUniform1f(offsetLocation, mTime);
        GLES20.glUniform1f(sliderLocation, sliderValue);
        GLES20.glUniform1i(mIsActiveHandle, sIsActive);
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        // Any name absent from the linked program gives -1, which glUniform calls ignore.
        offsetLocation = GLES20.glGetUniformLocation(mProgramHandle, offsetName);
        sliderLocation = GLES20.glGetUniformLocation(mProgramHandle, sliderName);
        mIsActiveHandle = GLES20.glGetUniformLocation(mProgramHandle, "isActive");
    }
}
