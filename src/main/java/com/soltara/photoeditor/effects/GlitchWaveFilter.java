/*
 * Animates a glitch effect. From the time uniform the shader draws pseudo-random values that are
 * the same for every pixel in a frame and shoves one horizontal band of rows sideways. Per pixel
 * it then either paints gray speckle noise or reads with a slight sine-shaped sideways nudge.
 * onDraw keeps the clock in its own elapsedSeconds field, and bindShaderValues uploads it as
 * offset together with sliderValue and the shared isActive flag; initShaderHandles must run first
 * to supply the locations. sliderValue scales both the band shift and the speckle density.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class GlitchWaveFilter extends FilterRender {



    private  int offsetLocation;
    private final String sliderUniformName="sliderValue";
    private  int sliderValueLocation;
    private String offsetUniformName="offset";
    private float sliderValue=0.5f;

    /**
     * Last offset computed by onDraw; it stays 0 until onDraw first runs.
     */
    private  float elapsedSeconds;
    private long startTimeMillis;


    public GlitchWaveFilter(){
        super();

        // Band profile: rows are shifted left by rand1 * rand2 * sliderValue * exp(-((y - rand1) *
        // 100)^2 / 50), centred on y = rand1. At 0.05 from the centre the exponent is -25 / 50 =
        // -0.5, a weight of about 0.61; at 0.1 it is -100 / 50 = -2, about 0.14, so the band is
        // only a few hundredths tall. Speckles appear where rand2y / 100 exceeds rand1y and
        // rand2xy is below sliderValue, and they are written with alpha 0.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "float rand(vec2 co){\n" +
                "    return fract(sin(dot(co.xy ,vec2(12.9898,78.233)*3.141)) * 43758.5453);\n" +
                "}\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "vec2 iResolution = vec2(1,1);\n" +
                "vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
                "    float horz_wav_strength =sliderValue;\n" +
                "    float horz_wav_screen_size = 50.0;\n" +
                "    float horz_wav_vert_size = 100.0;\n" +
                "    float dotted_noise_strength = sliderValue;\n" +
                "    float horz_dist_strength = 1.0 / 115.0;\n" +
                " \n" +
                "    vec2 uv_org = vec2(uv);\n" +
                "\n" +
                "    float x=uv.x;\n" +
                "float y=uv.y;\n" +
                "\n" +
                "    float time360 = mod(offset, 360.0);\n" +
                "    float time216 = floor(time360*0.6);\n" +
                "\n" +
                "    float rand1 = rand(vec2(time360,time360));\n" +
                "    float rand2 = rand(vec2(time360,rand1));\n" +
                "\n" +
                "    float rand1xy = rand(vec2(rand1*x,rand2*y));\n" +
                "    float rand2xy = rand(vec2(rand1*y,rand2*x));\n" +
                "  \n" +
                "   float rand1x = rand(vec2(rand1*x,rand2));\n" +
                "    float rand1y = rand(vec2(rand1*y,rand2));\n" +
                "    float rand2y = rand(vec2(rand1y,rand1y));\n" +
                "        \n" +
                "    x=uv.x-rand1*rand2*horz_wav_strength*exp(-pow((y-rand1)*horz_wav_vert_size,2.0)/horz_wav_screen_size);" +
                "\n"+
                "y=uv.y;\n" +
                "        \n" +
                "    uv.x=x;" +
                "\n" +
                "    uv.y=y;" +
                "\n" +
                "\n" +
                "\tif(isActive==0){\n" +
                "    gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "    if (((rand2y/100.0>rand1y))) {\n" +
                "        if ((rand2xy<dotted_noise_strength)) {\n" +
                "            gl_FragColor = vec4(rand1xy, rand1xy, rand1xy,0.0);\n" +
                "        }\n" +
                "    }\n" +
                "else {\n" +
                "uv.x = uv.x + rand1y * horz_dist_strength * sin(y*3.141);\n" +
                "gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "}\n" +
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
     * This advances on every call, without a mAnimating check. elapsedSeconds = seconds * 2π *
     * 0.75, about 4.71 per second, so 20 s gives about 94.2 before the clock restarts from zero.
     * Because it stays far below 360, the shader's mod(offset, 360.0) never wraps.
     */
    @Override
    protected void onDraw() {
        super.onDraw();
        long currentMillis = System.currentTimeMillis() - startTimeMillis;
        // restart the animation clock every 20 seconds
        if(currentMillis>20000)
        {
            // The frame that trips the restart still uses the old currentMillis, just over 20000,
            // so only the next frame drops back near zero.
            startTimeMillis = System.currentTimeMillis();
        }
        float currentSeconds = ((float)currentMillis)/1000 ;

        elapsedSeconds = currentSeconds*2.0f*3.14159f*0.75f;
    }

    @Override
    public void adjust(float f){
        // Stored unclamped. At 0 the band shift vanishes and no speckle is drawn, because rand
        // returns a fract value and so is never below 0.
        sliderValue = f;
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glUniform1f(offsetLocation, elapsedSeconds);
        GLES20.glUniform1f(sliderValueLocation, sliderValue);
        // sIsActive is read through the class, so it is static: one value switches every filter
        // between effect (0) and passthrough at once.
        GLES20.glUniform1i(mIsActiveHandle, sIsActive);
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        // Locations are fetched once per init and reused by bindShaderValues on every draw. A name
        // the linked program lacks gives -1, and glUniform calls ignore -1.
        offsetLocation = GLES20.glGetUniformLocation(this.mProgramHandle, offsetUniformName);
        sliderValueLocation = GLES20.glGetUniformLocation(this.mProgramHandle, sliderUniformName);
        mIsActiveHandle = GLES20.glGetUniformLocation(this.mProgramHandle, "isActive");
    }
}
