/*
 * Writes debug-level Logcat messages, either under the shared "PhotoEditor" tag or under a tag the
 * caller passes.
 */
package com.soltara.photoeditor.helpers;

import android.util.Log;

public class DebugLog {
    private static final String TAG = "PhotoEditor";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        Log.d(tag, msg);
    }
}
