/*
 * Draws circular ripples spreading from the point (1, 1) in texture coordinates. Each pixel's
 * distance len from that point feeds a sine wave shaped by genWave1. The pixel then reads from a
 * spot moved along the line to that point by wave / (1 + 5 * len), so the distortion fades with
 * distance. onDraw advances mTime, bindShaderValues uploads it as offset with sliderValue and the
 * shared isActive flag, and initShaderHandles supplies the locations first.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class RippleWaveFilter extends FilterRender {

    private  int offsetLocation;
    private final String sliderUniformName="sliderValue";
    private  int sliderValueLocation;
    private String offsetUniformName="offset";
    private float sliderValue=0.5f;

    private long startTimeMillis;


    public RippleWaveFilter(){
        super();

        // sin(8π * len) repeats every 0.25 of distance. time is -offset * 5, about -23.6 rad per
        // second, so crests move outward at about 23.6 / 8π ≈ 0.94 units per second. In genWave1
        // with sliderValue 0.5, a crest gives (2 * 0.5 - 0.3)^3 = 0.343 and a trough gives (0 -
        // 0.3)^3 = -0.027, so crests pull toward (1, 1) far more than troughs push away. At
        // sliderValue 0 the sine drops out and every pixel gets the same -0.027.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float offset;\n" +
                "const float PI = 3.14159265359;\n" +
                "#define time (-offset*5.0)\n" +
                "const vec3 eps = vec3(0.01, 0.0, 0.0);\n" +
                "vec2 iMouse = vec2(1.0,1.0);\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "float genWave1(float len)\n" +
                "{\n" +
                "float wave = sin(8.0 * PI * len + time);\n" +
                "wave = (wave + 1.0) * sliderValue; // <0 ; 1>\n" +
                "wave -= 0.3;\n" +
                "wave *= wave * wave;\n" +
                "return wave;\n" +
                "}\n" +
                "\n" +
                "float genWave2(float len)\n" +
                "{\n" +
                "float wave = sin(7.0 * PI * len + time);\n" +
                "float wavePow = 1.0 - pow(abs(wave*1.1), 0.8);\n" +
                "wave = wavePow * wave; \n" +
                "return wave;\n" +
                "}\n" +
                "\n" +
                "float scene(float len)\n" +
                "{\n" +
                "// you can select type of waves\n" +
                "return genWave1(len);\n" +
                "}\n" +
                "\n" +
                "vec2 normal(float len) \n" +
                "{\n" +
                "float tg = (scene(len + eps.x) - scene(len)) / eps.x;\n" +
                "return normalize(vec2(-tg, 1.0));\n" +
                "}\n" +
                "void main()\n" +
                "{\n" +
                "lowp vec2 iResolution = vec2( 1.0,1.0);\n" +
                "vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
                "vec2 so = iMouse.xy / iResolution.xy;\n" +
                "vec2 pos2 = vec2(uv - so);   //wave origin\n" +
                "vec2 pos2n = normalize(pos2);\n" +
                "float len = length(pos2);\n" +
                "float wave = scene(len); \n" +
                "vec2 uv2 = -pos2n * wave/(1.0 + 5.0 * len);\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = vec4(texture2D(inputImageTexture, uv + uv2));\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, " +
                "textureCoordinate" +
                ");\n" +
                "}\n" +
                "}");

        // The clock starts at construction; onDraw measures from here.
        startTimeMillis = System.currentTimeMillis();
    }

    /**
     * This advances only while mAnimating, about 4.71 per second, restarting after 20 s.
     */
    @Override
    protected void onDraw() {
        super.onDraw();
        if(mAnimating) {
            long currentMillis = System.currentTimeMillis() - startTimeMillis;
            // restart the animation clock every 20 seconds
            if (currentMillis > 20000) {
                // The frame that trips this still uses the old currentMillis, just over 20000.
                startTimeMillis = System.currentTimeMillis();
            }
            float currentSeconds = ((float) currentMillis) / 1000;

            mTime = currentSeconds * 2.0f * 3.14159f * 0.75f;
        }
    }

    @Override
    public void adjust(float f){
        // Stored unclamped; larger values lift the whole wave, since sliderValue multiplies (sin +
        // 1) before the 0.3 is subtracted.
        sliderValue = f;
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glUniform1f(offsetLocation, mTime);
        GLES20.glUniform1f(sliderValueLocation, sliderValue);
        GLES20.glUniform1i(mIsActiveHandle, sIsActive);
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        offsetLocation = GLES20.glGetUniformLocation(this.mProgramHandle, offsetUniformName);
        sliderValueLocation = GLES20.glGetUniformLocation(this.mProgramHandle, sliderUniformName);
        mIsActiveHandle = GLES20.glGetUniformLocation(this.mProgramHandle, "isActive");
    }
}
