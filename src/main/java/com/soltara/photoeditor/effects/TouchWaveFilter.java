/*
 * Warps texture coordinates with sine and cosine waves and adds a moving colour tint; both are
 * scaled by the slider through touchX. onDraw recomputes its own elapsedSeconds on every call, and
 * adjust stores the slider. bindShaderValues uploads elapsedSeconds as offset, the slider as
 * touchX, and sIsActive to the locations that initShaderHandles looked up.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class TouchWaveFilter extends FilterRender {
    /**
     * Kept here instead of in the inherited mTime and recomputed on every onDraw, so the waves
     * keep moving whether or not mAnimating is set.
     */
    private float elapsedSeconds;
    private long startTime;
    private int offsetLocation;
    private String offsetName = "offset";
    private int touchXLocation;
    private final String touchXName = "touchX";
    /**
     * The default 0.5 gives amountx = 0.5, which means a distortion of 15 on each axis and a tint
     * at half strength.
     */
    private float touchXValue = 0.5f;

    /**
     * The tint adds r = (cos(x + 3*offset) + 1)/2, g = (x + y)/2, b = (sin(y + 0.75*offset) + 1)/2
     * and zero alpha. The wave phases use y/50 and x/50, so across the 0..1 coordinate range they
     * change by at most 0.02, and offset * 0.75 drives most of the motion.
     */
    public TouchWaveFilter() {
        // iMouse.x is the slider's touchX, so amountx follows the slider (0 counts as no touch and
        // gives 1). The distortion is 30 * amountx on both axes, and dividing the tint by 1/amountx
        // scales it by amountx.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp int isActive;\n" +
                "#define iResolution vec2(1.0,1.0)\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "#define iMouse vec2(touchX,1.0) \n" +
                "void main()\n" +
                "{\n" +
                "vec2 mouse = iMouse.x==0.?iResolution.xy:iMouse.xy;\n" +
                "float amountx = 0.0+mouse.x/iResolution.x*1.0;\n" +
                "float amounty = 0.0+mouse.y/iResolution.y*1.0;\n" +
                "vec2 size = vec2(50.0, 50.0);\n" +
                "vec2 distortion = vec2((30.0 * amountx), (30.0 * amountx));\n" +
                "float speed = .75;\n" +
                "vec2 transformed = vec2(textureCoordinate.x + sin(textureCoordinate.y / size.x + offset * speed) * distortion.x, textureCoordinate.y + cos(textureCoordinate.x / size.y + offset * speed) * distortion.y);\n" +
                "vec2 relCoord = textureCoordinate.xy / iResolution.xy;\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = texture2D(inputImageTexture, transformed / iResolution.xy) + vec4(\n" +
                "(cos(relCoord.x + offset * speed * 4.0) + 1.0) / 2.0,(relCoord.x + relCoord.y) / 2.0,\n" +
                "(sin(relCoord.y + offset * speed) + 1.0) / 2.0, 0 ) / (1. / amountx);\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");

        // Clock origin for elapsedSeconds, reset every 20 seconds in onDraw.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDraw() {
        super.onDraw();
        long difference = System.currentTimeMillis() - startTime;
        // restart the animation clock every 20 seconds
        if (difference > 20000) {
            startTime = System.currentTimeMillis();
        }
        // This uses the same 4.712-per-second rate, peaking near 94.2 on the frame that triggers
        // the reset, because difference is taken before startTime is moved.
        elapsedSeconds = difference / 1000.0f * 2.0f * 3.14159f * 0.75f;
    }

    @Override
    public void adjust(float value) {

        // The value is only stored here; bindShaderValues() uploads it to the touchX uniform.
        touchXValue = value;
    }


    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        // elapsedSeconds is sent in place of mTime, so this shader's offset never depends on
        // mAnimating.
        GLES20.glUniform1f(offsetLocation, elapsedSeconds);
        GLES20.glUniform1f(touchXLocation, touchXValue);
        GLES20.glUniform1i(mIsActiveHandle, sIsActive);
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        offsetLocation = GLES20.glGetUniformLocation(mProgramHandle, offsetName);
        // Lookups return -1 for names the program lacks, and uploads to -1 have no effect.
        touchXLocation = GLES20.glGetUniformLocation(mProgramHandle, touchXName);
        mIsActiveHandle = GLES20.glGetUniformLocation(mProgramHandle, "isActive");
    }


}
