/*
 * Replaces each pixel with the per-channel minimum of itself and a ring of samples around it. The
 * ring rotates over time, its radius is set by the slider, and the result is a darkened, smeared
 * look. onDraw advances mTime while mAnimating is true, adjust stores the strength, and
 * bindShaderValues sends offset, strength (as touchX) and sIsActive to the locations read in
 * initShaderHandles.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class TouchSmearFilter extends FilterRender {
    private long startTime;
    private int offsetLocation;
    private String offsetName = "offset";
    private int touchXLocation;
    private final String touchXName = "touchX";
    /**
     * Uploaded as touchX. The fixed mouse x of 0.5 halves it and d halves it again, so the ring
     * radius is touchX / 4. The default 0.5 therefore samples 0.125 away, and 0 collapses every
     * sample onto the pixel itself.
     */
    private float strength = 0.5f;

    public TouchSmearFilter() {
        // The loop steps i from 0 by tau/taps while i < tau, which places samples on a circle
        // rotated by offset*0.5. min keeps the darkest value of each channel independently, alpha
        // included, so one output pixel can mix channels from different samples.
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
                "vec2 mouse = iMouse.x==0.?iResolution.xy:iMouse.xy;\n" +
                "float amountx = 0.0+mouse.x/iResolution.x*touchX;\n" +
                "float amounty = 0.0+mouse.y/iResolution.y*1.0;\n" +
                "vec2 uv = textureCoordinate.xy;\n" +
                "vec4 c = texture2D(inputImageTexture,uv);\n" +
                "float t = offset*0.5;float d = amountx/2.;\n" +
                "for(float i = 0.; i<tau;i+=tau/taps){\n" +
                "float a = i+t;\n" +
                "vec4 c2 = texture2D(inputImageTexture,vec2(uv.x+cos(a)*d,uv.y+sin(a)*d));\n" +
                "c = min(c,c2);\n" +
                "}\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = c;\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");

        // Clock origin; offset, and with it the ring rotation, restarts at each 20-second reset.
        startTime = System.currentTimeMillis();

    }

    @Override
    protected void onDraw() {
        super.onDraw();

        if (mAnimating) {
            // The reset follows the difference calculation, so the resetting frame still uses the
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
        strength = value;
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glUniform1f(offsetLocation, mTime);
        // strength is the only slider-driven value the shader receives.
        GLES20.glUniform1f(touchXLocation, strength);
        GLES20.glUniform1i(mIsActiveHandle, sIsActive);
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        offsetLocation = GLES20.glGetUniformLocation(mProgramHandle, offsetName);
        // A name missing from the program gives -1, and glUniform ignores that location.
        touchXLocation = GLES20.glGetUniformLocation(mProgramHandle, touchXName);
        mIsActiveHandle = GLES20.glGetUniformLocation(mProgramHandle, "isActive");
    }
}
