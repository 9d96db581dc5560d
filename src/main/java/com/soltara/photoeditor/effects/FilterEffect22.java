/*
 * Turns each pixel into weighted luminance scaled by a brightness factor that changes in steps,
 * driven by a clock the class keeps itself. The constructor starts the clock, onDraw turns elapsed
 * milliseconds into mTime while mAnimating is set, and bindShaderValues pushes mTime as offset
 * along with the isActive switch. A nonzero isActive shows the input unchanged.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Grey flicker. The image turns to grey whose brightness jumps about eight times a second.
 */
public class FilterEffect22 extends FilterRender {

    private int offsetLocation;
    private long lastTime;

    private String offsetName = "offset";

    public FilterEffect22() {
        // offset grows by about 4.712 per second, so floor(offset * 1.7) steps about 8 times a
        // second. fract keeps the factor between 0.7 and just under 1.0, and every pixel in a
        // frame shares it.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float offset;\n" +
                "uniform lowp int isActive;\n" +
                "void main()\n" +
                "{\n" +
                "    float t = floor(offset * 1.7);\n" +
                "    float flicker = 0.7 + 0.3 * fract(sin(t * 12.9898) * 43758.5453);\n" +
                "    vec4 tc = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    float lum = dot(tc.rgb, vec3(0.299, 0.587, 0.114)) * flicker;\n" +
                "    vec4 fragColor = vec4(vec3(lum), 1.0);\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = fragColor;\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");
        this.lastTime = System.currentTimeMillis();
    }

    @Override
    protected void onDraw() {
        super.onDraw();
        if (mAnimating) {
            long t = System.currentTimeMillis() - this.lastTime;
            // restart the animation clock every 20 seconds
            if (t > 20000L) {
                this.lastTime = System.currentTimeMillis();
            }
            // Elapsed seconds times 2π times 0.75, about 4.712 per second, so offset stays within
            // roughly 0 to 94.3 before the clock restarts. When mAnimating is false this method
            // leaves mTime unchanged.
            this.mTime = (t/1000.0f) * 2.0f * 3.14159f * 0.75f;
        }
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glUniform1f(this.offsetLocation, this.mTime);
        GLES20.glUniform1i(this.mIsActiveHandle, sIsActive);
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        this.offsetLocation = GLES20.glGetUniformLocation(this.mProgramHandle, this.offsetName);
        this.mIsActiveHandle = GLES20.glGetUniformLocation(mProgramHandle, "isActive");
    }
}
