/*
 * Imitates analogue TV static: the shader jitters each scanline sideways and the whole frame
 * vertically, adds per-line color noise scaled by sliderValue, and replaces a band of blocks with
 * white. Every random value comes from a sine hash keyed on position and the offset uniform, so
 * the noise changes only when offset does. adjust stores the slider, and onDraw advances the
 * inherited mTime while mAnimating is set. bindShaderValues uploads both values and isActive to
 * the locations from initShaderHandles.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class StaticNoiseFilter extends FilterRender {
    private float sliderValue = 0.5f;//start value set to 0.5
    private int sliderLocation;
    private final String sliderUniformName = "sliderValue";
    private int offsetLocation;
    private String offsetUniformName = "offset";

    private long startTime;

    public StaticNoiseFilter(){
        super();
        // rand returns values in [0, 1), so the line shift is at most ±1/128 and the frame shift
        // at most ±1/64 of the texture. The white test works on a 50 × 80 block grid. At y = 0.2 a
        // block samples the texture only when whiteNoise < 0.5. At y = 0.3 neither bound can be
        // met, so the block is white. At or below y = 0.1, and from y ≈ 0.383 upward, every block
        // samples the texture. The white branch assigns opaque white outright, and in the noise
        // term the alpha component is -0.5 times sliderValue.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "float rand(vec2 co){\n" +
                "    return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453);\n" +
                "}\n" +
                "void main()\n" +
                "{\n" +
                "vec2 iResolution = vec2(1,1);\n" +
                "vec2 samplePosition = textureCoordinate.xy / iResolution.xy;\n" +
                " vec4 texColor = vec4(0);\n" +
                "    // get position to sample\n" +
                "    float whiteNoise = 9999.0;\n" +
                "    \n" +
                " // Jitter each line left and right\n" +
                "    samplePosition.x = samplePosition.x+(rand(vec2(offset,textureCoordinate.y))-0.5)/64.0;\n" +
                "    // Jitter the whole picture up and down\n" +
                "    samplePosition.y = samplePosition.y+(rand(vec2(offset))-0.5)/32.0;\n" +
                "    // Slightly add color noise to each line\n" +
                "    texColor = texColor + (vec4(-0.5)+vec4(rand(vec2(textureCoordinate.y,offset)),rand(vec2(textureCoordinate.y,offset+1.0)),rand(vec2(textureCoordinate.y,offset+2.0)),0))*sliderValue;\n" +
                "   \n" +
                "    // Either sample the texture, or just make the pixel white (to get the staticy-bit at the bottom)\n" +
                "    whiteNoise = rand(vec2(floor(samplePosition.y*80.0),floor(samplePosition.x*50.0))+vec2(offset,0));\n" +
                "    if (whiteNoise > 11.5-30.0*samplePosition.y || whiteNoise < 1.5-5.0*samplePosition.y) {\n" +
                "        // Sample the texture.\n" +
                "    texColor = texColor + texture2D(inputImageTexture,samplePosition);\n" +
                "    } else {\n" +
                "        // Use white. (I'm adding here so the color noise still applies)\n" +
                "        texColor = vec4(1);\n" +
                "    }\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = texColor;\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDraw() {
        super.onDraw();

        if(mAnimating){
            long elapsed = System.currentTimeMillis() - startTime;
            if(elapsed>20000){
                startTime = System.currentTimeMillis();
            }
            // Each new offset reseeds every hash lookup; when mAnimating is false this method
            // leaves mTime as it was, so the hash inputs do not change here.
            mTime = ((elapsed / 1000.0f) * 2 * 3.14159f) * 0.75f;
        }

    }
    @Override
    public void adjust(float number) {
        // A value of 0 removes the color noise but keeps the jitter and the white band, since
        // neither of them reads the slider.
        sliderValue = number;
    }
    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glUniform1f(offsetLocation, mTime);
        GLES20.glUniform1f(sliderLocation, sliderValue);

        GLES20.glUniform1i( mIsActiveHandle,sIsActive);
    }


    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();

        offsetLocation = GLES20.glGetUniformLocation( mProgramHandle, offsetUniformName);
        sliderLocation = GLES20.glGetUniformLocation( mProgramHandle, sliderUniformName);
        mIsActiveHandle = GLES20.glGetUniformLocation(mProgramHandle,"isActive");
    }
}
