package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Time-driven glitch effect. There is no slider uniform, so this class does not override adjust().
 */
public class GlitchFilter2 extends FilterRender {
    private long lastTime;
    private int offsetLocation;
    private float timeValue;

    private String offsetName = "offset";

    public GlitchFilter2() {
        // glitch = pow(max(1.2 * cos(offset * 0.5) + 1, 0), 1.2) pulses with offset; at offset 0 it
        // is about 2.58, and it is 0 where the base would be negative. While noise(offset) * glitch
        // exceeds 0.62, rows jump vertically, and mod keeps uv.y in [0,1). nh is a per-row
        // displacement scaled by glitch. R, G and B are read at different shifts, which splits the
        // channels. hash returns values in [-1,1). The two-argument noise sums two octaves weighted
        // 0.5 and 0.25.
        setFragmentShader("precision mediump float;\n"

                +"uniform sampler2D inputImageTexture;\n"
                +"varying vec2 textureCoordinate;\n"
                +"uniform float offset;\n"
                +"uniform lowp int isActive;\n"

                +"float hash(vec2 p) {\n"
                +"float h = dot(p,vec2(127.1,311.7));\n"
                +"return -1.0 + 2.0*fract(sin(h)*43758.5453123);\n"
                +"}\n"
                +"float noise(vec2 p) {\n"
                +"vec2 i = floor(p);\n"
                +"vec2 f = fract(p);\n"
                +"vec2 u = f*f*(3.0-2.0*f);\n"
                +"return mix(mix(hash( i + vec2(0.0,0.0) ), \n"
                +"hash( i + vec2(1.0,0.0) ), u.x),\n"
                +"mix( hash( i + vec2(0.0,1.0) ), \n"
                +"hash( i + vec2(1.0,1.0) ), u.x), u.y);\n"
                +"}\n"
                +"float noise(vec2 p, int oct) {\n"
                +"mat2 m = mat2( 1.6,  1.2, -1.2,  1.6 );\n"
                +"float f  = 0.0;\n"
                +"for(int i = 1; i < 3; i++){\n"
                +"float mul = 1.0/pow(2.0, float(i));\n"
                +"f += mul*noise(p); \n"
                +"p = m*p;\n"
                +"}\n"
                +"return f;\n"
                +"}\n"
                +"void main()\n"
                +"{\n"
                +"lowp vec2 iResolution = vec2( 1.0,1.0);\n"
                +" vec2 uv = textureCoordinate.xy / iResolution.xy;\n"
                +"float glitch = pow(max(cos(offset*0.5)*1.2+1.0, 0.0), 1.2);\n"
                +"    \n"
                +"    \n"
                +"    if(noise(offset+vec2(0, 0))*glitch > 0.62){\n"
                +"uv.y = mod(uv.y+noise(vec2(offset*4.0, 0)), 1.0);\n"
                +"}\n"
                +"vec2 hp = vec2(0.0, uv.y);\n"
                +"float nh = noise(hp*7.0+offset*10.0, 3) * (noise(hp+offset*0.3)*0.8);\n"
                +"nh += noise(hp*100.0+offset*10.0, 3)*0.02;\n"
                +"float rnd = 0.0;\n"
                +"if(glitch > 0.0){\n"
                +"rnd = hash(uv);\n"
                +"if(glitch < 1.0){\n"
                +"rnd *= glitch;\n"
                +"}\n"
                +"}\n"
                +"nh *= glitch + rnd;\n"
                +"float r = texture2D(inputImageTexture, uv+vec2(nh, 0.08)*nh).r;\n"
                +"float g = texture2D(inputImageTexture, uv+vec2(nh-0.07, 0.0)*nh).g;\n"
                +"float b = texture2D(inputImageTexture, uv+vec2(nh, 0.0)*nh).b;\n"
                +"vec3 col = vec3(r, g, b);\n"
                +"if(isActive==0){\n"
                +"gl_FragColor = vec4(col.rgb, 1.0);\n"
                +"}else{\n"
                +"gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
                +"}\n"
                +"}");
        this.lastTime = System.currentTimeMillis();
    }

    @Override
    protected void onDraw() {
        super.onDraw();
        long t = System.currentTimeMillis() - this.lastTime;
        // restart the animation clock every 20 seconds
        if (t > 20000L) {
            this.lastTime = System.currentTimeMillis();
        }
        // The value is about 4.71 per second, so cos(offset * 0.5), with period 4π, pulses about
        // every 2.67 s.
        this.timeValue = (t/1000.0f) * 2.0f * 3.14159f * 0.75f;
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glUniform1f(this.offsetLocation, this.timeValue);
        // isActive is declared int, so glUniform1i is required.
        GLES20.glUniform1i(this.mIsActiveHandle, sIsActive);
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        // A missing uniform name yields -1, and glUniform calls on -1 are ignored.
        this.offsetLocation = GLES20.glGetUniformLocation(this.mProgramHandle, this.offsetName);
        this.mIsActiveHandle = GLES20.glGetUniformLocation(mProgramHandle, "isActive");
    }
}
