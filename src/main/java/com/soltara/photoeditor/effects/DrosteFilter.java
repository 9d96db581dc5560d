/*
 * Warps a texture into a Droste-style nest of shrinking copies: the fragment shader splits the
 * frame into square bands by distance to the nearest edge and rescales each band's coordinates so
 * it shows the whole image again. The constructor installs the shader and starts a wall clock, and
 * onDraw turns elapsed time into mTime. bindShaderValues uploads mTime, sliderValue and the shared
 * isActive flag on each draw, through locations that initShaderHandles must have read first. A
 * nonzero isActive makes the shader sample the input unchanged.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class DrosteFilter extends FilterRender {

    private  int offsetLocation;
    private final String sliderUniformName="sliderValue";
    private  int sliderValueLocation;
    private String offsetUniformName="offset";
    private float sliderValue=0.5f;

    private long startTimeMillis;


    public DrosteFilter(){
        super();

        // Worked band trace with repeat 8 at uv (0.3, 0.5): fiter = (4, 8), riter = (11, 8), iter
        // = (4, 8), so offset_mul = 4 and the band offset is 0.5 / 8 * 4 = 0.25 on both axes.
        // uv_mul = 1 / (1 - 0.5) = 2, giving finaluv = ((0.3 - 0.25) * 2, (0.5 - 0.25) * 2) =
        // (0.1, 0.5). Pixels on the outer rim have offset_mul 0 and read their own coordinate.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp float sliderValue;\n" +
                "\n" +
                "uniform lowp int isActive;\n" +
                "const highp vec3 W = vec3(0.3333);\n" +
                "void main()\n" +
                "{\n" +
                " float repeat = 8.0;            // How many times it should be repeated.\n" +
                "\n" +
                "     // UV in 0..1 space and also inverted UV (1..0).\n" +
                "     highp vec2 uv = textureCoordinate;\n" +
                "     highp vec2 uv_inverted = 1.0 - uv;\n" +
                "\n" +
                "     // Calculate the offset_multiplier using the current uv.\n" +
                "     // Since droste works by only repeating when both uv parts are above a threshold,\n" +
                "     // we can just use the min() operator twice on it to get the final multiplier.\n" +
                "     highp vec2 fiter = floor(uv * repeat * 2.0);            // Calculate forward UV multiplier.\n" +
                "     highp vec2 riter = floor(uv_inverted * repeat * 2.0);    // Calculate reverse UV multiplier.\n" +
                "     highp vec2 iter = min(fiter, riter);                    // iter = min(forward UV, reverse UV)\n" +
                "     float offset_mul = min(iter.x, iter.y);            // min(iter.x, iter.y) - Our Droste multiplier.\n" +
                "\n" +
                "     // Offset is calculated by taking half the view and dividing it by the amount of repeats,\n" +
                "     //  and then we multiply it by the multiplier above.\n" +
                "     highp vec2 offset = (vec2(0.5, 0.5) / repeat) * offset_mul;\n" +
                "\n" +
                "     // The final step is to fix the UVs that are inside a Droste offset back to 0..1 range.\n" +
                "     // You can do this by calculating the new drawable area and divide 1.0 by this area.\n" +
                "     highp vec2 uv_mul = 1.0 / (vec2(1.0, 1.0) - offset * 2.0);\n" +
                "\n" +
                "     // Calculate the final UV: Screen UV minus Offset, clamped to 0..1, times UV Multiplier.\n" +
                "     // The clamp could technically be skipped if out-of-bounds UVs are not a problem.\n" +
                "     //vec2 finaluv = clamp(uv - offset, 0.0, 1.0) * uv_mul;\n" +
                "     highp vec2 finaluv = (uv - offset) * uv_mul;\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = texture2D(inputImageTexture, finaluv);\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, " +
                "textureCoordinate" +
                ");\n" +
                "}\n" +
                "}");

        // Starting the clock here means the first onDraw measures from construction, not from the
        // first frame.
        startTimeMillis = System.currentTimeMillis();
    }

    /**
     * This only advances while mAnimating; otherwise mTime keeps its last value. The
     * offset grows about 4.71 per second and restarts once the clock passes 20 s, near 94.2.
     */
    @Override
    protected void onDraw() {
        super.onDraw();
        if (this.mAnimating) {
            long currentMillis = System.currentTimeMillis() - startTimeMillis;
            // restart the animation clock every 20 seconds
            if(currentMillis>20000)
            {
                // The frame that trips the restart still uses the old currentMillis, just over
                // 20000; only the next frame drops back near zero.
                startTimeMillis = System.currentTimeMillis();
            }
            // Dividing as float keeps the fraction: 1500 ms becomes 1.5 s, and mTime becomes 1.5 *
            // 2 * 3.14159 * 0.75, about 7.07.
            float currentSeconds = ((float)currentMillis)/1000 ;

            this.mTime = currentSeconds*2.0f*3.14159f*0.75f;
        }
    }

    @Override
    public void adjust(float f){
        // No clamping; the value only reaches the shader at the next bindShaderValues.
        sliderValue = f;
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glUniform1f(offsetLocation, this.mTime);
        GLES20.glUniform1f(sliderValueLocation, sliderValue);
        GLES20.glUniform1i(mIsActiveHandle, sIsActive);
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        offsetLocation = GLES20.glGetUniformLocation(this.mProgramHandle, offsetUniformName);
        sliderValueLocation = GLES20.glGetUniformLocation(this.mProgramHandle, sliderUniformName);
        mIsActiveHandle = GLES20.glGetUniformLocation(this.mProgramHandle, "isActive");
    }
}
