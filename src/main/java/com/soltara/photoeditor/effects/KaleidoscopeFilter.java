/*
 * Draws a kaleidoscope by repeatedly rotating and mirror-folding the texture coordinate in the
 * shader, with the rotation angle seeded from the offset uniform so the pattern turns over time.
 * The type field, fixed at construction, picks the mode: 0 blends a weighted sample from every
 * fold, and any other value samples only the final fold. onDraw advances the inherited mTime,
 * bindShaderValues uploads it with type and isActive, and initShaderHandles must first fetch their
 * locations.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class KaleidoscopeFilter extends FilterRender {
    private int offsetLocation;
    private String offsetUniformName = "offset";
    private long startTime;
    private int typeLocation;
    private String typeUniformName = "type";
    int type;

    public KaleidoscopeFilter(int type){
        super();
        // Copied into the type uniform on every bind, so a later change to this field shows at the
        // next draw.
        this.type = type;
        // mirror is a triangle wave onto [0, 1] with period 2 (0 maps to 1, 1 to 0, 2 to 1). The
        // loop runs for i = 1..9, and a becomes (a + i) / i, so offset 0 gives a = 1 and then 1.5.
        // Type 0 weights sample i by 10 / i; these weights sum to 10 times the ninth harmonic
        // number, about 28.2897, which is why the total is divided by 28.289.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "uniform int type;\n" +
                "uniform lowp int isActive;\n" +
                "varying vec2 textureCoordinate;\n" +
                "vec2 mirror(vec2 x)\n" +
                "{\n" +
                "return abs(fract(x/2.0) - 0.5)*2.0;\n" +
                "}\n" +
                "void main()\n" +
                "{\n" +
                "lowp vec2 iResolution = vec2( 1.0,1.0);\n" +
                "vec2 uv = -1.0 + 2.0* textureCoordinate.xy / iResolution.xy;\n" +
                "float a = offset*0.2;\n" +
                "vec4 color = vec4(0.0);\n" +
                "for (float i = 1.0; i < 10.0; i += 1.0) {\n" +

                "uv = vec2(sin(a)*uv.y - cos(a)*uv.x, sin(a)*uv.x + cos(a)*uv.y);\n" +


                "uv = mirror(uv);\n" +
                "a += i;\n" +
                "a /= i;\n" +
                "if(type==0){\n" +
                "color += texture2D(inputImageTexture, mirror(uv*2.0)) * 10.0/i;\n" +
                "}\n" +
                "}\n" +
                "if(isActive==0){\n" +
                "if(type==0){\n" +
                "gl_FragColor = color / 28.289;\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, mirror(uv*2.0));\n" +
                "}\n" +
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
            // offset grows by about 4.71 per second, so a = offset * 0.2 turns the first rotation
            // by about 0.94 rad each second.
            mTime = ((elapsed / 1000.0f) * 2 * 3.14159f) * 0.75f;
        }

    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glUniform1f(offsetLocation, mTime);
        GLES20.glUniform1i(typeLocation,type);
        GLES20.glUniform1i( mIsActiveHandle,sIsActive);
    }


    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();

        offsetLocation = GLES20.glGetUniformLocation( mProgramHandle, offsetUniformName);
        typeLocation = GLES20.glGetUniformLocation( mProgramHandle, typeUniformName);
        mIsActiveHandle = GLES20.glGetUniformLocation(mProgramHandle,"isActive");
    }
}
