/*
 * Warps the image with a turbulent, rotating flow field and fades the most distorted areas toward
 * a gray level set by the slider. The constructor sets the shader and starts the clock, and
 * initShaderHandles looks up the three uniforms. onDraw derives timeValue from elapsed time on
 * every frame without checking mAnimating. bindShaderValues uploads sliderValue, timeValue and
 * sIsActive. The time value both moves the sample point and turns the rotation matrix used inside
 * the noise sum.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class WaterFlowFilter extends FilterRender {
    private long lastTime;
    private int offsetLocation;
    private float timeValue;
    private int sliderLocation;
    private final String sliderName = "sliderValue";
    private float sliderValue = 0.5f;

    private String offsetName = "offset";

    /**
     * In main(), uv spans 0 to 20, so uv / 20 in the lookup is the original coordinate and p / 45
     * is the displacement. m2 is a global that main() must assign before water() runs, because
     * fbm2() reads it; it rotates by 1.5 * offset. fbm2() sums six rotated noise2b() steps at
     * weight 1 and feeds the running sum back into the input. water() then folds the result twice
     * with abs(x) / dot(x, x) - 1. When length(p) is 3.5, c = 0.5^3 = 0.125, giving 12.5% gray.
     */
    public WaterFlowFilter() {
        // The uniform names offset, sliderValue and isActive must match the strings passed to
        // glGetUniformLocation in initShaderHandles(). When isActive is 0 the effect is drawn; any
        // other value passes the input texture through unchanged. The gray blend weight is c =
        // clamp((length(p)/7)^3, 0, 1), so p of length 7 or more gives pure gray.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float offset;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "float hash( in vec2 p ) \n" +
                "{\n" +
                "    return fract(sin(p.x*15.32+p.y*35.78) * 43758.23);\n" +
                "}\n" +
                "\n" +
                "vec2 hash2(vec2 p)\n" +
                "{\n" +
                "return vec2(hash(p*.754),hash(1.5743*p.yx+4.5891))-.5;\n" +
                "}\n" +
                "\n" +
                "\n" +
                "vec2 add = vec2(1.0, 0.0);\n" +
                "\n" +
                "vec2 noise2(vec2 x)\n" +
                "{\n" +
                "    vec2 p = floor(x);\n" +
                "    vec2 f = fract(x);\n" +
                "    f = f*f*(3.0-2.0*f);\n" +
                "    \n" +
                "    vec2 res = mix(mix( hash2(p),          hash2(p + add.xy),f.x),\n" +
                "                    mix( hash2(p + add.yx), hash2(p + add.xx),f.x),f.y);\n" +
                "    return res;\n" +
                "}\n" +
                "\n" +
                "vec2 noise2b( in vec2 p )// Simplex Noise from IQ\n" +
                "{\n" +
                "    const float K1 = 0.366025404; // (sqrt(3)-1)/2;\n" +
                "    const float K2 = 0.211324865; // (3-sqrt(3))/6;\n" +
                "p /=2.;\n" +
                "vec2 i = floor( p + (p.x+p.y)*K1 );\n" +
                "\n" +
                "    vec2 a = p - i + (i.x+i.y)*K2;\n" +
                "    vec2 o = (a.x>a.y) ? vec2(1.0,0.0) : vec2(0.0,1.0); //vec2 of = 0.5 + 0.5*vec2(sign(a.x-a.y), sign(a.y-a.x));\n" +
                "    vec2 b = a - o + K2;\n" +
                "vec2 c = a - 1.0 + 2.0*K2;\n" +
                "\n" +
                "    vec3 h = max( 0.5-vec3(dot(a,a), dot(b,b), dot(c,c) ), 0.0 );\n" +
                "\n" +
                "vec3 nx = h*h*h*h*vec3( dot(a,hash2(i+0.0)), dot(b,hash2(i+o)), dot(c,hash2(i+1.0)));\n" +
                "    vec3 ny = h*h*h*h*vec3( dot(a,hash2(i+4.5)), dot(b,hash2(i+o+4.5)), dot(c,hash2(i+1.0+4.5)));\n" +
                "\n" +
                "    return vec2(dot( nx, vec3(70.0) ),dot( ny, vec3(70.0) ));\n" +
                "\n" +
                "}\n" +
                "\n" +
                "\n" +
                "mat2 m2;\n" +
                "\n" +
                "vec2 fbm2(vec2 x)\n" +
                "{\n" +
                "    vec2 r = vec2(0.0);\n" +
                "    float a = 1.;\n" +
                "    \n" +
                "    for (int i = 0; i < 6; i++)\n" +
                "    {\n" +
                "        r += m2*noise2b(x+r)*a; \n" +
                "        x +=.3*r+.4;\n" +
                "    }     \n" +
                "    return r;\n" +
                "}\n" +
                "\n" +
                "\n" +
                "vec2 water(vec2 x)\n" +
                "{\n" +
                "    x=fbm2(x);\n" +
                "    x=abs(x)/dot(x,x)-1.;\n" +
                "    return abs(x)/dot(x,x)-1.;\n" +
                "}\n" +
                "void main()\n" +
                "{\n" +
                "lowp vec2 iResolution = vec2( 1.0,1.0);\n" +
                "vec2 uv = 2.*textureCoordinate.xy / iResolution.xy;\n" +
                "     uv*=10.;\n" +
                "    float t = 1.5*offset;\n" +
                "    float st = sin(t), ct = cos(t);\n" +
                "    m2 = mat2(ct,st,-st,ct);\n" +
                "    vec2 p = water(uv+2.*offset)+2.;\n" +
                "    float c = length(p)/7.;\n" +
                "    c=clamp(pow(c,3.),0.,1.);\n" +
                "    vec3 col=texture2D(inputImageTexture,uv/20.+p/45.).rgb;    \n" +
                "    col=mix(col,vec3(sliderValue,sliderValue,sliderValue),c);\n" +
                "\tif(isActive==0){\n" +
                "    gl_FragColor = vec4(col,1.0);\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");
        this.lastTime = System.currentTimeMillis();
    }

    @Override
    protected void onDraw() {
        super.onDraw();
        // This runs on every draw, so the flow keeps moving whatever the state of mAnimating.
        long t = System.currentTimeMillis() - this.lastTime;
        // restart the animation clock every 20 seconds
        if (t > 20000L) {
            this.lastTime = System.currentTimeMillis();
        }
        // A full 20 s cycle reaches about 94.25 here. The shader multiplies this by 1.5, so the
        // rotation angle reaches about 141.4 radians before the clock restarts.
        this.timeValue = (t / 1000.0F) * 2.0F * 3.14159F * 0.75f;
    }

    @Override
    public void adjust(float value) {
        // The value is stored without clamping. It reaches the shader only at the next
        // bindShaderValues(), as the gray level that the warped areas fade toward.
        sliderValue = value;
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        // The three uploads are independent of one another, so their order has no effect. Each
        // location comes from initShaderHandles. If a uniform is missing, its location is -1, and
        // glUniform ignores that location.
        GLES20.glUniform1f(this.sliderLocation, this.sliderValue);
        GLES20.glUniform1f(this.offsetLocation, this.timeValue);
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
