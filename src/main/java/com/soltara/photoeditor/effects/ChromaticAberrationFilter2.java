/*
 * Renders an animated horizontal color fringe: the shader averages each pixel with two copies
 * shifted left and right by a spread that rises and falls with the offset uniform. onDraw turns
 * wall-clock time since startTime into the inherited mTime while mAnimating is set.
 * bindShaderValues uploads mTime as offset, along with sliderValue and the isActive flag.
 * initShaderHandles has to run first so the uniform locations exist. When isActive is nonzero, the
 * shader outputs the texture unchanged.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class ChromaticAberrationFilter2 extends FilterRender {
    private float sliderValue = 0.5f;//start value set to 0.5
    private int sliderLocation;
    private final String sliderUniformName = "sliderValue";
    private int offsetLocation;
    private String offsetUniformName = "offset";

    /**
     * Origin of the animation clock, set in the constructor and moved forward by onDraw once 20 s
     * have passed.
     */
    private long startTime;

    public ChromaticAberrationFilter2(){
        super();
        // d is a triangle wave of period 2 in offset that peaks at 0.1 of the texture width;
        // offset 0.5 gives mod 0.5, then 1 - 0.5 = 0.5, so d = 0.05. The nested mix gives 2/3 of
        // the c0/c1 average plus 1/3 of c2, which weights all three samples equally at one third.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp float sliderValue;\n" +
                "\n" +
                "uniform lowp int isActive;\n" +
                "void main()\n" +
                "{\n" +
                "     highp vec2 uv = textureCoordinate;\n" +
                "     highp float d = (1.0 - abs(mod(offset,2.0) - 1.0)) * 0.1;\n" + //change the value to increase and decrease spread
                "     highp vec4 c0 = texture2D(inputImageTexture,uv);\n" +
                "     highp vec4 c1 = texture2D(inputImageTexture,uv + vec2(d,0.0));\n" +
                "     highp vec4 c2 = texture2D(inputImageTexture,uv - vec2(d,0.0));\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = mix(mix(c0,c1,0.5),c2,1.0/3.0);\n" +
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
            // Converts seconds to radians at 0.75 turns per second, so 2000 ms gives 2 * 2 *
            // 3.14159 * 0.75 ≈ 9.42. On the frame that resets startTime the old elapsed is still
            // used, so the value peaks just above 94.2 and falls to about 0 on the next frame.
            mTime = ((elapsed / 1000.0f) * 2 * 3.14159f) * 0.75f;
        }

    }
    @Override
    public void adjust(float number) {
        // The new value reaches the GPU on the next bindShaderValues call.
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

        // glGetUniformLocation returns -1 for a name the linked program does not use, and OpenGL
        // ES ignores glUniform calls made with -1.
        offsetLocation = GLES20.glGetUniformLocation( mProgramHandle, offsetUniformName);
        sliderLocation = GLES20.glGetUniformLocation( mProgramHandle, sliderUniformName);
        mIsActiveHandle = GLES20.glGetUniformLocation(mProgramHandle,"isActive");
    }
}
