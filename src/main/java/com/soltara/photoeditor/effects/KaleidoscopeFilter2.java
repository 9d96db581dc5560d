/*
 * Produces an endlessly zooming kaleidoscope of nested mirrored copies of the image. A flag fixed
 * in the constructor switches it to a spiral variant. Animation time comes from onDraw through
 * mTime, and the slider scales the zoom speed. initShaderHandles looks up the offset, isSpiral,
 * sliderValue and isActive locations, and bindShaderValues uploads all four on each call.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class KaleidoscopeFilter2 extends FilterRender{

    /**
     * Location of the isSpiral uniform.
     */
    int spiralLocation;
    /**
     * Sent as isSpiral; only the value 1 selects the spiral mode, and any other value gives plain
     * nested squares.
     */
    int spiralFlag;
    private int sliderLocation;
    private final String sliderName = "sliderValue";
    private int offsetLocation;
    private String offsetName = "offset";
    /**
     * Zoom-speed factor: the shader's time is offset·sliderValue·4, so the default 0.5 runs it at
     * offset·2.
     */
    private float sliderIntensity = .5f;

    private long startTime;

    public KaleidoscopeFilter2(int spiral) {

        spiralFlag = spiral;

        // uv is centred, then scaled by 1/4^fract(time/2), which zooms by up to 4x and loops. In
        // spiral mode the angle term atans, running 0–1 around the centre, is added first, so the
        // zoom phase varies with angle. tri measures the distance from the centre, and zoom picks
        // the power of two that sets the nesting level. For example, tri = (0.3, 0.3) gives zoom
        // 2, zoom_id 2 and div = 2^−3·(−2 + 4) = 0.25, so uv2 = (uv − 0.25)·2. tri = (0.3, 0.6)
        // gives zoom 1 and div 0, so uv2 = uv.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isSpiral;\n" +
                "uniform lowp int isActive;\n"+
                "lowp vec2 iMouse=vec2(0.5,0.5);   // Need Control\n" +

                "#define PI 3.141592653589793238462643383279502884197169\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "lowp vec4 orgImage = texture2D(inputImageTexture,textureCoordinate);\n" +
                "        lowp vec2 uv = textureCoordinate.xy ;\n" +
                "        lowp float atans = (atan(uv.x-0.5,uv.y-0.5)+3.14)/(3.14*2.0);\n" +

                "        lowp float time = offset * (sliderValue*4.0);\n" +
                "        uv.x -= iMouse.x;\n" +
                "        uv.y -= iMouse.y;\n" +
                "        if (isSpiral == 1)\n" +
                "        {\n" +
                "            uv *= (1./pow(4.,fract((time+atans)/2.0)));\n" +
                "        } else {\n" +
                "            uv *= (1./pow(4.,fract(time/2.0)));\n" +
                "        }\n" +
                "        uv += .5;\n" +
                "        lowp vec2 tri = abs(1.-(uv*2.0));\n" +
                "        if (isSpiral == 1)\n" +
                "        {\n" +
                "            tri = (vec2(length(uv-.5)))*2.;\n" +
                "        }\n" +
                "        lowp float zoom = min(pow(2.,floor(-log2(tri.x))),pow(2.,floor(-log2(tri.y))));\n" +

               "        lowp float zoom_id = log2(zoom)+1.;\n" +

                "        lowp float div = ((pow(2.,((-zoom_id)-1.))*((-2.)+pow(2.,zoom_id))));\n" +
                "        lowp vec2 uv2 = (((uv)-(div))*zoom);\n" +
                "        lowp vec4 fragColor = vec4(texture2D(inputImageTexture,uv2).rgb,1.0);\n" +
                "\t\tif(isActive==0){\n" +
                "        gl_FragColor = fragColor;\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDraw(){
        super.onDraw();
        // When not animating, mTime is left untouched, which freezes the zoom at its current
        // level.
        if(!mAnimating)
            return;
        long now = System.currentTimeMillis();
        long t = now - startTime;
        // restart the animation clock every 20 seconds
        if(t > 20000)startTime = System.currentTimeMillis();
        // Radians at 0.75 turns per second; 20 s gives about 94.2.
        mTime = t / 1000.0f * 2.0f * 3.14159f * 0.75f;

    }

    @Override
    public void adjust(float level){
        // Stored raw; it multiplies the zoom speed once bindShaderValues uploads it.
        this.sliderIntensity = level;
    }


    @Override
    protected void bindShaderValues(){
        super.bindShaderValues();
        GLES20.glUniform1f(offsetLocation, mTime);
        // The spiral flag is re-sent on every bind even though it never changes after
        // construction.
        GLES20.glUniform1i(spiralLocation, spiralFlag);
        GLES20.glUniform1f(sliderLocation,sliderIntensity);
        GLES20.glUniform1i(mIsActiveHandle, sIsActive);
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        offsetLocation =  GLES20.glGetUniformLocation(mProgramHandle, offsetName);
        spiralLocation =  GLES20.glGetUniformLocation(mProgramHandle, "isSpiral");
        sliderLocation =  GLES20.glGetUniformLocation(mProgramHandle, sliderName);
        mIsActiveHandle = GLES20.glGetUniformLocation(mProgramHandle, "isActive");
    }



}
