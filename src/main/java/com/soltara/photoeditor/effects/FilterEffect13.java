/*
 * Builds a fragment shader that samples a reflected texture coordinate and binds the isActive
 * uniform on every draw. When isActive is 0 the mirrored result is drawn; any other value draws
 * the untouched input texture.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Mirrors the top half of the image onto the bottom half.
 */
public class FilterEffect13 extends FilterRender {

    public FilterEffect13() {
        // Rows with y above 0.5 read from 1 - y, so y 0.8 samples row 0.2. Rows at or below 0.5
        // keep their own pixels.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp int isActive;\n" +
                "void main()\n" +
                "{\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    if (uv.y > 0.5) uv.y = 1.0 - uv.y;\n" +
                "    vec4 fragColor = texture2D(inputImageTexture, uv);\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = fragColor;\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        // glUniform1i writes to whichever GL program is current.
        GLES20.glUniform1i(this.mIsActiveHandle, sIsActive);
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        this.mIsActiveHandle = GLES20.glGetUniformLocation(mProgramHandle, "isActive");
    }
}
