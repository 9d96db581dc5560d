/*
 * Ripples the image sideways: each row is shifted in x by sin(y * 8π + offset * speed) / 100,
 * giving four full waves down the frame and at most 0.01 of shift. onDraw advances mTime,
 * bindShaderValues uploads it as offset with speed and the shared isActive flag, and adjust sets
 * speed from the slider.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class SineWaveFilter extends FilterRender {

    private  int offsetLocation;
    private final String speedUniformName="speed";
    private  int speedLocation;
    private String offsetUniformName="offset";

    /**
     * The default 5.0 matches what adjust gives for a slider value of 0.5.
     */
    private float speed=5.0f;

    private long startTimeMillis;


    public SineWaveFilter(){
        super();

        // Worked phase: at offset 0 the row y = 0.0625 has y * 8π = π/2 and sin = 1, so it samples
        // 0.01 further along x. With speed 5 and offset rising about 4.71 per second, the phase
        // advances about 23.6 rad per second, roughly 3.75 waves.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float speed;\n" +
                "uniform lowp int isActive;\n" +
                "void main()\n" +
                "{\n" +
                "vec2 iResolution = vec2(1.0, 1.0);\n" +
                "vec2 texcoord = textureCoordinate;\n" +
                "texcoord.x += sin(texcoord.y * 4.0 * 2.0 * 3.14159 + offset*speed) / 100.0;\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = texture2D(inputImageTexture, texcoord);\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, " +
                "textureCoordinate" +
                ");\n" +
                "}\n" +
                "}");

        // The clock starts at construction; onDraw measures from here.
        startTimeMillis = System.currentTimeMillis();
    }

    /**
     * This advances only while mAnimating, about 4.71 per second, restarting after 20 s.
     */
    @Override
    protected void onDraw() {
        super.onDraw();
        if(mAnimating) {
            long currentMillis = System.currentTimeMillis() - startTimeMillis;
            // restart the animation clock every 20 seconds
            if (currentMillis > 20000) {
                startTimeMillis = System.currentTimeMillis();
            }
            float currentSeconds = ((float) currentMillis) / 1000;

            mTime = currentSeconds * 2.0f * 3.14159f * 0.75f;
        }
    }

    @Override
    public void adjust(float f){
        // Slider 0 gives speed 0, freezing the wave in place; slider 1 gives 10.
        speed = f*10.0f;
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glUniform1f(offsetLocation, mTime);
        GLES20.glUniform1f(speedLocation, speed);
        GLES20.glUniform1i(mIsActiveHandle, sIsActive);
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        offsetLocation = GLES20.glGetUniformLocation(this.mProgramHandle, offsetUniformName);
        speedLocation = GLES20.glGetUniformLocation(this.mProgramHandle, speedUniformName);
        mIsActiveHandle = GLES20.glGetUniformLocation(this.mProgramHandle, "isActive");
    }
}
