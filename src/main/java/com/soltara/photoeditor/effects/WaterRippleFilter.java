/*
 * Displaces the image by the gradient of an expanding sine ripple whose centre jumps to a new
 * pseudo-random spot each second. onDraw() turns wall-clock time into seconds since startTime,
 * restarting after 20 s, and bindShaderValues() uploads that value as offset to the location found
 * by initShaderHandles(). The shader declares no isActive or sliderValue uniform, so offset is the
 * only value uploaded and this class offers no bypass.
 */
package com.soltara.photoeditor.effects;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class WaterRippleFilter extends FilterRender {

    private String offsetName = "offset";
    private float elapsedTime;
    private int offsetLocation;
    private long startTime;


    public WaterRippleFilter() {
        // With iResolution at 1 and CORRECT_TEXTURE_SIZE set to 0, ps is 1 and uv equals
        // textureCoordinate. This class never uploads iMouse, so it keeps the zero that GL gives
        // uniforms at link time and get_center() picks the centre. That centre uses floor(offset +
        // 1.0), so it changes once per whole second, and offsets from 2.0 to 2.99 share one
        // centre. Within each second fract(offset) grows the ripple's scale from 1 to just under
        // 101.
        setFragmentShader("precision highp float;\n" +
                "varying lowp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "uniform vec4  iMouse;   \n" +
                "#define CORRECT_TEXTURE_SIZE 0\n" +
                "#define TEXTURE_DOWNSCALE 2.0\n" +
                "lowp vec2 iResolution = vec2(1.0,1.0);\n" +
                "#define VIEW_HEIGHT 0\n" +
                "#define VIEW_NORMALS 0\n" +
                "#define CHEAP_NORMALS 0\n" +
                "\n" +
                "#define nsin(x) (sin(x) * 0.5 + 0.5)\n" +
                "\n" +
                "float rand(vec2 uv, float t) {\n" +
                "    float seed = dot(uv, vec2(12.3435, 25.3746));\n" +
                "    return fract(sin(seed) * 234536.3254 + t);\n" +
                "}\n" +
                "\n" +
                "vec2 scale_uv(vec2 uv, vec2 scale, vec2 center) {\n" +
                "\treturn (uv - center) * scale + center;\n" +
                "}\n" +
                "\n" +
                "vec2 scale_uv(vec2 uv, vec2 scale) {\n" +
                "    return scale_uv(uv, scale, vec2(0.5));\n" +
                "}\n" +
                "\n" +
                "float create_ripple(vec2 coord, vec2 ripple_coord, float scale, float radius, float range, float height) {\n" +
                "\tfloat dist = distance(coord, ripple_coord);\n" +
                "    return sin(dist / scale) * height * smoothstep(dist - range, dist + range, radius);\n" +
                "}\n" +
                "\n" +
                "vec2 get_normals(vec2 coord, vec2 ripple_coord, float scale, float radius, float range, float height) {\n" +
                "    return vec2(\n" +
                "        create_ripple(coord + vec2(1.0, 0.0), ripple_coord, scale, radius, range, height) -\n" +
                "        create_ripple(coord - vec2(1.0, 0.0), ripple_coord, scale, radius, range, height),\n" +
                "        create_ripple(coord + vec2(0.0, 1.0), ripple_coord, scale, radius, range, height) -\n" +
                "        create_ripple(coord - vec2(0.0, 1.0), ripple_coord, scale, radius, range, height)\n" +
                "    ) * 0.5;\n" +
                "}\n" +
                "\n" +
                "vec2 get_center(vec2 coord, float t) {\n" +
                "    t = floor(t + 0.5 + 0.5);\n" +
                "    return vec2(\n" +
                "        nsin(t - cos(t + 2354.2345) + 2345.3),\n" +
                "        nsin(t + cos(t - 2452.2356) + 1234.0)\n" +
                "    ) * iResolution.xy;\n" +
                "}\n" +
                "\n" +
                "void main(){\n" +
                "vec2 ps = vec2(1.0) / iResolution.xy;\n" +
                "    vec2 uv = textureCoordinate * ps;\n" +
                "    #if CORRECT_TEXTURE_SIZE\n" +
                "    vec2 tex_size = vec2(textureSize(inputImageTexture, 0));\n" +
                "    uv = scale_uv(uv, (iResolution.xy / tex_size) * float(TEXTURE_DOWNSCALE));\n" +
                "    #endif\n" +
                "    float timescale = 1.0;\n" +
                "    float t = fract(offset * timescale);\n" +
                "    vec2 center = (iMouse.z > 0.0) ? iMouse.xy : get_center(textureCoordinate, offset * timescale);\n" +
                "    vec2 normals = get_normals(textureCoordinate, center, t * 100.0 + 1.0, 100.0, 200.0, 1000.0);\n" +
                "    gl_FragColor = vec4(normals, 0.5, 1.0);\n" +
                "    gl_FragColor = texture2D(inputImageTexture, uv + normals * ps);\n" +
                "}");
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDraw() {
        super.onDraw();
        // Unlike RippleFilter4, the value stays in seconds with no radian factor. The shader reads
        // its whole part for the centre and its fraction for the ripple size.
        float t = (System.currentTimeMillis() - startTime) / 1000.0f;
        // The reset is checked after t is taken, so this frame still passes about 20 s and the
        // next one restarts near 0. This replays the same sequence of ripple centres.
        if (t >= 20) {
            startTime = System.currentTimeMillis();
        }
        // This is updated on every call, with no mAnimating check.
        elapsedTime = t;
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        // offsetLocation is only valid after initShaderHandles() has run for the current program.
        GLES20.glUniform1f(offsetLocation, elapsedTime);
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        offsetLocation = GLES20.glGetUniformLocation(mProgramHandle, offsetName);
    }
}
