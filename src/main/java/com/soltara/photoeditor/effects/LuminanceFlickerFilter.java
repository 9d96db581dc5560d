/*
 * Turns the image into a flickering grey by shifting each pixel's equal-weight luminance up or
 * down according to the offset uniform. sliderValue scales how fast the slower flicker pattern
 * cycles. adjust stores the slider, and onDraw advances the inherited mTime while mAnimating is
 * set. bindShaderValues sends both values with the isActive flag to locations that
 * initShaderHandles must have fetched. A nonzero isActive shows the original texture.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class LuminanceFlickerFilter extends FilterRender {
    private float sliderValue = 0.5f;//start value set to 0.5
    private int sliderLocation;
    private final String sliderUniformName = "sliderValue";
    private int offsetLocation;
    private String offsetUniformName = "offset";

    private long startTime;

    public LuminanceFlickerFilter(){
        super();
        // The first test flips each time offset passes 0.1 within a 0.2 cycle, which at about 4.71
        // offset units per second happens roughly every 21 ms. The second uses t = mod(offset *
        // sliderValue, 1). In its first third it darkens by 0.5; elsewhere it adds 0.3 - i * 0.1,
        // where i is a sawtooth in [0, 2). For t = 0.4, mod(0.4, 0.11) = 0.07, i = 0.07 / 0.11 * 7
        // ≈ 4.45, and mod 2 leaves ≈ 0.45, so about 0.25 is added. In the middle third, an i of
        // 1.8 or more darkens by 0.5 instead. A slider of 0 keeps t at 0, which is the darkening
        // case.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp float sliderValue;\n" +
                "\n" +
                "uniform lowp int isActive;\n" +
                "const highp vec3 W = vec3(0.3333);\n" +
                "void main()\n" +
                "{\n" +
                "lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "float luminance = dot(textureColor.rgb, W);\n" +
                "    if (mod(offset,0.2) > 0.1) {\n" +
                "         luminance -= 0.5;\n" +
                "     } else {\n" +
                "         luminance += 0.3;\n" +
                "     }\n" +
                "     float t = mod(offset * sliderValue ,1.0);\n" +
                "     if (t < 0.33) {\n" +
                "         luminance -= 0.5;\n" +
                "     } else if (t < 0.66) {\n" +
                "         highp float i = mod(t,0.11) / 0.11 * 7.0;\n" +
                "         //i -= fract(i);\n" +
                "         i = mod(i,2.0);\n" +
                "         if (i < 1.8) {\n" +
                "             luminance += 0.3 - i * 0.1;\n" +
                "         } else {\n" +
                "             luminance -= 0.5;\n" +
                "         }\n" +


                "     } else {\n" +
                "         highp float i = mod(t,0.11) / 0.11 * 7.0;\n" +
                "         //i -= fract(i);\n" +
                "         i = mod(i,2.0);\n" +
                "         luminance += 0.3 - i * 0.1;\n" +
                "     }\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = vec4(vec3(luminance), textureColor.a);\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDraw() {
        super.onDraw();
        if(mAnimating){
            long elapsed = System.currentTimeMillis() - startTime;
            if(elapsed>20000){
                startTime = System.currentTimeMillis();
            }
            // The largest value, about 94.3, occurs on the frame that triggers the reset.
            mTime = ((elapsed / 1000.0f) * 2 * 3.14159f) * 0.75f;
        }

    }

    @Override
    public void adjust(float number) {
        // There is no range check; a negative value makes offset * sliderValue negative, but GLSL
        // mod still returns t in [0, 1).
        sliderValue = number;
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glUniform1f(offsetLocation, mTime);
        GLES20.glUniform1f(sliderLocation, sliderValue);
        GLES20.glUniform1i( mIsActiveHandle,sIsActive);
    }


    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();

        offsetLocation = GLES20.glGetUniformLocation( mProgramHandle, offsetUniformName);
        sliderLocation = GLES20.glGetUniformLocation( mProgramHandle, sliderUniformName);
        mIsActiveHandle = GLES20.glGetUniformLocation(mProgramHandle,"isActive");
    }
}
