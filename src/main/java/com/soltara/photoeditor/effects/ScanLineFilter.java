/*
 * Multiplies the image by moving bands of light and shade. Both the band density and the bend
 * toward the edges are set by the slider, while the bands scroll and breathe with the clock.
 * onDraw advances mTime while mAnimating is true, and adjust stores the slider. bindShaderValues
 * uploads offset, sliderValue and sIsActive to the locations that initShaderHandles read.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class ScanLineFilter extends FilterRender {
    private long startTime;
    private int offsetLocation;
    private String offsetName = "offset";
    private int sliderLocation;
    private final String sliderName = "sliderValue";
    /**
     * At 0.5, the band frequency is 20 ± 5 (5*sin(offset) swings it between 15 and 25) and the
     * bend is 0.5*0.8 - 0.25 = 0.15. At 0 the bend is -0.25, and at 1 it is 0.55.
     */
    private float sliderValue = 0.5f;

    public ScanLineFilter() {
        // scan returns |sin(bulge * (uv.y + 0.1*uv.x) * size + offset)| + 0.1, a factor in
        // 0.1..1.1 that scales all four channels, alpha included. bulge is 1 plus the distance
        // from (0.5, 0.5) times the bend. The scan input is shifted vertically by cos(0.4*offset)
        // while the texture is still sampled at the unshifted uv, so only the bands move.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "const lowp vec2 iMouse = vec2(0.5,0.5);   // Need Control\n" +
                "const lowp float PIXELSIZE = 1.0 ;\n" +
                "lowp float sliderValue2 = 0.5;\n" +
                "lowp vec4 scan(lowp vec2 uv, lowp float _ScanSize,lowp float _ScanBend){\n" +
                "lowp float bulge = 1.0 +  length( uv - vec2(.5,.5) ) * _ScanBend;\n" +
                "lowp float tempTime = mod(offset,5.0) ;\n" +
                "tempTime = offset;\n" +
                "lowp float lum = abs(sin( bulge * (uv.y + uv.x*.1)*_ScanSize + tempTime))+.1;\n" +
                "return vec4(lum,lum,lum,lum);\n" +
                "}\n" +
                "void main()\n" +
                "{\n" +
                "lowp vec2 iResolution = vec2(1.0,1.0);\n" +
                "lowp vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
                "lowp float tempTime = mod(offset,5.0) ;\n" +
                "tempTime=offset;\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = scan( uv + vec2(0, cos(.4*tempTime)), (40.0 *sliderValue)  + 5.0 * sin(tempTime), (sliderValue*0.8) -0.25) * texture2D(inputImageTexture, uv);\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");

        // Clock origin; offset is time since construction or since the last 20-second reset.
        startTime = System.currentTimeMillis();

    }

    @Override
    protected void onDraw() {
        super.onDraw();

        if (mAnimating) {
            // The reset comes after difference is taken, so the resetting frame still uses the
            // offset of about 94.2.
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
        // Without mAnimating, mTime is unchanged, so the bands hold still but are still uploaded.
        GLES20.glUniform1f(offsetLocation, mTime);
        GLES20.glUniform1f(sliderLocation, sliderValue);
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
