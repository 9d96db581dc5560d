/*
 * Turns the image into a flickering, grainy, vignetted monochrome with a green tint that fades in
 * from black, driven by a clock offset and a grain-strength slider. onDraw advances the inherited
 * mTime. initShaderHandles resolves the uniform names once the program exists, and
 * bindShaderValues uploads the time, the grain strength and the shared sIsActive flag each time it
 * is called.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class FilmGrainFilter extends FilterRender{

    private int sliderLocation;
    private final String sliderName = "sliderValue";
    private int offsetLocation;
    private String offsetName = "offset";
    /**
     * Grain strength, sent unscaled as sliderValue.
     */
    private float intensity = .5f;

    private long startTime;

    public FilmGrainFilter() {

        // The flicker term sin(hash(offset))·0.8 is the same for every pixel in a frame, while the
        // grain hash also mixes in position, so it varies per pixel. The fade factor
        // smoothstep(0.001, 3.5, offset)·1.5 is 0 at offset 0 and reaches full strength at offset
        // 3.5, about 0.74 s of clock time, so the image fades in again after each clock reset. The
        // final colour is the luminance from 0.2126/0.7152/0.0722 weights times (0.2, about
        // 1.4–1.5, 0.4), which leaves green dominant.
        setFragmentShader("precision highp float;\n" +
                "varying lowp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +

                "float hash(in float n) { return fract(sin(n)*43758.5453123); }\n" +
                "\n" +
                "void main(){\n" +
                " vec4 color;\n" +
                "lowp vec2 iResolution = vec2(1.0,1.0);\n" +
                "vec2 p = textureCoordinate.xy / iResolution.xy;\n" +
                "vec2 u = p * 2. - 1.;\n" +
                "vec2 n = u * vec2(iResolution.x / iResolution.y, 1.0);\n" +
                "vec3 c = texture2D(inputImageTexture, p).xyz;\n" +
                "// flicker, grain, vignette, fade in\n" +
                "c += sin(hash(offset)) * 0.8;\n" +
                "c += hash((hash(n.x) + n.y) * offset) * sliderValue;\n" +
                "c *= smoothstep(length(n * n * n * vec2(0.075, 0.4)), 1.0, 0.4);\n" +
                "c *= smoothstep(0.001, 3.5, offset) * 1.5;\n" +
                "c = dot(c, vec3(0.2126, 0.7152, 0.0722)) \n" +
                "  * vec3(0.2, 1.5 - hash(offset) * 0.1,0.4);\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = vec4(c,1.0);\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDraw(){
        super.onDraw();
        // Skips the clock update when not animating, so offset and the per-frame grain pattern
        // stay fixed.
        if(!mAnimating)
            return;
        long now = System.currentTimeMillis();
        long t = now - startTime;
        // restart the animation clock every 20 seconds
        if(t > 20000)startTime = System.currentTimeMillis();
        // The clock runs at 2π·0.75 ≈ 4.71 radians per second, so 20 s is about 94.2.
        mTime = t / 1000.0f * 2.0f * 3.14159f * 0.75f;

    }

    @Override
    public void adjust(float level){
        // Stored as-is; bindShaderValues uploads it on the next draw.
        this.intensity = level;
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
