/*
 * Flips the whole image between normal and colour-inverted at a fixed rate set by the animated
 * offset uniform. onDraw advances the inherited mTime. initShaderHandles resolves the uniform
 * locations, which bindShaderValues then fills with mTime, the stored slider value and the shared
 * sIsActive flag.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class InvertBlinkFilter extends FilterRender{

    private int sliderLocation;
    private final String sliderName = "sliderValue";
    private int offsetLocation;
    private String offsetName = "offset";
    /**
     * Sent unchanged as sliderValue.
     */
    private float intensity = .51f;

    private long startTime;

    public InvertBlinkFilter() {

        // The image is inverted while mod(offset/3, 0.25) < 0.125. For example, offset 0.3 gives
        // 0.1, which is inverted, and offset 0.6 gives 0.2, which is normal. With offset rising
        // about 4.71 per second, one normal-plus-inverted cycle lasts 0.25·3/4.71 ≈ 0.16 s.
        // Inversion applies to RGB only, and alpha is kept.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp float sliderValue;\n" +
                "\n" +
                "uniform lowp int isActive;\n"+
                " const highp vec3 W = vec3(0.3333);\n" +
                "void main()\n" +
                "{\n" +

                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "if(isActive==0){\n" +
                "if (mod(offset/3.0,0.25) < 0.125) {\n" +
                "gl_FragColor = vec4((1.0 - gl_FragColor.rgb), gl_FragColor.w);\n" +
                "}\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDraw(){
        super.onDraw();
        // A paused filter keeps its last mTime, so it stays in whichever state, normal or
        // inverted, it was in.
        if(!mAnimating)
            return;
        long now = System.currentTimeMillis();
        long t = now - startTime;
        // restart the animation clock every 20 seconds
        if(t > 20000)startTime = System.currentTimeMillis();
        // 2π·0.75 radians per second of elapsed time.
        mTime = t / 1000.0f * 2.0f * 3.14159f * 0.75f;

    }

    @Override
    public void adjust(float level){
        // Stores the raw level for the next bindShaderValues call.
        this.intensity = level;
    }


    @Override
    protected void bindShaderValues(){
        super.bindShaderValues();
        GLES20.glUniform1f(offsetLocation, mTime);
        GLES20.glUniform1f(sliderLocation,intensity);
        GLES20.glUniform1i(mIsActiveHandle, sIsActive);
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        offsetLocation =  GLES20.glGetUniformLocation(mProgramHandle, offsetName);
        sliderLocation =  GLES20.glGetUniformLocation(mProgramHandle, sliderName);
        mIsActiveHandle = GLES20.glGetUniformLocation(mProgramHandle, "isActive");
    }



}
