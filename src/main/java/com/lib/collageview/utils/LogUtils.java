/*
 * Writes debug-level logcat messages, under the fixed CollageView tag unless a tag is passed.
 */
package com.lib.collageview.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "CollageView";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
