/*
 * Keeps the middle half of the image unchanged and makes both outer quarters flicker rapidly
 * between the original pixels and inverted copies taken from the centre. The flicker timing comes
 * from the offset uniform, which onDraw advances as the inherited mTime. initShaderHandles must
 * run before bindShaderValues, which uploads offset, the slider value and the shared sIsActive
 * flag.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class MirrorStripFilter extends FilterRender{

    private int sliderLocation;
    private final String sliderName = "sliderValue";
    private int offsetLocation;
    private String offsetName = "offset";
    /**
     * Stored by adjust and sent unscaled as sliderValue.
     */
    private float intensity = .5f;

    private long startTime;

    public MirrorStripFilter() {

        // Pixels with 0.25 ≤ x ≤ 0.75 always sample themselves, so x = 0.75 counts as centre. In
        // the outer strips, while mod(offset, 0.10) < 0.05 (about 0.01 s of each 0.02 s cycle),
        // the left strip samples x + 0.375 (0.1 → 0.475) and the right strip samples x − 0.125
        // (0.8 → 0.675). Those samples are inverted, keeping alpha; at other times the strips show
        // the original pixels.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp float sliderValue;\n" +
                "\n" +
                "uniform lowp int isActive;\n"+
                "const highp vec3 W = vec3(0.3333);\n"+
                "highp float rand(highp vec2 co) {\n" +
                "     return fract(sin(dot(co.xy ,vec2(12.9898,78.233)*3.141)) * 43758.5453);\n" +
                " }\n" +

                "void main()\n" +
                "{\n" +
                "     highp vec2 uv = textureCoordinate;\n" +
                "     if (uv.x >= 0.25 && uv.x <= 0.75) {\n" +
                "         gl_FragColor = texture2D(inputImageTexture,uv);\n" +
                "     } else {\n" +
                "         if (mod(offset,0.10) < 0.05) {\n" +
                "             if (uv.x >= 0.75) {\n" +
                "                 uv.x -= 0.5;\n" +
                "             }\n" +
                "             uv.x += 0.375;\n" +
                "             gl_FragColor = texture2D(inputImageTexture,uv);\n" +
                "             gl_FragColor = vec4((1.0 - gl_FragColor.rgb), gl_FragColor.w);\n" +
                "         } else {\n" +
                "             gl_FragColor = texture2D(inputImageTexture,textureCoordinate);\n" +
                "         }\n" +
                "     }\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = gl_FragColor;\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDraw(){
        super.onDraw();
        // A paused filter keeps its last mTime, so the strips stay in their current state.
        if(!mAnimating)
            return;
        long now = System.currentTimeMillis();
        long t = now - startTime;
        // restart the animation clock every 20 seconds
        if(t > 20000)startTime = System.currentTimeMillis();
        // Advances about 4.71 per second, so the 0.10 flicker period is roughly 21 ms.
        mTime = t / 1000.0f * 2.0f * 3.14159f * 0.75f;

    }

    @Override
    public void adjust(float level){
        // Keeps the raw level for the next upload.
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
