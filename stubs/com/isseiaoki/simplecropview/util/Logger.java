// Stand-in for SimpleCropView's logger (com.isseiaoki.simplecropview, not served): writes to logcat.
package com.isseiaoki.simplecropview.util;

import android.util.Log;

public class Logger {
    public static void i(String msg) {
        Log.i("SimpleCropView", msg);
    }
}
