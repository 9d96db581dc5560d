/*
 * Renders an animated spiral tunnel. uvDeform first intersects each pixel's ray with a tilted
 * plane whose tilt direction turns with offset. render then measures the result around a small
 * circle that wanders inside a big circle of radius 0.5, sampling along each ray from the small
 * circle's rim to the big circle at a fraction set by a cubic spiral, and darkening by that same
 * fraction. onDraw advances mTime, bindShaderValues uploads it with sliderValue and the shared
 * isActive flag, and initShaderHandles supplies the locations first.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class SpiralTunnelFilter extends FilterRender {

    private  int offsetLocation;
    private final String sliderUniformName="sliderValue";
    private  int sliderValueLocation;
    private String offsetUniformName="offset";
    private float sliderValue=0.5f;

    private long startTimeMillis;


    public SpiralTunnelFilter(){
        super();

        // getHelix has radius 0.01 * t^3 with t = theda / 2π, so successive turns at theda = 0 sit
        // at radii 0, 0.01, 0.08, 0.27 and 0.64. findNowPieceRatio walks up to 10 turns and
        // returns where the pixel falls between the two that bracket it: at distance 0.1 the
        // bracket is 0.08 to 0.27, giving (0.1 - 0.08) / 0.19 ≈ 0.105. A distance beyond the last
        // turn returns 0, which render turns into zero colour. Adding 3 * offset to theda spins
        // the spiral at about 14 rad per second.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float offset;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "const float PI =3.1415;\n" +
                "const float L=0.01;\n" +
                "vec2 getHelix(float theda,vec2 center)\n" +
                "{\n" +
                "    float t = theda/(2.0*PI);\n" +
                "    return (L*(t*t*t))*vec2(cos(theda),sin(theda));\n" +
                "}\n" +
                "\n" +
                "const int maxPiece =10;\n" +
                "//split Spiral to many piece , each piece is 360 degree\n" +
                "float findNowPieceRatio(vec2 nowVector,float theda,vec2 center)\n" +
                "{\n" +
                "    vec2 oldRef= vec2(0.0,0.0);\n" +
                "    for(int fI=0;fI<maxPiece;fI++)\n" +
                "    {\n" +
                "        // in this piece ?\n" +
                "        vec2 nowRef =getHelix(theda+float(fI)*2.0*PI,center);\n" +
                "        float n=length(nowVector);\n" +
                "        float R =length(nowRef);\n" +
                "        if(n<R)\n" +
                "        {\n" +
                "            float r =length(oldRef);\n" +
                "            float ratio = (n-r)/(R-r);\n" +
                "            return ratio;\n" +
                "        }\n" +
                "        oldRef = nowRef;\n" +
                "    }    \n" +
                "    return 0.0;\n" +
                "}\n" +
                "\n" +
                "vec2 bigCircleCenter=vec2(0.5,0.5);\n" +
                "float R=0.5;\n" +
                "\n" +
                "float nearestDistanceInCircle(vec2 p)\n" +
                "{\n" +
                "    return (R-length(p-bigCircleCenter));\n" +
                "}\n" +
                "\n" +
                "vec2 findIntersectWichCircle(vec2 p,vec2 dir)\n" +
                "{\n" +
                "    for(int i=0;i<5;i++)\n" +
                "    {\n" +
                "        float moveDis=nearestDistanceInCircle(p);\n" +
                "        p = p+dir*moveDis;\n" +
                "        if(R-length(p-bigCircleCenter)<0.000001)\n" +
                "            return p;\n" +
                "    }\n" +
                "    return p;\n" +
                "}\n" +
                "\n" +
                "float r=0.1;\n" +
                "vec2 smallCircleCenter =vec2(0.5,0.5);\n" +
                "\n" +
                "vec4 render(vec2 uv)\n" +
                "{\n" +
                "    vec2 dir=uv-smallCircleCenter;\n" +
                "    float theda =mod(atan(dir.y,dir.x)+2.0*PI+3.0*offset,2.0*PI);\n" +
                "    \n" +
                "    float ratio = findNowPieceRatio(dir,theda,smallCircleCenter);\n" +
                "\n" +
                "    \n" +
                "    float c =ratio;\n" +
                "    //peak ratio\n" +
                "    //return vec4(c,c,c,1.0f);\n" +
                "    \n" +
                "    dir = normalize(dir);\n" +
                "    //find Intersect with big Circle\n" +
                "    vec2 pOnCircle =findIntersectWichCircle(smallCircleCenter,dir);\n" +
                "    float lineL=length(pOnCircle-smallCircleCenter)-r;\n" +
                "\n" +
                "    vec2 fetchUV=smallCircleCenter+dir*(r+lineL*ratio);\n" +
                "    return vec4(c,c,c,1.0)*texture2D(inputImageTexture,fetchUV);      \n" +
                "}\n" +
                "\n" +
                "vec2 uvDeform(vec2 uv)\n" +
                "{\n" +
                "    //find ray hit point\n" +
                "    float depth =5.0;\n" +
                "    vec3 planeCenter = vec3(smallCircleCenter,depth);\n" +
                "    float strength=6.0;\n" +
                "    vec2 target = strength*vec2(cos(offset/2.0),sin(offset/2.0));\n" +
                "    vec3 planeNormal = vec3(target,-1.0);\n" +
                "    planeNormal = normalize(planeNormal);\n" +
                "    \n" +
                "\tvec3 rayFrom =vec3(uv,0.0);\n" +
                "    vec3 ray =vec3(0.0,0.0,1.0);\n" +
                "    \n" +
                "    float t = dot((planeCenter-rayFrom),planeNormal)/(dot(ray,planeNormal));\n" +
                "    \n" +
                "    vec3 hitPoint =rayFrom +t*ray;\n" +
                "    hitPoint = hitPoint- vec3(bigCircleCenter,0.0);\n" +
                "    \n" +
                "    //project to plane z=1\n" +
                "    hitPoint = hitPoint/hitPoint.z;\n" +
                "    return hitPoint.xy*depth+bigCircleCenter; \n" +
                "    //return uv;\n" +
                "}\n" +
                "void main()\n" +
                "{\n" +
                "lowp vec2 iResolution = vec2(sliderValue,1.0);\n" +
                "float moveR=0.2;\n" +
                "smallCircleCenter = bigCircleCenter+moveR*vec2(cos(-offset/4.0),sin(-offset/2.0));\n" +
                "vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = render(uvDeform(uv));\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, " +
                "textureCoordinate" +
                ");\n" +
                "}\n" +
                "}");

        // The clock starts at construction; onDraw measures from here.
        startTimeMillis = System.currentTimeMillis();
    }

    /**
     * This advances only while mAnimating, about 4.71 per second, restarting after 20 s.
     */
    @Override
    protected void onDraw() {
        super.onDraw();
        if(mAnimating) {
            long currentMillis = System.currentTimeMillis() - startTimeMillis;
            // restart the animation clock every 20 seconds
            if (currentMillis > 20000) {
                // The frame that trips this still uses the old currentMillis, just over 20000.
                startTimeMillis = System.currentTimeMillis();
            }
            float currentSeconds = ((float) currentMillis) / 1000;

            mTime = currentSeconds * 2.0f * 3.14159f * 0.75f;
        }
    }

    @Override
    public void adjust(float f){
        sliderValue = f;
        // The shader divides textureCoordinate.x by sliderValue, so an exact 0 is replaced with
        // 0.1 to keep that division finite; other values, negatives included, pass through
        // unchanged. At 0.5, a pixel at x = 0.3 is treated as x = 0.6.
        if(f==0)
            sliderValue = 0.1f;
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glUniform1f(offsetLocation, mTime);
        GLES20.glUniform1f(sliderValueLocation, sliderValue);
        GLES20.glUniform1i(mIsActiveHandle, sIsActive);
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        // Fetched after super.initShaderHandles, from mProgramHandle, and reused by every later
        // bindShaderValues.
        offsetLocation = GLES20.glGetUniformLocation(this.mProgramHandle, offsetUniformName);
        sliderValueLocation = GLES20.glGetUniformLocation(this.mProgramHandle, sliderUniformName);
        mIsActiveHandle = GLES20.glGetUniformLocation(this.mProgramHandle, "isActive");
    }
}
