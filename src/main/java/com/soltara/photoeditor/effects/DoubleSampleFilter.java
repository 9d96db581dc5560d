/*
 * Averages each pixel with a second copy of the image sampled a moving horizontal distance away,
 * so two copies drift apart and back over time. The constructor sets the shader and starts the
 * clock. initShaderHandles finds the offset, sliderValue and isActive uniforms. onDraw converts
 * elapsed time into the inherited mTime while mAnimating is set, and bindShaderValues uploads
 * mTime, sliderValue and sIsActive. A nonzero sIsActive makes the shader return the input texel
 * unchanged.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class DoubleSampleFilter extends FilterRender {

    private int offsetLocation;
    private long lastTime;
    private int sliderLocation;
    private final String sliderName = "sliderValue";
    private float sliderValue = 0.5f;

    private String offsetName = "offset";

    public DoubleSampleFilter() {
        // The second sample is shifted in x by sliderValue * (sin(2 * offset) - cos(offset)). At
        // offset 0 that shift is -sliderValue, so with a slider of 0.5 each pixel is averaged with
        // the texel half a texture width to its left.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float offset;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "void main()\n" +
                "{\n" +
                "lowp vec2 iResolution = vec2( 1.0,1.0);\n" +
                " vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
                " float magnitude = sliderValue;\n" +
                " vec3 color = texture2D(inputImageTexture, uv).rgb;\n" +
                " color += texture2D(inputImageTexture, uv+vec2(sin(offset*2.0)*magnitude - cos(offset)*magnitude, 0.)).rgb;\n" +
                " color /= 2.0;\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = vec4(color, 1.0);\n" +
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
        // A value of 0 is kept, which makes the shift 0, so both samples are the same texel and
        // the output is the original image.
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
