/*
 * Splits the red and blue channels away from green by an amount that changes over time, which
 * gives an animated colour fringe on the input texture. onDraw advances the inherited mTime from
 * the wall clock while mAnimating is set, and adjust stores the slider. bindShaderValues then
 * uploads offset, sliderValue and sIsActive to the uniform locations that initShaderHandles read
 * from mProgramHandle, so initShaderHandles has to run before those uploads mean anything. When
 * isActive is 0 the shader draws the effect; any other value passes the texture through unchanged.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class ChromaticAberrationFilter extends FilterRender {
    /**
     * Holds 0 until initShaderHandles fills it with the location of the shader's offset uniform.
     */
    private int offsetLocation;
    private String offsetName = "offset";
    private long startTime;
    private int sliderLocation;
    private final String sliderName = "sliderValue";
    /**
     * Sets the horizontal spread: red moves by +amount*sliderValue in x and blue by
     * -amount*sliderValue, and both move by +amount*0.6 in y. At offset 0, amount is 0.5^3*0.05 =
     * 0.00625, so the default 0.5 shifts red 0.003125 in x and 0.00375 in y.
     */
    private float sliderValue = 0.5f;

    public ChromaticAberrationFilter() {
        // amount is one sine factor in 0..1 times three factors in 0.5..1.5, cubed and then scaled
        // by 0.05. It therefore runs from 0 up to about 1.92 (3.375 cubed times 0.05), and the
        // darkening factor 1 - amount/2 falls to about 0.04 at that peak.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "void main()\n" +
                "{\n" +
                "              vec2 iResolution = vec2(1, 1);\n" +
                "              vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
                "              lowp float Distance =0.5;\n" +
                "              lowp float amount = 0.0 ;\n" +
                "              lowp float vertical = 0.6;\n" +
                "              lowp float horizontal = sliderValue;\n" +
                "              float power=offset;\n" +
                "              power *= (0.6*2.0);\n" +
                "              amount = (1.0 + sin(power*6.0)) * Distance;\n" +
                "              amount *= 1.0 + sin(power*16.0) * Distance;\n" +
                "              amount *= 1.0 + sin(power*19.0) * Distance;\n" +
                "              amount *= 1.0 + sin(power*27.0) * Distance;\n" +
                "              amount = pow(amount, 3.0);\n" +
                "              amount *= 0.05;\n" +
                "             vec3 col;\n" +
                "             col.r = texture2D(inputImageTexture, vec2(uv.x+(amount*horizontal),uv.y+(amount*vertical)) ).r;\n" +
                "             col.g = texture2D(inputImageTexture, uv ).g;\n" +
                "             col.b = texture2D(inputImageTexture, vec2(uv.x-(amount*horizontal),uv.y+(amount*vertical)) ).b;\n" +
                "             col *= (1.0 - amount * 0.5);\n" +
                "\t\t\t if(isActive==0){\n" +
                "\tgl_FragColor = vec4(col,1.0);\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}          \n" +
                "}");

        // Starts the animation clock, so offset is measured from construction until the first
        // 20-second reset.
        startTime = System.currentTimeMillis();

    }


    @Override
    protected void onDraw() {
        super.onDraw();

        if (mAnimating) {
            // The difference is taken before the reset, so the frame that triggers the reset still
            // uses the full span of about 94.2 (20 s times 4.712). The next frame starts again
            // near 0.
            long difference = System.currentTimeMillis() - startTime;
            // restart the animation clock every 20 seconds
            if (difference > 20000) {
                startTime = System.currentTimeMillis();
            }
            // offset grows by about 4.71 per second. It is refreshed only while mAnimating is true;
            // otherwise the last value keeps being uploaded.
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
        // A value stored by adjust reaches the shader only on the next call of bindShaderValues.
        GLES20.glUniform1f(offsetLocation, mTime);
        GLES20.glUniform1f(sliderLocation, sliderValue);
        GLES20.glUniform1i(mIsActiveHandle, sIsActive);
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        // If the linked program lacks this name, the location is -1, and GLES20 uniform calls
        // silently ignore -1.
        offsetLocation = GLES20.glGetUniformLocation(mProgramHandle, offsetName);
        sliderLocation = GLES20.glGetUniformLocation(mProgramHandle, sliderName);
        mIsActiveHandle = GLES20.glGetUniformLocation(mProgramHandle, "isActive");
    }
}
