/*
 * Mirrors the left half of the image onto the right half, with a narrow crossfade at the centre
 * line so the seam is not a hard edge. There is no clock or slider: bindShaderValues sends only
 * the shared isActive flag, using the location initShaderHandles reads, and a nonzero flag passes
 * the input through.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class LineMirrorFilter extends FilterRender {
    public LineMirrorFilter(){
        super();

        // With gate 0.01 the blend spans x from 0.49 to 0.51; at x = 0.5 the weight is (0.5 + 0.01
        // - 0.5) / 0.02 = 0.5, an even mix. Past 0.51, a pixel at x = 0.8 reads from x = 0.2.
        setFragmentShader("precision highp float;\n" +
                "uniform lowp int isActive;\n"+
                "varying lowp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "void main(){\n" +
                "float gate = 0.01;\n" +
                "if(isActive==0){\n"+
                "if(textureCoordinate.x < 0.5-gate)\n" +
                "{\n" +
                "   gl_FragColor = texture2D(inputImageTexture,textureCoordinate);\n" +
                "}\n" +
                "else if(textureCoordinate.x < 0.5+gate)\n" +
                "{\n" +
                "   float weight = (textureCoordinate.x + gate - 0.5) / (2.0 * gate);\n" +
                "   vec4 color1 = texture2D(inputImageTexture,textureCoordinate);\n" +
                "   vec4 color2 = texture2D(inputImageTexture,vec2(1.0 - textureCoordinate.x,        textureCoordinate.y));\n" +
                "   gl_FragColor = mix(color1, color2, weight);\n" +
                "}\n" +
                "else\n" +
                "{\n" +
                "   gl_FragColor = texture2D(inputImageTexture,vec2(1.0 - textureCoordinate.x,    textureCoordinate.y));\n" +
                "}\n"+
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, " +
                "textureCoordinate" +
                ");\n" +
                "}\n" +
                "\n" +
                "}");
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glUniform1i(mIsActiveHandle, sIsActive);
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        mIsActiveHandle = GLES20.glGetUniformLocation(this.mProgramHandle, "isActive");
    }
}
