/*
 * Mutable settings for one blur: output size, blur radius, downscale divisor and tint color.
 */
package com.soltara.photoeditor.imaging;

public class BlurOptions {

    public static final int DEFAULT_RADIUS = 25;
    public static final int DEFAULT_SCALE = 1;
    public int height;
    public int radius = DEFAULT_RADIUS;
    public int scale = DEFAULT_SCALE;
    public int tintColor = 0;
    public int width;
}
