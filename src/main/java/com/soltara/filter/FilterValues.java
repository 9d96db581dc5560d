package com.soltara.filter;

/**
 * Maps a slider position to a filter value. Each tool's default position maps to the value that
 * leaves the photo as it is: 50 of 0..100 for brightness, contrast, hue, tone and saturation,
 * 50 of 0..50 for warmth, 0 for fade and vignette.
 */
public class FilterValues {

    /** -0.5..0.5 of full scale. */
    public static float brightnessValue(int progress) {
        return (progress - 50) / 100f;
    }

    /** 0.5..1.5 times around mid grey. */
    public static float contrastValue(int progress) {
        return 0.5f + progress / 100f;
    }

    /** -180..180 degrees. */
    public static float hueValue(int progress) {
        return (progress - 50) * 3.6f;
    }

    /** -1..1 stops. */
    public static float toneValue(int progress) {
        return (progress - 50) / 50f;
    }

    /** 0 (grey)..2. */
    public static float saturationValue(int progress) {
        return progress / 50f;
    }

    /** 1 (warmest) at 0 down to 0 (unchanged) at 50, the end of warmth's bar. */
    public static float warmthValue(int progress) {
        return (50 - progress) / 50f;
    }

    /** 0..1. */
    public static float fadeValue(int progress) {
        return progress / 100f;
    }

    /** 0..1, the darkness in the corners. */
    public static float vignetteValue(int progress) {
        return progress / 100f;
    }
}
