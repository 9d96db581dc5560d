/*
 * Splits the frame into a 3×3 grid of shrunken copies of the whole image. Each copy is recolored
 * by a different 3×3 channel-mixing matrix that simulates a type of color vision deficiency, and
 * the centre tile keeps its original colors. onDraw advances the inherited mTime from startTime
 * while mAnimating is set. bindShaderValues sends mTime as offset together with the isActive flag,
 * and initShaderHandles must have looked up both locations first. A nonzero isActive makes the
 * shader output the original texture instead.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class ColorBlindFilter extends FilterRender {
    /**
     * Location of the offset uniform, valid once initShaderHandles has run.
     */
    private int offsetLocation;
    private String offsetUniformName = "offset";


    /**
     * Wall-clock origin for mTime; set at construction and reset after 20 s.
     */
    private long startTime;

    public  ColorBlindFilter(){
        super();
        // The tile id is column + 3 * row: uv (0.5, 0.1) gives floor(1.5) + floor(0.3) * 3 = 1,
        // the protanopia tile, and fract(uv * 3) = (0.5, 0.3) is the point sampled in the full
        // image. Matrix rows are percentages divided by 100, and each row sums to about 100, so a
        // white input stays close to white; id 4 keeps the identity matrix. An id above 8, for
        // example from a uv.y of exactly 1.0, falls to the all-zero matrix and draws black. The
        // effect output always has alpha 1.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float offset;\n" +
                "uniform lowp int isActive;\n" +
                "lowp float sliderValue=1.0 ;\n" +
                "uniform lowp vec2 iMouse;\n" +
                "#define SPEED 40.0\n" +
                "void main()\n" +
                "{\n" +
                "    lowp vec2 uv =  textureCoordinate.xy; ///iResolution.xy;\n" +
                "    lowp float c = cos(offset*SPEED*sliderValue);\n" +
                "    lowp float s = sin(offset*SPEED*sliderValue);\n" +
                "    lowp vec4 orgColor = texture2D(inputImageTexture, uv);\n" +
                "    lowp int id;\n" +
                "    id = int(floor(uv.x * 3.0)) + int(floor(uv.y * 3.0))*3;\n" +


                "    lowp vec2 texuv = fract( uv * 3.0 );\n" +
                "    lowp vec4 col = texture2D(inputImageTexture, vec2(texuv.x,texuv.y) );\n" +
                "    lowp vec3 c_r = vec3(100,0,0);\n" +
                "    lowp vec3 c_g = vec3(0,100,0);\n" +
                "    lowp vec3 c_b = vec3(0,0,100);\n" +
                "    //Deuteranomaly (\"red/green\" 6% of males, 0.4% of females)\n" +
                "    if ( id == 0 ) {\n" +
                "        c_r = vec3(80, 20, 0);\n" +
                "        c_g = vec3(25.833, 74.167, 0);\n" +
                "        c_b = vec3(0, 14.167, 85.833);\n" +
                "    }\n" +
                "    //Protanopia (\"red/green\", 1% of males)\n" +
                "    else if ( id == 1 ) {\n" +
                "        c_r = vec3(56.667, 43.333, 0);\n" +
                "        c_g = vec3(55.833, 44.167, 0);\n" +
                "        c_b = vec3(0, 24.167, 75.833);\n" +
                "    }\n" +
                "    //Protanomaly (\"red/green\", 1% of males, 0.01% of females)\n" +
                "    else if ( id == 2 ) {\n" +
                "        c_r = vec3(81.667, 18.333, 0);\n" +
                "        c_g = vec3(33.333, 66.667, 0);\n" +
                "        c_b = vec3(0, 12.5, 87.5);\n" +
                "    }\n" +
                "    //Deuteranopia (\"red/green\", 1% of males)\n" +
                "    else if ( id == 3 ) {\n" +
                "        c_r = vec3(62.5, 37.5, 0);\n" +
                "        c_g = vec3(70, 30, 0);\n" +
                "        c_b = vec3(0, 30, 70);\n" +
                "    }\n" +
                "    else if ( id == 4 ) {\n" +
                "        //NO ADJUSTMENT\n" +
                "    }\n" +
                "    //Tritanomaly (\"blue/yellow\", 0.01% for males and females)\n" +
                "    else if ( id == 5 ) {\n" +
                "        c_r = vec3(96.667, 3.333, 0);\n" +
                "        c_g = vec3(0, 73.333, 26.667);\n" +
                "        c_b = vec3(0, 18.333, 81.667);\n" +
                "    }\n" +
                "    //Achromatopsia (\"Total color blindness\")\n" +
                "    else if ( id == 6 ) {\n" +
                "        c_r = vec3(29.9, 58.7, 11.4);\n" +
                "        c_g = vec3(29.9, 58.7, 11.4);\n" +
                "        c_b = vec3(29.9, 58.7, 11.4);\n" +
                "    }\n" +
                "    //Achromatomaly (\"Total color blindness\")\n" +
                "    else if ( id == 7 ) {\n" +
                "        c_r = vec3(61.8, 32, 6.2);\n" +
                "        c_g = vec3(16.3, 77.5, 6.2);\n" +
                "        c_b = vec3(16.3, 32.0, 51.6);\n" +
                "    }\n" +
                "    //Tritanopia (\"blue/yellow\", <1% of males and females)\n" +
                "    else if ( id == 8 )\n" +
                "    {\n" +
                "        c_r = vec3(95, 5, 0);\n" +
                "        c_g = vec3(0, 43.333, 56.667);\n" +
                "        c_b = vec3(0, 47.5, 52.5);\n" +
                "    }\n" +
                "    else\n" +
                "    {\n" +
                "        c_r = vec3(0,0,0);\n" +
                "        c_g = vec3(0,0,0);\n" +
                "        c_b = vec3(0,0,0);\n" +
                "    }\n" +
                "    c_r /= 100.0;\n" +
                "    c_g /= 100.0;\n" +
                "    c_b /= 100.0;\n" +
                "    lowp vec3 rgb = vec3( dot(col.rgb,c_r), dot(col.rgb,c_g), dot(col.rgb,c_b) );\n" +
                "     lowp vec4 fragColor = vec4( rgb, 1 );\n" +





                "\t if(isActive==0){\n" +
                "gl_FragColor = fragColor;\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDraw() {
        super.onDraw();

        // When mAnimating is false this method leaves mTime untouched.
        if(mAnimating){
            long elapsed = System.currentTimeMillis() - startTime;
            if(elapsed>20000){
                startTime = System.currentTimeMillis();
            }
            // At the 20000 ms limit this gives 20 * 2 * 3.14159 * 0.75 ≈ 94.25. Because elapsed
            // was measured before the reset, the restart only shows from the next frame.
            mTime = ((elapsed / 1000.0f) * 2 * 3.14159f) * 0.75f;
        }

    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glUniform1f(offsetLocation, mTime);
        // isActive 0 selects the recolored grid; any other value selects the plain texture.
        GLES20.glUniform1i( mIsActiveHandle,sIsActive);
    }


    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();

        // A name the linked program does not use yields -1, and uniform calls made with -1 have no
        // effect in OpenGL ES.
        offsetLocation = GLES20.glGetUniformLocation( mProgramHandle, offsetUniformName);
        mIsActiveHandle = GLES20.glGetUniformLocation(mProgramHandle,"isActive");
    }
}
