/*
 * Overlays animated fractal noise and expanding rings on the photo, then multiplies the result by
 * the original colour. The shader builds its noise from the input texture itself. Elapsed time
 * arrives as offset, and the adjustable intensity arrives under the uniform name touchX, which
 * sets how strongly the rings show. onDraw advances mTime, initShaderHandles fetches the
 * locations, and bindShaderValues uploads time, intensity and sIsActive in that order.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class FractalRingsFilter extends FilterRender{

    /**
     * Location of the touchX uniform, which carries the intensity value rather than a touch
     * position.
     */
    private int touchXLocation;
    private final String touchXName = "touchX";
    private int offsetLocation;
    private String offsetName = "offset";
    /**
     * Sent as touchX; at 0, pow(x, 0) is 1 for nonzero x, so the ring term has no effect.
     */
    private float intensity = .5f;

    private long startTime;

    public FractalRingsFilter() {

        // noise reads the red channel of the input image at coordinates scaled by 0.0125. fbm adds
        // 5 octaves (i = 1 to 5) of |2·(noise − 0.5)| with weights 1, 1/2, 1/4, 1/8 and 1/16,
        // doubling the frequency each time. dualfbm shifts the domain by two fbm samples moving in
        // opposite directions over time, then rotates it by time·0.2, where time is offset·0.15.
        // In main, p spans −2 to 2; dividing it by exp(mod(time·10, π)) makes the ring pattern
        // from circ zoom and loop. The brightness is 1/rz, so where rz is small the pixel
        // brightens.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp int isActive;\n" +

                "#define iResolution vec2(1.0,1.0)\n" +

                "uniform float touchX;\n" +
                "uniform float touchY;\n" +

                "#define iMouse vec2(0.5,0.5) \n" +

                "#define time offset*0.15\n" +
                "#define tau 6.2831853\n" +

                "mat2 makem2(in float theta){float c = cos(theta);float s = sin(theta);return mat2(c,-s,s,c);}\n" +


                "float noise( in vec2 x ){return texture2D(inputImageTexture, x*.0125).x;}\n" +
                "\n" +

                "float fbm(in vec2 p)\n" +
                "{\n" +
                    "float z=1.;\n" +
                    "float rz = 0.;\n" +
                    "vec2 bp = p;\n" +
                    "for (float i= 1.;i < 6.;i++)\n" +
                    "{\n" +
                        "rz+= abs((noise(p)-0.5)*2.)/z;\n" +
                        "z = z*2.;\n" +
                        "p = p*2.;\n" +
                    "}\n" +
                    "return rz;\n" +
                "}\n" +
                "\n" +

                "float dualfbm(in vec2 p)\n" +
                "{\n" +
                    "    //get two rotated fbm calls and displace the domain\n" +
                    "vec2 p2 = p*.7;\n" +
                    "vec2 basis = vec2(fbm(p2-time*1.6),fbm(p2+time*1.7));\n" +
                    "basis = (basis-.5)*.2;\n" +
                    "p += basis;\n" +
                    "\n" +

                    "//coloring\n" +
                    "return fbm(p*makem2(time*0.2));\n" +
                "}\n" +
                "\n" +

                "float circ(vec2 p) \n" +
                "{\n" +
                    "float r = length(p);\n" +
                    "r = log(sqrt(r));\n" +
                    "return abs(mod(r*4.,tau)-3.14)*3.+.2;\n" +
                    "\n" +

                "}\n" +

                "void main()\n" +
                "{\n" +

                "vec2 p = textureCoordinate.xy / iResolution.xy-0.5;\n" +
                "p.x *= iResolution.x/iResolution.y;\n" +
                "p*=4.;\n" +

                    "float rz = dualfbm(p);\n" +


                    "//rings\n" +
                    "p /= exp(mod(time*10.,3.14159));\n" +
                    "rz *= pow(abs((touchX-circ(p))),touchX);\n" +

                    "//final color\n" +
                    "vec3 col = vec3(1.,1.,1.)/rz;\n" +
                    "col=pow(abs(col),vec3(.99));\n" +
                    "vec4 ocol = texture2D(inputImageTexture, textureCoordinate.xy / iResolution.xy);\n" +
                    "if(isActive==0){\n" +
                        "gl_FragColor = vec4(col,1.) * ocol;\n" +
                    "}else{\n" +
                       "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "}\n" +
                "}");

        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDraw(){
        super.onDraw();
        // A paused filter keeps its last mTime, so the noise and rings stop moving.
        if(!mAnimating)
            return;
        long now = System.currentTimeMillis();
        long t = now - startTime;
        // restart the animation clock every 20 seconds
        if(t > 20000)startTime = System.currentTimeMillis();
        // 0.75 turns per second; for example, 10 s gives about 47.1, and inside the shader time
        // becomes 47.1·0.15 ≈ 7.07.
        mTime = t / 1000.0f * 2.0f * 3.14159f * 0.75f;

    }

    @Override
    public void adjust(float level){
        // The raw level becomes touchX, which is both the subtracted term and the exponent in the
        // ring formula.
        this.intensity = level;
    }


    @Override
    protected void bindShaderValues(){
        super.bindShaderValues();
        GLES20.glUniform1f(offsetLocation, mTime);
        // intensity is bound to the touchX uniform.
        GLES20.glUniform1f(touchXLocation,intensity);
        GLES20.glUniform1i(mIsActiveHandle, sIsActive);
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        offsetLocation =  GLES20.glGetUniformLocation(mProgramHandle, offsetName);
        // Fetching a name the program does not contain yields −1, and glUniform calls with
        // location −1 are ignored.
        touchXLocation = GLES20.glGetUniformLocation(mProgramHandle, touchXName);
        mIsActiveHandle = GLES20.glGetUniformLocation(mProgramHandle, "isActive");
    }



}
