/*
 * Reads red, green and blue from three different points around each pixel, so the channels
 * separate in directions set by the slider. Each channel is displaced by the same fixed radius
 * along an angle of sliderValue turns, 2.06 times that, or 4.12 times that. The Java side follows
 * the usual uniform path: onDraw advances mTime while mAnimating, adjust stores the slider, and
 * bindShaderValues uploads offset, sliderValue and sIsActive to the locations that
 * initShaderHandles found. Alpha in the effect branch is fixed at 1.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class RadialSplitFilter extends FilterRender {
    private int offsetLocation;
    private String offsetName = "offset";
    private long startTime;
    private int sliderLocation;
    private final String sliderName = "sliderValue";
    /**
     * The default 0.5 puts red at angle π, so red is read from uv + (-0.0277, 0). Green, at 2.06π,
     * is read about (0.0272, 0.0052) away, and blue, at 4.12π, about (0.0257, 0.0102) away.
     */
    private float sliderValue = 0.5f;

    public RadialSplitFilter() {
        // The radius comes from the fixed sliderValue2 = 0.7: (0.7*0.5 + 0.2)^6 = 0.55^6 ≈ 0.0277
        // in texture units. calDist turns an angle and that radius into an offset around (0, 0).
        // Because the three angle multipliers differ, only sliderValue 0 makes all three offsets
        // coincide, at (0.0277, 0).
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp float sliderValue;// Work on Distance .\n" +
                "uniform lowp int isActive;\n" +
                " lowp float sliderValue2=0.7 ;//  Work on Round .\n" +
                " lowp float sliderValue3 =0.7;//  Work on Round .\n" +
                "\n" +
                " lowp vec2 calDist (lowp float angle , lowp float radius )\n" +
                "        {\n" +
                "            lowp vec2 center = vec2(0.0,0.0);\n" +
                "            return vec2 (radius*cos(angle)+ center.x , radius*sin(angle) + center.y  );\n" +
                "        }\n" +
                "void main()\n" +
                "{\n" +
                "lowp vec2 iResolution = vec2(1, 1);  // temp need to change\n" +
                "\t lowp vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
                "\t lowp vec3 col;\n" +
                "\t lowp float Distance = 0.5;\n" +
                "\t Distance = (sliderValue2 * 0.5)+0.2 ;\n" +
                "\t Distance = pow(Distance, 6.0);\n" +
                "\t lowp float angleValue ;\n" +
                "\t angleValue = sliderValue ;\n" +
                "\t lowp float Angle1  = (angleValue * 6.28319) ;\n" +
                "\t lowp float Angle2  = (angleValue * (6.28319 * 2.06 )) ;\n" +
                "\t lowp float Angle3  = (angleValue * (6.28319 * (2.06*2.0 ) ));\n" +
                "\t col.r = texture2D(inputImageTexture,uv + calDist(Angle1,Distance)).r;\n" +
                "\t col.g = texture2D(inputImageTexture,uv + calDist(Angle2,Distance)).g;\n" +
                "\t col.b = texture2D(inputImageTexture,uv + calDist(Angle3,Distance)).b;\n" +
                "\tif(isActive==0){\n" +
                "\t\tgl_FragColor = vec4(col,1.0);\n" +
                "\t}else{\n" +
                "\t\tgl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "\t}           \n" +
                "}");

        // Clock origin for the offset value computed in onDraw.
        startTime = System.currentTimeMillis();

    }

    @Override
    protected void onDraw() {
        super.onDraw();

        if (mAnimating) {
            // difference is measured before the reset, so the resetting frame still carries the
            // value of about 94.2.
            long difference = System.currentTimeMillis() - startTime;
            // restart the animation clock every 20 seconds
            if (difference > 20000) {
                startTime = System.currentTimeMillis();
            }
            // offset grows by about 4.71 per second, and only while mAnimating is true.
            mTime = difference / 1000.0f * 2.0f * 3.14159f * 0.75f;
        }
    }

    @Override
    public void adjust(float value) {

        sliderValue = value;
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        // Values stored by adjust go to the GPU only here, so a change shows on the next bind.
        GLES20.glUniform1f(offsetLocation, mTime);
        GLES20.glUniform1f(sliderLocation, sliderValue);
        GLES20.glUniform1i(mIsActiveHandle, sIsActive);
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        // A location of -1 (name not in the program) makes the matching glUniform call a no-op.
        offsetLocation = GLES20.glGetUniformLocation(mProgramHandle, offsetName);
        sliderLocation = GLES20.glGetUniformLocation(mProgramHandle, sliderName);
        mIsActiveHandle = GLES20.glGetUniformLocation(mProgramHandle, "isActive");
    }
}
