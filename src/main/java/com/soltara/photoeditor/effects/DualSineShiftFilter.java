/*
 * Blends each pixel with a copy of the image shifted sideways by a time-varying amount, which
 * gives a ghost image that sways left and right. onDraw turns wall-clock time into the inherited
 * mTime. initShaderHandles looks up the uniform locations that bindShaderValues later fills with
 * mTime, the scaled slider value and the shared sIsActive flag, so the handles must be fetched
 * before any values are bound.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class DualSineShiftFilter extends FilterRender{

    private int sliderLocation;
    private final String sliderName = "sliderValue";
    private int offsetLocation;
    private String offsetName = "offset";
    /**
     * Sent to the shader as sliderValue, the shift size in texture units; the default 0.05 is what
     * adjust stores for a level of 0.5.
     */
    private float intensity = 0.05f;

    private long startTime;

    public DualSineShiftFilter() {

        // The horizontal shift is (sin(2·offset) − cos(offset))·magnitude; at offset 0 with
        // magnitude 0.05 it is −0.05, so the ghost is sampled 0.05 to the left and averaged 50/50
        // with the original. Any nonzero isActive outputs the plain texture instead.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float offset;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n"+


                "void main()\n" +
                "{\n" +
                "\tlowp vec2 iResolution = vec2( 1.0,1.0);\n" +
                "\tvec2 uv = textureCoordinate.xy / iResolution.xy;\n" +

                "\tfloat magnitude = sliderValue;\n" +
                "\tvec3 color = texture2D(inputImageTexture, uv).rgb;\n" +
                "\tcolor += texture2D(inputImageTexture, uv+vec2(sin(offset*2.0)*magnitude - cos(offset)*magnitude, 0.)).rgb;\n" +
                "\tcolor /= 2.0;\n" +
                "\tif(isActive==0){\n" +
                "\t\tgl_FragColor = vec4(color, 1.0);\n" +
                "\t}else{\n" +
                "\t\tgl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "\t}\n" +
                "}");
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDraw(){
        super.onDraw();
        // While not animating, mTime keeps its last value, so the sway freezes in place rather
        // than resetting.
        if(!mAnimating)
            return;
        long now = System.currentTimeMillis();
        long t = now - startTime;
        // restart the animation clock every 20 seconds
        if(t > 20000)startTime = System.currentTimeMillis();
        // Turns elapsed milliseconds into radians at 0.75 turns per second, so 2000 ms gives
        // 2·2π·0.75 ≈ 9.42. The reset only moves startTime, so this frame still uses the old t and
        // offset peaks just above 94.25 before it falls back near 0.
        mTime = t / 1000.0f * 2.0f * 3.14159f * 0.75f;

    }

    @Override
    public void adjust(float level){
        // Dividing by 10 maps a level of 0.5 to the 0.05 default; the GPU sees the new value only
        // on the next bindShaderValues.
        this.intensity = level/10.0f;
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
