package com.soltara.photoeditor.effects;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * No effect: the image passes through unchanged. It is the list's "none" item and the original
 * that the compare gesture shows.
 */
public class FilterEffect01 extends FilterRender {

    public FilterEffect01() {
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main()\n" +
                "{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}");
    }
}
