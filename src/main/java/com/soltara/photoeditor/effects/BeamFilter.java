/*
 * Draws a warm vertical beam of light that sways across the image and tints it, using a fragment
 * shader driven by three uniforms. The constructor supplies the shader and starts the clock.
 * initShaderHandles looks up the offset, sliderValue and isActive locations. onDraw turns elapsed
 * time into the inherited mTime while mAnimating is set. bindShaderValues uploads mTime,
 * sliderValue and sIsActive to those locations.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class BeamFilter extends FilterRender {

    private int offsetLocation;
    private long lastTime;
    private int sliderLocation;
    private final String sliderName = "sliderValue";
    private float sliderValue = 0.5f;

    private String offsetName = "offset";

    public BeamFilter() {
        // The beam is brightest where sin(0.5 - uv.x + 0.2 * sin(uv.y + offset)) nears zero, which
        // is a line near uv.x = 0.5 that sways by up to 0.2. Take sliderValue 0.5 and a pixel 0.1
        // from that line: sqrt(1 / (2 * sin 0.1)) is about 2.24, and times 2.05 that is 4.59. Red
        // is then 4.59 - 1.8 = 2.79 and green is 0.49, before both are multiplied by the texel.
        setFragmentShader("precision mediump float;\n"+
                "uniform sampler2D inputImageTexture;\n"+
                "uniform float offset;\n"+
                "varying vec2 textureCoordinate;\n"+
                "uniform lowp float sliderValue;\n"+
                "uniform lowp int isActive;\n"+
                "#define iMouse vec2(0.0,0.0) \n"+
                "void main()\n"+
                "{\n"+
                "    lowp vec2 uv =  textureCoordinate.xy; ///iResolution.xy;\n"+
                "    lowp vec4 tc = texture2D(inputImageTexture, textureCoordinate);\n"+
                "    lowp float t = offset;\n"+
                "    lowp vec3 cl = vec3 ( 1.0, 0.5, 0.5 );// beam !\n"+
                "    cl *= (4.1 * sliderValue)  *sqrt(abs( 1.0 / (sin(0.5- uv.x + sin(uv.y+t)* 0.20 ) * 2.0)));\n"+
                "    lowp vec4 fragColor;\n"+
                "    //if(tc.r>0.2 )\n"+
                "    {\n"+
                "        fragColor = vec4(cl-1.8, 1.0 );\n"+
                "    }\n"+
                "    fragColor *= vec4(tc) ;\n"+
                "    lowp vec3 texColor = texture2D(inputImageTexture,uv).rgb;\n"+
                "    if (textureCoordinate.x < iMouse.x)\n"+
                "    {\n"+
                "        fragColor = vec4(texColor, 1.0);\n"+
                "    }\n"+
                "if(isActive==0){\n"+
                "gl_FragColor = fragColor;\n"+
                "}else{\n"+
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"+
                "}\n"+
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

            // At t = 20000 ms this is 20 * 2 * 3.14159 * 0.75, about 94.25, which is 15 whole
            // turns of 2π.
            this.mTime = (t/1000.0f) * 2.0f * 3.14159f * 0.75f;
        }
    }

    @Override
    public void adjust(float value) {
        sliderValue = value;
        // A slider value of exactly 0 is raised to 0.1, so the shader's 4.1 * sliderValue factor
        // becomes 0.41 instead of 0. Every other value, including a negative one, is stored as
        // given.
        if(value==0) sliderValue =0.1f;
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glUniform1f(this.offsetLocation, this.mTime);
        GLES20.glUniform1f(this.sliderLocation, this.sliderValue);
        GLES20.glUniform1i(this.mIsActiveHandle, sIsActive);
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        this.offsetLocation = GLES20.glGetUniformLocation(this.mProgramHandle, this.offsetName);
        this.sliderLocation = GLES20.glGetUniformLocation(this.mProgramHandle, sliderName);
        this.mIsActiveHandle = GLES20.glGetUniformLocation(mProgramHandle, "isActive");
    }
}
