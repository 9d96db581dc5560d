/*
 * Darkens and brightens the image in concentric rings around the fixed centre (0.5, 0.5), and the
 * rings move with the animation clock. The slider sets both how fast they move and how close
 * together they are. onDraw updates mTime while mAnimating is true, adjust stores the slider, and
 * bindShaderValues uploads offset, sliderValue and sIsActive to the locations read in
 * initShaderHandles.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class RippleFilter extends FilterRender {
    private int offsetLocation;
    private String offsetName = "offset";
    private long startTime;
    private int sliderLocation;
    private final String sliderName = "sliderValue";
    /**
     * Sets speed = sliderValue and the ring divisor slider*0.02 + 0.002. At 0.5 the divisor is
     * 0.012, so one light-dark cycle spans 2π*0.012 ≈ 0.075 of squared distance from the centre.
     * At 0 the divisor is 0.002, which gives the tightest rings, and speed 0 stops their motion.
     */
    private float sliderValue = 0.5f;

    public RippleFilter() {
        // z = 1 + 0.5*sin(...) lies in 0.5..1.5 and scales the original RGB, and alpha is set to
        // 1. Because r is minus the squared distance, the phase falls off outward. tempTime =
        // mod(offset, 2) repeats every 2 offset units, which is about 0.42 s of clock.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "const lowp vec2 iMouse = vec2(0.5,0.5);\n" +
                "void main()\n" +
                "{\n" +
                "    lowp vec2 U = textureCoordinate;\n" +
                "    lowp vec2 iResolution = vec2(1.0,1.0);\n" +
                "    lowp vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
                "    lowp float invAr = 1.0;\n" +
                "    lowp float tempTime = mod(offset,2.0);\n" +
                "    lowp vec2 center = iMouse;\n" +
                "    lowp float speed = 1.0 * sliderValue ;     //0.5\n" +
                "    lowp vec4 OrgClr  = texture2D(inputImageTexture,textureCoordinate);\n" +
                "    lowp vec3 col = OrgClr.xyz ;\n" +
                "    lowp vec3 texcol;\n" +
                "    lowp float x = (center.x-uv.x);\n" +
                "    lowp float y = (center.y-uv.y) *invAr;\n" +
                "    lowp float r = -(x*x + y*y);\n" +
                "    lowp float z = 1.0 + 0.5*sin((r+tempTime*speed)/((sliderValue*0.02)+0.002)); //0.013\n" +
                "    texcol.x = z;\n" +
                "    texcol.y = z;\n" +
                "    texcol.z = z;\n" +
                "if(isActive==0){\n" +
                "    gl_FragColor = vec4(col*texcol,1.0);\n" +
                "}else{\n" +
                "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");

        // Clock origin; offset restarts from 0 at every 20-second reset.
        startTime = System.currentTimeMillis();

    }

    @Override
    protected void onDraw() {
        super.onDraw();

        if (mAnimating) {
            // difference is taken before the reset, so that frame still renders with offset near
            // 94.2.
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
        sliderValue = value;
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        // mTime is inherited; while mAnimating is false, its last value keeps going to the shader.
        GLES20.glUniform1f(offsetLocation, mTime);
        GLES20.glUniform1f(sliderLocation, sliderValue);
        GLES20.glUniform1i(mIsActiveHandle, sIsActive);
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        // The locations stay -1 if the program lacks the names, and glUniform then ignores the
        // upload.
        offsetLocation = GLES20.glGetUniformLocation(mProgramHandle, offsetName);
        sliderLocation = GLES20.glGetUniformLocation(mProgramHandle, sliderName);
        mIsActiveHandle = GLES20.glGetUniformLocation(mProgramHandle, "isActive");
    }


}
