/*
 * Flickers the image between its original and inverted colors, with the frame split into three
 * vertical bands that alternate at different rates driven by the offset uniform. onDraw advances
 * the inherited mTime while mAnimating is set. bindShaderValues uploads mTime, sliderValue and
 * isActive to the locations that initShaderHandles found, and adjust stores the slider. A nonzero
 * isActive replaces the band result with the plain texture.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class TimeDitherFilter extends FilterRender {
    private float sliderValue = 0.5f;//start value set to 0.5
    private int sliderLocation;
    private final String sliderUniformName = "sliderValue";
    private int offsetLocation;
    private String offsetUniformName = "offset";

    private long startTime;

    public TimeDitherFilter(){
        super();
        // uv.y is flipped and then flipped back in the lookup, so txt is the texel at
        // textureCoordinate. Each band takes t = mod(k * offset, 2) and shows txt when t > 1, or
        // else 1 - txt, which inverts alpha as well. With offset 0.5, the left band gives mod(1.8,
        // 2) = 1.8 (original), the middle mod(3.3, 2) = 1.3 (original) and the right mod(4.8, 2) =
        // 0.8 (inverted). At about 4.71 offset units per second, the full cycles last roughly 118,
        // 64 and 44 ms. The isActive == 0 branch keeps the band color already written.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp float sliderValue;\n" +
                "\n" +
                "uniform lowp int isActive;\n" +
                "float gamma = 2.2;\n" +
                "#define togamma(x) pow(x,gamma);\n" +
                "#define ungamma(x) pow(x,1./gamma);\n" +
                "void main()\n" +
                "{\n" +
                " highp vec2 uv = textureCoordinate;\n" +
                "     uv.y = 1.0 - uv.y;\n" +
                "     float t = offset ;\n" +
                "     highp vec2 mouse = vec2(0.0);\n" +
                "     highp vec4 txt = texture2D(inputImageTexture,vec2(uv.x,1.-uv.y));\n" +
                "     //if (iMouse.z>0.) gamma = 4.*mouse.y;\n" +
                "     //     if (uv.y<.05)                 // bottom: gamma(50%)\n" +
                "     //         fragColor = vec4(pow(.5,1./gamma));\n" +
                "     //     else if ((uv.y>.9)) // top: space dithering of txt and reversed (thanks PixelFriend).\n" +
                "     //         fragColor = step(fract(fragCoord.x*fragCoord.y), .5)>0. ? txt : pow(1.-pow(txt,vec4(gamma)),vec4(1./gamma));\n" +
                "     //     else\n" +
                "     if (uv.x<.33) {\n" +
                "         t = mod(3.6 * t,2.);        // left: for reference, slow time-alterning\n" +
                "         gl_FragColor = (t>1.) ? txt : 1.-txt;\n" +
                "     }\n" +
                "     else if(uv.x<.66){\n" +
                "         t =  mod(6.6 * t,2.);    // programm is 60fps on my computure\n" +
                "         gl_FragColor = (t>1.) ? txt : 1.-txt;\n" +
                "         }else {                     // right: time-dithering without gamma\n" +
                "         t =  mod(9.6 * t,2.);    // programm is 60fps on my computure\n" +
                "         gl_FragColor = (t>1.) ? txt : 1.-txt;\n" +
                "     }\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = gl_FragColor;\n" +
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
            // Grows by about 4.71 per second, so the left band, at k = 3.6, completes a
            // show-invert cycle each 2 / 3.6 ≈ 0.56 offset units.
            mTime = ((elapsed / 1000.0f) * 2 * 3.14159f) * 0.75f;
        }

    }
    @Override
    public void adjust(float number) {
        // Takes effect on the next bindShaderValues call.
        sliderValue = number;
    }
    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glUniform1f(offsetLocation, mTime);
        GLES20.glUniform1f(sliderLocation, sliderValue);

        // Sent on every bind because the shader picks between the band result and the plain
        // texture per fragment.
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
