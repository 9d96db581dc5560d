/*
 * Replaces pixels close to a fixed green key color with an animated rainbow plasma and leaves
 * other pixels as they are. The constructor sets the shader and starts the clock.
 * initShaderHandles looks up offset, sliderValue and isActive, and onDraw advances the inherited
 * mTime while mAnimating is set. bindShaderValues then uploads mTime as offset, sliderValue as the
 * plasma speed, and sIsActive as the switch between effect and pass-through. Because speed
 * multiplies the whole phase term offset * advance, a slider change shifts the current phase and
 * not only the later motion.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class GreenPlasmaFilter extends FilterRender {
    private long lastTime;
    private int offsetLocation;
    private int sliderLocation;
    private final String sliderName = "sliderValue";
    private float sliderValue = 0.5f;

    private String offsetName = "offset";

    public GreenPlasmaFilter() {
        // Greenness is 1 minus the color distance to (0.173, 0.5, 0.106), divided by √3. Alpha
        // ramps from 0 at greenness 0.7 to 1 at 0.9, which is a distance of about 0.52 down to
        // about 0.17, and a texel equal to the key gets pure plasma. In plasma(), four sine waves
        // over uv scaled to 0..2.5 are summed and wrapped to [0,1). The texel's red channel is
        // then added before rainbow() wraps the hue again, so red areas shift the plasma hue.
        setFragmentShader("precision highp float;\n" +
                "varying lowp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "lowp vec2 iResolution = vec2(1.0,1.0);\n" +
                "vec3 rainbow(float h) {\n" +
                "h = mod(mod(h, 1.0) + 1.0, 1.0);\n" +
                "float h6 = h * 6.0;\n" +
                "float r = clamp(h6 - 4.0, 0.0, 1.0) +\n" +
                "clamp(2.0 - h6, 0.0, 1.0);\n" +
                "float g = h6 < 2.0\n" +
                "? clamp(h6, 0.0, 1.0)\n" +
                ": clamp(4.0 - h6, 0.0, 1.0);\n" +
                "float b = h6 < 4.0\n" +
                "? clamp(h6 - 2.0, 0.0, 1.0)\n" +
                ": clamp(6.0 - h6, 0.0, 1.0);\n" +
                "return vec3(r, g, b);\n" +
                "}\n" +
                "\n" +
                "vec3 plasma(vec2 fragCoord)\n" +
                "{\n" +
                "float speed = sliderValue*12.0;\n" +
                "\n" +
                "float scale =2.5;\n" +
                "\n" +
                " float startA = 563.0 / 512.0;\n" +
                " float startB = 233.0 / 512.0;\n" +
                " float startC = 4325.0 / 512.0;\n" +
                " float startD = 312556.0 / 512.0;\n" +
                "\n" +
                " float advanceA = 6.34 / 512.0 * 18.2 * speed;\n" +
                " float advanceB = 4.98 / 512.0 * 18.2 * speed;\n" +
                " float advanceC = 4.46 / 512.0 * 18.2 * speed;\n" +
                " float advanceD = 5.72 / 512.0 * 18.2 * speed;\n" +
                "\n" +
                "vec2 uv = fragCoord * scale / iResolution.xy;\n" +
                "\n" +
                "float a = startA + offset * advanceA;\n" +
                "float b = startB + offset * advanceB;\n" +
                "float c = startC + offset * advanceC;\n" +
                "float d = startD + offset * advanceD;\n" +
                "\n" +
                "float n = sin(a + 3.0 * uv.x) +\n" +
                "sin(b - 4.0 * uv.x) +\n" +
                "sin(c + 2.0 * uv.y) +\n" +
                "sin(d + 5.0 * uv.y);\n" +
                "\n" +
                "n = mod(((4.0 + n) / 4.0), 1.0);\n" +
                "\n" +
                "vec2 tuv = fragCoord.xy / iResolution.xy;\n" +
                "n += texture2D(inputImageTexture, tuv).r;\n" +
                "\n" +
                "return rainbow(n);\n" +
                "}\n" +
                "void main(){\n" +
                "vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
                "\n" +
                "vec3 green = vec3(0.173, 0.5, 0.106);\n" +
                "vec3 britney = texture2D(inputImageTexture, uv).rgb;\n" +
                "float greenness = 1.0 - (length(britney - green) / length(vec3(1, 1, 1)));\n" +
                "float britneyAlpha = clamp((greenness - 0.7) / 0.2, 0.0, 1.0);\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = vec4(britney * (1.0 - britneyAlpha), 1.0) + vec4(plasma(textureCoordinate) * britneyAlpha, 1.0);\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");
        this.lastTime = System.currentTimeMillis();
    }


    @Override
    protected void onDraw() {
        super.onDraw();
        // When mAnimating is false, this.mTime keeps its last value and the plasma holds still.
        if (mAnimating) {
            long t = System.currentTimeMillis() - this.lastTime;
            // restart the animation clock every 20 seconds
            if (t > 20000L) {
                this.lastTime = System.currentTimeMillis();
            }

            this.mTime = (t/1000.0f) * 2.0f * 3.14159f * 0.75f;
        }
    }

    @Override
    public void adjust(float value) {
        // The shader turns this into speed = value * 12. At 0.5, the first wave's phase moves
        // about 1.35 radians per unit of offset (6.34 / 512 * 18.2 * 6). At 0, the plasma stands
        // still even while mTime advances.
        sliderValue = value;
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glUniform1f(this.offsetLocation, this.mTime);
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
