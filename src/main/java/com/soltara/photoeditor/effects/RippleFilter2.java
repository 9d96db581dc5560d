/*
 * Sends circular ripples outward from the image centre by shifting each sample toward or away from
 * the centre. The shift follows a cosine of the distance minus the clock offset. onDraw advances
 * mTime from wall-clock time. Unlike the slider-driven filters, this one uploads only offset and
 * the shared sIsActive flag, whose locations initShaderHandles resolves first.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class RippleFilter2 extends FilterRender{


    private int offsetLocation;
    private String offsetName = "offset";

    private long startTime;

    public RippleFilter2() {

        // sinArg = 10·d − 10·offset, so wave crests are 2π/10 ≈ 0.63 apart in distance and move
        // outward as offset grows. The sample moves by up to 0.05 along the direction from pixel
        // to centre, toward or away depending on the sign of cos(sinArg).
        setFragmentShader("precision highp float;\n" +
                "varying lowp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "uniform lowp int isActive;\n" +

                "void main(){\n" +

                "lowp vec2 iResolution = vec2(1.0,1.0);\n" +
                "vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
                "float w = (0.5 - (uv.x)) * (iResolution.x / iResolution.y);\n" +
                "float h = 0.5 - uv.y;\n" +
                "float distanceFromCenter = sqrt(w * w + h * h);\n" +
                "float sinArg = distanceFromCenter * 10.0 - offset * 10.0;\n" +
                "float slope = cos(sinArg) ;\n" +
                "vec4 color = texture2D(inputImageTexture, uv + normalize(vec2(w, h)) * slope * 0.05);\n" +
                    "if(isActive==0){\n" +
                        "gl_FragColor = color;\n" +
                    "}else{\n" +
                        "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "}\n" +
                "}");

        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDraw(){
        super.onDraw();
        // A paused filter keeps the last mTime, so the ripples stop where they are.
        if(!mAnimating)
            return;
        long now = System.currentTimeMillis();
        long t = now - startTime;
        // restart the animation clock every 20 seconds
        if(t > 20000)startTime = System.currentTimeMillis();
        // Elapsed seconds times 2π·0.75, about 4.71 per second; 20 s gives about 94.2.
        mTime = t / 1000.0f * 2.0f * 3.14159f * 0.75f;

    }




    @Override
    protected void bindShaderValues(){
        super.bindShaderValues();
        GLES20.glUniform1f(offsetLocation, mTime);//we have phase instead of intensity
        GLES20.glUniform1i(mIsActiveHandle, sIsActive);
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        offsetLocation =  GLES20.glGetUniformLocation(mProgramHandle, offsetName);
        mIsActiveHandle = GLES20.glGetUniformLocation(mProgramHandle, "isActive");
    }



}
