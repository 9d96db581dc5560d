/*
 * Converts dp to pixels and reports screen size in pixels or dp, all through a scale factor
 * derived from the display's horizontal dpi.
 */
package com.soltara.gallery.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {

    /**
     * Multiplies by getDensity and rounds: with a factor of 2.0, 16 dp gives 32 px.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * getDensity(context));
    }

    /**
     * Reads the default display's metrics and returns {width, height} in pixels, in that order.
     */
    public static int[] getScreenSize(Context context) {
        int result[];

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        result = new int[]{width, height};

        return result;
    }

    /** The screen width in dp, as dpToPx counts them. */
    public static int screenWidthDp(Context context) {
        return Math.round(getScreenSize(context)[0] / getDensity(context));
    }

    public static int screenHeightDp(Context context) {
        return Math.round(getScreenSize(context)[1] / getDensity(context));
    }

    /** The longest side, in px, of an image the app exports (the mirror's save). */
    public static int getMaxDimension() {
        return 2048;
    }

    /**
     * Horizontal dpi over DENSITY_DEFAULT (160): a screen reporting 320 xdpi yields 2.0.
     */
    private static float getDensity(Context c) {
        return c.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
    }
}
