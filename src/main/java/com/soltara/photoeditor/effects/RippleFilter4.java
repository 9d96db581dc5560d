/*
 * Distorts the image with a circular ripple centred at (intensity, intensity) in texture
 * coordinates. The ripple is animated by a phase that onDraw() derives from wall-clock time while
 * mAnimating is set. adjust() stores the centre, initShaderHandles() looks up the uniform
 * locations once the program exists, and bindShaderValues() uploads the phase, the centre and the
 * isActive switch on each draw.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class RippleFilter4 extends FilterRender {

    private final String sliderName = "sliderValue";
    private int offsetLocation;
    private String offsetName = "offset";
    private long startTime;
    private float intensity = 0.5f;
    private int sliderValueLocation;


    public RippleFilter4() {
        // Because iResolution is fixed at 1, a is just textureCoordinate and p is the offset from
        // (sliderValue, sliderValue), so the default 0.5 puts the ripple at the image centre. The
        // added pow(d.x * 12. + .5, 8.) term brightens the crests of the wave.
        setFragmentShader("precision highp float;\nvarying lowp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nuniform float offset;\nuniform lowp float sliderValue;\nuniform lowp int isActive;\nvoid main(){\n" +
                "lowp vec3 iResolution = vec3(1.0,1.0,1.0);\n" +
                "vec3  r = iResolution;\n" +
                "    vec2  a = textureCoordinate/r.y; \n" +
                "    vec2  p = a - r.xy * sliderValue / r.y;\n" +
                "    float l = length(p);\n" +
                "    float t = abs(sin(offset));\n" +
                "    vec2  d = (p/l * 9.)*sin(l*60.-offset*9.)*.01 * smoothstep(1., .4, l / t) * smoothstep(0.1, 1., l * t);\n" +
                "\tif(isActive==0){\n" +
                "    gl_FragColor = texture2D(inputImageTexture, a + d) + pow(d.x * 12. + .5, 8.);\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDraw() {
        super.onDraw();
        // The phase only advances while mAnimating is set. Otherwise mTime keeps its last value.
        if (mAnimating) {
            long t = System.currentTimeMillis() - startTime;
            if (t > 20000) {
                startTime = System.currentTimeMillis();
            }
            float currentTime = t / 1000.0f;
            // This works out to about 4.71 radians per second. Over 20 s that is about 15 whole
            // cycles, so the restart barely jumps in sin(offset).
            mTime = currentTime * 2.0f * 3.14159f * 0.75f;
        }
    }

    @Override
    public void adjust(float value) {
        intensity = value;
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glUniform1f(offsetLocation, mTime);
        GLES20.glUniform1f(sliderValueLocation, intensity);
        GLES20.glUniform1i(mIsActiveHandle, sIsActive);
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        offsetLocation = GLES20.glGetUniformLocation(mProgramHandle, offsetName);
        sliderValueLocation = GLES20.glGetUniformLocation(mProgramHandle, sliderName);
        mIsActiveHandle = GLES20.glGetUniformLocation(mProgramHandle, "isActive");
    }
}
