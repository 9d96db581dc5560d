/*
 * Folds the image across the diagonal from (0, 0) to (1, 1), so one triangle shows the mirror of
 * the other. Only the shared isActive flag is bound, and a nonzero value passes the input through.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class MirrorFoldFilter extends FilterRender {
    public MirrorFoldFilter(){
        super();
        // d is the part of P perpendicular to the diagonal. under becomes 1 wherever d.y is
        // negative, that is below the line, and 0 above it. For P = (0.8, 0.2) the projection is
        // (0.5, 0.5), d = (0.3, -0.3), under = 1, and the sample point is P - 2d = (0.2, 0.8).
        setFragmentShader("precision highp float;\n" +
                "varying lowp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform lowp int isActive;\n" +
                "#define MIRROR_P0X 0.\n" +
                "#define MIRROR_P0Y 0.\n" +
                "#define MIRROR_P1X 1.\n" +
                "#define MIRROR_P1Y 1.\n" +
                "void main(){\n" +
                "lowp vec2 iResolution = vec2( 1.0,1.0);\n"+
                "float height = iResolution.y;\n" +
                "bool above = (textureCoordinate.y > height/2.);\n" +
                "vec2 P = textureCoordinate.xy / iResolution.xy;\n" +
                "vec2 P0 = vec2(MIRROR_P0X, MIRROR_P0Y);\n" +
                "vec2 P1 = vec2(MIRROR_P1X, MIRROR_P1Y);\n" +
                "vec2 w = P-P0;\n" +
                "vec2 vL = P1-P0;\n" +
                "vec2 d = w - (dot(w,vL)/dot(vL,vL))*vL;\n" +
                "float under =  -d.y;\n" +
                "under = clamp(under*100000., 0.,1.);\n" +
                "P = abs(P - 2.*d*under);\n" +
                "vec4 color = texture2D(inputImageTexture, P);\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = color;\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, " +
                "textureCoordinate" +
                ");\n" +
                "}\n" +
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
