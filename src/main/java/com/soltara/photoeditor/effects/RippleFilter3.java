/*
 * Overlays expanding raindrop rings on the image by bending texture lookups along the ring slopes
 * and adding a highlight. onDraw does not check mAnimating or touch mTime. It keeps its own
 * timeValue in seconds, which bindShaderValues uploads as offset together with sliderValue and
 * sIsActive. bindShaderValues writes to the locations that initShaderHandles stored, so the
 * handles must be looked up first. The slider sets how many grid cells the rings are spread over,
 * and so it controls ring size.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class RippleFilter3 extends FilterRender {

    private int offsetLocation;
    private float timeValue;
    private long lastTime;
    private int sliderLocation;
    private final String sliderName = "sliderValue";
    private float sliderValue = 0.5f;

    private String offsetName = "offset";

    /**
     * uv / resolution gives back textureCoordinate, so each lookup is the original position moved
     * by intensity times the ring normal. intensity is mixed between 0.01 and 0.15 by a slow
     * function of tempTime. The highlight adds 5 * (n · light)^6 equally to all three channels.
     */
    public RippleFilter3() {
        // The grid size is resolution = 10 * 2^(-3 * (sliderValue + 0.01)): about 9.79 cells at 0,
        // 3.46 at 0.5 and 1.22 at 1. Each pixel checks the 5 x 5 block of cells around it
        // (MAX_RADIUS 2), and each cell holds one drop at a hashed position. A drop's ring radius
        // grows to 3t cells as its phase t runs from 0 to 1, and it fades by (1 - t)^2. A central
        // difference with step 1e-3 gives the ring slope, and the sum is divided by 25.
        setFragmentShader("precision mediump float;\n" +
                  "uniform sampler2D inputImageTexture;\n" +
                  "uniform float offset;\n" +
                  "varying vec2 textureCoordinate;\n" +
                  "uniform lowp float sliderValue;\n" +
                  "uniform lowp int isActive;\n" +
                  "\n" +
                  "// Maximum number of cells a ripple can cross.\n" +
                  "const lowp int MAX_RADIUS = 2;   //2\n" +
                  "\n" +
                  "// Set to 1 to hash twice. Slower, but less patterns.\n" +
                  "const lowp int DOUBLE_HASH = 1;\n" +
                  "\n" +
                  "const lowp float HASHSCALE1 = .1031;\n" +
                  "const lowp vec3  HASHSCALE3 = vec3(.0631, .0530, .0473);\n" +
                  "\n" +
                  "\n" +
                  "lowp float hash12(lowp vec2 p)\n" +
                  "{\n" +
                  "    lowp vec3 p3  = fract(vec3(p.xyx) * HASHSCALE1 );\n" +
                  "    p3 += dot(p3, p3.yzx + 19.19);\n" +
                  "    return fract((p3.x + p3.y) * p3.z);\n" +
                  "}\n" +
                  "\n" +
                  "lowp vec2 hash22(lowp vec2 p)\n" +
                  "{\n" +
                  "    lowp vec3 p3 = fract(vec3(p.xyx) * HASHSCALE3);\n" +
                  "    p3 += dot(p3, p3.yzx+19.19);\n" +
                  "    return fract((p3.xx+p3.yz)*p3.zy);\n" +
                  "}\n" +
                  "\n" +
                  "void main()\n" +
                  "{\n" +
                  " lowp vec2 U = textureCoordinate;\n" +
                  "    lowp vec2 iResolution = vec2(1.0,1.0);\n" +
                  "    lowp float tempTime = mod(offset,5.0) ;\n" +
                  "    lowp float resolution = 10. * exp2(-3.*(sliderValue+0.01));\n" +
                  "\n" +
                  "    lowp vec2 uv = textureCoordinate.xy / iResolution.y * resolution;\n" +
                  "    lowp vec2 p0 = floor(uv);\n" +
                  "\n" +
                  "\n" +
                  "    lowp vec2 circles = vec2(0.);\n" +
                  "\n" +
                  "    for (int j = -MAX_RADIUS; j <= MAX_RADIUS; ++j)\n" +
                  "    {\n" +
                  "        for (int i = -MAX_RADIUS; i <= MAX_RADIUS; ++i)\n" +
                  "        {\n" +
                  "            lowp vec2 pi = p0 + vec2(i, j);\n" +
                  "            lowp vec2 hsh;\n" +
                  "\n" +
                  "            if (DOUBLE_HASH == 1)\n" +
                  "            {\n" +
                  "                hsh = hash22(pi);\n" +
                  "            }\n" +
                  "            if (DOUBLE_HASH == 0)\n" +
                  "            {\n" +
                  "                hsh = pi;\n" +
                  "            }\n" +
                  "\n" +
                  "            lowp vec2 p = pi + hash22(hsh);\n" +
                  "\n" +
                  "            lowp float t = fract(0.3*tempTime + hash12(hsh));\n" +
                  "            lowp vec2  v = p - uv;\n" +
                  "            lowp float d = length(v) - (float(MAX_RADIUS) + 1.)*t;\n" +
                  "\n" +
                  "            lowp float h = 1e-3;\n" +
                  "            lowp float d1 = d - h;\n" +
                  "            lowp float d2 = d + h;\n" +
                  "            lowp float p1 = sin(31.*d1) * smoothstep(-0.6, -0.3, d1) * smoothstep(0., -0.3, d1);\n" +
                  "            lowp float p2 = sin(31.*d2) * smoothstep(-0.6, -0.3, d2) * smoothstep(0., -0.3, d2);\n" +
                  "            circles += 0.5 * normalize(v) * ((p2 - p1) / (2. * h) * (1. - t) * (1. - t));\n" +
                  "        }\n" +
                  "    }\n" +
                  "    circles /= float((MAX_RADIUS*2+1)*(MAX_RADIUS*2+1));\n" +
                  "\n" +
                  "    lowp float intensity = mix(0.01, 0.15, smoothstep(0.1, 0.6, abs(fract(0.05*tempTime + 0.5)*2.-1.)));\n" +
                  "    lowp vec3 n = vec3(circles, sqrt(1. - dot(circles, circles)));\n" +
                  "    lowp vec3 color = texture2D(inputImageTexture, uv/resolution - intensity*n.xy).rgb + 5.*pow(clamp(dot(n, normalize(vec3(1., 0.7, 0.5))), 0., 1.), 6.);\n" +
                  "if(isActive==0){\n" +
                  "    gl_FragColor = vec4(color, 1.0);\n" +
                  "\n" +
                  "}else{\n" +
                  "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                  "}\n" +
                  "}");
        this.lastTime = System.currentTimeMillis();
    }

    @Override
    protected void onDraw() {
        super.onDraw();
        // This value is in seconds, and unlike the other filters it is not scaled to radians.
        float elapsedSeconds = (System.currentTimeMillis() - this.lastTime)/1000f;
        // restart the animation clock every 20 seconds
        if (elapsedSeconds >= 20f) {
            this.lastTime = System.currentTimeMillis();
        }
        // The value sent is the one from before the reset, so the frame that triggers the reset
        // sends about 20. The shader takes offset mod 5, so tempTime sweeps 0 to 5 four times per
        // clock cycle, and 20 maps back to 0.
        this.timeValue = elapsedSeconds;
    }

    @Override
    public void adjust(float value) {
        // Stored without clamping. Values above 1 push resolution below 1.22 cells, which makes
        // the rings larger still.
        sliderValue = value;
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glUniform1f(this.offsetLocation, this.timeValue);
        GLES20.glUniform1f(this.sliderLocation, this.sliderValue);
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
