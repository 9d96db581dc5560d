/*
 * Repeats the input in a grid of type by type tiles by wrapping scaled texture coordinates, with
 * the count fixed when the object is built. bindShaderValues sends type and isActive on every
 * draw. A nonzero isActive shows the input unchanged.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Tiles. The image repeats in a type x type grid.
 */
public class FilterEffect43 extends FilterRender {
    private int typeLocation;
    private int type;

    public FilterEffect43(int type) {
        this.type = type;
        // fract(coord * n) restarts the image every 1/n: with 3, x 0.4 becomes 0.2 and x 0.5
        // becomes 0.5. A type of 0 makes every pixel sample coordinate 0.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform int type;\n" +
                "uniform lowp int isActive;\n" +
                "void main()\n" +
                "{\n" +
                "    float n = float(type);\n" +
                "    vec2 uv = fract(textureCoordinate * n);\n" +
                "    vec4 fragColor = vec4(texture2D(inputImageTexture, uv).rgb, 1.0);\n" +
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
        GLES20.glUniform1i(this.typeLocation, this.type);
        GLES20.glUniform1i(this.mIsActiveHandle, sIsActive);
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        this.typeLocation = GLES20.glGetUniformLocation(this.mProgramHandle, "type");
        this.mIsActiveHandle = GLES20.glGetUniformLocation(mProgramHandle, "isActive");
    }
}
