/*
 * Renders a wobbling, pulsing distortion. The shader drifts, scales and waves the texture
 * coordinates, applies a radial pinch, tints colors past two brightness thresholds, and adds a
 * second jittered sample weighted by a slow vibration envelope. Unlike the other filters shown, it
 * keeps its own elapsedTime, which onDraw advances on every draw and bindShaderValues sends as
 * offset together with sliderValue. initShaderHandles must run first to fetch the locations.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class VibrationFilter extends FilterRender {
    private int offsetLocation;
    private String offsetUniformName = "offset";
    private long startTime;
    /**
     * Shader clock in radians, written by onDraw and read by bindShaderValues; this class uploads
     * it in place of mTime.
     */
    private float elapsedTime;
    private float sliderValue = 1.0f;//start value set to 1.0
    private int sliderLocation;
    private final String sliderUniformName = "sliderValue";
    /**
     * Location of the isActive uniform, filled in by initShaderHandles.
     */
    private int isActiveLocation;

    /**
     * vibration = nSin(0.8t) * nSin(0.2t) lies in [0, 1], and the jitter sample vibU moves by at
     * most vibration² * 0.03, while c is read from the unjittered u. The first tint fires when
     * r1*r + g1*g + b1*b exceeds a fixed t1 = 0.5 * sin(0.5) + 1 ≈ 1.24, and it scales the
     * channels by about 1.05, 0.88 and 0.40. The second fires below t2, which ranges from 0.6 to
     * 1.2, with factors of about 0.68, 0.90 and 0.30. The result is c plus vibSamp times
     * vibration, so at vibration 0 only c shows.
     */
    public VibrationFilter(){
        super();
        // t is the offset uniform, the animation clock, and w = sin(t * 0.5) * 0.2; at t = 0.5 it
        // is about 0.0495. The radius r becomes r * min(r, w) / w, so points within w of the
        // centre are pulled inward to r²/w and the rest stay put. w must stay nonzero.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float offset;\n" +
                "float perspective = 0.3;\n" +
                "uniform lowp float sliderValue;\n" +
                "lowp int samples = 25;\n" +
                "lowp float minBlur = .1;\n" +
                "lowp float maxBlur = .3;\n" +
                "lowp float speed = 3.;\n" +
                "uniform lowp int isActive;\n" +
                "float nSin(float x) {\n" +
                "return sin(x)*0.5+0.5;\n" +
                "}\n" +
                "void main()\n" +
                "{\n" +
                "    lowp vec2 iResolution = vec2( 1.0,1.0);\n" +
                "    float t = offset;\n" +


                "    vec2 u = textureCoordinate.xy/iResolution.xy;\n" +
                "    u += vec2(sin(t*0.4), sin(t*0.6))*0.03;\n" +
                "    u.x = (u.x - 0.5)*(1.0+sin(t*0.4)*0.15) + 0.5;\n" +
                "    u.y = (u.y - 0.5)*(1.0+sin(t*0.1)*0.15) + 0.5;\n" +
                "    u.x += sin(u.y*3.0+t)*0.02;\n" +
                "    u.y += cos(u.x*4.5+t)*0.02;\n" +
                "    float w = sin(t*0.5)*0.2;\n" +
                "    vec2 p = u - 0.5;\n" +
                "    vec2 pu = vec2(length(p), atan(p.y, p.x));\n" +
                "    pu.x *= (1.0/w*clamp(pu.x, 0.0, w));\n" +
                "    u = vec2(pu.x*cos(pu.y), pu.x*sin(pu.y))+0.5;\n" +
                "    float vibration = nSin(t*0.8)*nSin(t*0.2);\n" +
                "    vec2 vibU = u;\n" +
                "    vibU.x += vibration*sin(t*99.0)*vibration*0.03;\n" +
                "    vibU.y += vibration*sin(t*24.0)*vibration*0.03;\n" +
                "    vec4 c = texture2D(inputImageTexture, u);\n" +
                "    float r1 = 0.5*sin(t*4.0)+0.6;\n" +
                "    float g1 = 0.1*sin(t*2.0)+0.8;\n" +
                "    float b1 = 0.2*sin(0.5*3.51)+0.2;\n" +
                "    float t1 = 0.5*sin(0.5)+1.0;\n" +
                "    float rc1 = 0.5*sin(0.5*4.0)+0.6;\n" +
                "    float gc1 = 0.1*sin(0.5*2.0)+0.8;\n" +
                "    float bc1 = 0.2*sin(0.5*3.51)+0.2;\n" +
                "    if (r1*c.r + g1*c.g + b1*c.b > t1) {\n" +
                "    c.r *= rc1;\n" +
                "    c.g *= gc1;\n" +
                "     c.b *= bc1;\n" +
                "    }\n" +
                "    float r2 = 0.3*sin(t*4.0)-0.3;\n" +
                "    float g2 = 0.2*sin(t*2.0)+0.8;\n" +
                "    float b2 = 0.1*sin(t*3.51)+0.2;\n" +
                "    float t2 = 0.3*sin(t*0.9)+0.9;\n" +
                "    float rc2 = 0.1*sin(0.5*2.0)+0.6;\n" +
                "    float gc2 = 0.2*sin(0.5*1.0)+0.8;\n" +
                "    float bc2 = 0.4*sin(0.5*0.51)+0.2;\n" +
                "    if (r2*c.r + g2*c.g + b2*c.b < t2) {\n" +
                "    c.r *= rc2;\n" +
                "        c.g *= gc2;\n" +
                "        c.b *= bc2;\n" +
                "    }\n" +
                "    vec4 vibSamp = texture2D(inputImageTexture, vibU);\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = c + vibSamp*vibration;\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDraw() {
        super.onDraw();


            long elapsed = System.currentTimeMillis() - startTime;
            if(elapsed>20000){
                startTime = System.currentTimeMillis();
            }
            // Runs whether or not mAnimating is set; at 2000 ms elapsedTime is 2 * 2 * 3.14159 *
            // 0.75 ≈ 9.42, and the 20 s reset shows from the next frame.
            elapsedTime = ((elapsed / 1000.0f) * 2 * 3.14159f) * 0.75f;


    }
    @Override
    public void adjust(float number) {
        // Overrides the 1.0 default; the value is uploaded on the next bind.
        sliderValue = number;
    }
    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        // offset is taken from elapsedTime rather than mTime, so the effect follows this class's
        // own clock.
        GLES20.glUniform1f(offsetLocation, elapsedTime);
        GLES20.glUniform1f(sliderLocation, sliderValue);
    }


    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();

        offsetLocation = GLES20.glGetUniformLocation( mProgramHandle, offsetUniformName);
        sliderLocation = GLES20.glGetUniformLocation( mProgramHandle, sliderUniformName);
        isActiveLocation = GLES20.glGetUniformLocation(mProgramHandle,"isActive");
    }
}
