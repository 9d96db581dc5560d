/*
 * Plays a repeating glitch cycle on the image: an unchanged stretch, a short burst of random
 * jitter, then a grey band that sweeps across from the left. The shader derives its phase from the
 * offset uniform, which onDraw advances as the inherited mTime. initShaderHandles must resolve the
 * uniform locations before bindShaderValues uploads offset, the slider value and the shared
 * sIsActive flag.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class GlitchFilter extends FilterRender{

    private int sliderLocation;
    private final String sliderName = "sliderValue";
    private int offsetLocation;
    private String offsetName = "offset";
    /**
     * Stored by adjust and uploaded as sliderValue.
     */
    private float intensity = .5f;

    private long startTime;

    public GlitchFilter() {

        // The phase is mod(offset·0.75, 4.5), so one cycle lasts 4.5 / (4.71·0.75) ≈ 1.27 s. Below
        // 2.0 the pixel is left as is. From 2.0 to 2.5 (about 0.14 s), rand is seeded only from
        // the phase, so the whole frame shifts by the same (x, y), each in [−0.05, 0.05), blended
        // 50/50; for example, offset 3.0 gives phase 2.25, which is a jitter frame. From 2.5 to
        // 4.5, t2 goes from 0 to 1, and pixels right of t2 become the average of R, G and B.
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
                "lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "gl_FragColor = textureColor;\n" +
                "     float time = mod(offset * 0.75,4.5);\n" +
                "     if (time >= 2.0) {\n" +
                    "         if (time < 2.5) {\n" +
                    "             float t = mod(time,2.0);\n" +
                    "             float x = rand(vec2(t));\n" +
                    "             float y = rand(vec2(x,t));\n" +
                    "             x = mod(x,0.1) - 0.05;\n" +
                    "             y = mod(y,0.1) - 0.05;\n" +

                    "             gl_FragColor = mix(gl_FragColor,texture2D(inputImageTexture,textureCoordinate + vec2(x,y)),0.5);\n" +
                    "         } else {\n" +
                    "             float t2 = (time - 2.5) * 0.5;\n" +
                    "             if (textureCoordinate.x > t2) {\n" +
                    "                 float luminance = dot(textureColor.rgb, W);\n"+
                    "                 gl_FragColor = vec4(vec3(luminance), textureColor.a);\n" +
                    "             }\n" +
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
        // When not animating, the phase holds, so a frame stuck mid-glitch stays glitched.
        if(!mAnimating)
            return;
        long now = System.currentTimeMillis();
        long t = now - startTime;
        // restart the animation clock every 20 seconds
        if(t > 20000)startTime = System.currentTimeMillis();
        // Elapsed seconds times 2π·0.75; 20 s maps to about 94.2.
        mTime = t / 1000.0f * 2.0f * 3.14159f * 0.75f;

    }

    @Override
    public void adjust(float level){
        // Stores the raw level for the next bindShaderValues.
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
