/*
 * Pulls the image inward and pushes it outward in turn inside a centred circle of radius 0.5,
 * leaving everything outside that circle still. The pulse follows sin(offset), with offset taken
 * from mTime, which onDraw advances. Its strength is the stored intensity, uploaded under the
 * uniform name touchX. initShaderHandles fetches the locations that bindShaderValues fills on each
 * call.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class RadialZoomFilter extends FilterRender{

    private int touchXLocation;
    private final String touchXName = "touchX";
    private int offsetLocation;
    private String offsetName = "offset";
    /**
     * Pulse strength, sent as touchX; 0 removes the distortion entirely.
     */
    private float intensity = .5f;

    private long startTime;

    public RadialZoomFilter() {

        // f = exp(touchX·sin(offset)·(d − 0.5)) − 1 is 0 at the rim d = 0.5 and is forced to 0
        // outside it, so the circle edge never moves. For example, with touchX 0.5, sin(offset) =
        // 1 and d = 0.25, f = exp(−0.125) − 1 ≈ −0.118. Because dir points toward the centre, the
        // sample is taken that far further out, which magnifies the middle. The sign flips with
        // sin(offset), once per 2π/4.71 ≈ 1.33 s.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp int isActive;\n" +

                "#define iResolution vec2(1.0,1.0)\n" +
                "#define taps 6.0\n" +
                "#define tau 6.28 \n" +

                "uniform float touchX;\n" +
                "uniform float touchY;\n" +

                "#define iMouse vec2(0.5,0.5) \n" +

                "void main()\n" +
                "{\n" +
                "vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
                "vec2 center = vec2( .5 );\n" +
                "vec2 dir = normalize( center - uv );\n" +
                "float d = length( center - uv );\n" +
                "float factor = touchX * sin( offset );\n" +
                "float f = exp( factor * ( d - .5 ) ) - 1.;\n" +
                "if( d > .5 ) f = 0.;\n" +
                    "if(isActive==0){\n" +
                    "gl_FragColor = texture2D(inputImageTexture, uv + f * dir );\n" +
                    "}else{\n" +
                      "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "}\n" +
                "}");

        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDraw(){
        super.onDraw();
        // When not animating, the pulse freezes at its current phase.
        if(!mAnimating)
            return;
        long now = System.currentTimeMillis();
        long t = now - startTime;
        // restart the animation clock every 20 seconds
        if(t > 20000)startTime = System.currentTimeMillis();
        // 0.75 turns per second, so sin(offset) completes one cycle about every 1.33 s.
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
        GLES20.glUniform1f(touchXLocation,intensity);
        GLES20.glUniform1i(mIsActiveHandle, sIsActive);
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        offsetLocation =  GLES20.glGetUniformLocation(mProgramHandle, offsetName);
        touchXLocation = GLES20.glGetUniformLocation(mProgramHandle, touchXName);
        mIsActiveHandle = GLES20.glGetUniformLocation(mProgramHandle, "isActive");
    }



}
