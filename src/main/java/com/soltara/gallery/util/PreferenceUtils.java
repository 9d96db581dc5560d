/*
 * Static helpers that read and write typed values in one private SharedPreferences file, opened
 * through getPrefs on each call. Every getter supplies a fixed default for an absent key: 0, null,
 * false, or true for getBooleanDefaultTrue. Every put goes through apply.
 */
package com.soltara.gallery.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Get/put values to shared preferences
 */

public class PreferenceUtils {

    public static final String KEY_SORT_BY = "photoEditor.KEY_SORT_BY";

    private static final String PREF_NAME = "photoEditor.DEF_NAME_PREF";

    private static final int DEFAULT_INT = 0;
    private static final long DEFAULT_LONG_A = 0;
    private static final long DEFAULT_LONG_B = 0;
    /**
     * Values stored under KEY_SORT_BY. getInt returns 0 when unset, which reads as SORT_BY_NAME.
     */
    public static final int SORT_BY_NAME = 0;
    public static final int SORT_BY_DATE = 1;
    public static final int SORT_BY_SIZE = 2;
    public static final int SORT_BY_TYPE = 3;
    private static final boolean DEFAULT_BOOLEAN = false;


    /**
     * MODE_PRIVATE limits the file to this app; Android caches the SharedPreferences instance per
     * name, so repeated calls return the same object.
     */
    public static SharedPreferences getPrefs(Context ctx) {
        return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Defaults to true when the key is absent, unlike getBoolean, which defaults to false.
     */
    public static boolean getBooleanDefaultTrue(Context ctx, String key) {
        return getPrefs(ctx).getBoolean(key, true);
    }

    public static float getFloat(Context ctx, String key) {
        return getPrefs(ctx).getFloat(key, 0);
    }

    public static int getInt(Context ctx, String key) {
        return getPrefs(ctx).getInt(key, DEFAULT_INT);
    }

    public static long getLong(Context ctx, String key) {
        return getPrefs(ctx).getLong(key, DEFAULT_LONG_A);
    }

    public static String getString(Context ctx, String key) {
        // Returns null when the key is unset, so callers must check before using the value.
        return getPrefs(ctx).getString(key, null);
    }

    public static void putString(Context ctx, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background without
        // reporting failure; a getter called right after already sees the new value.
        getPrefs(ctx).edit().putString(key, value).apply();
    }

    public static void putInt(Context ctx, String key, int value) {
        getPrefs(ctx).edit().putInt(key, value).apply();
    }

    public static void putLong(Context ctx, String key, long value) {
        getPrefs(ctx).edit().putLong(key, value).apply();
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        getPrefs(ctx).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context ctx, String key) {
        return getPrefs(ctx).getBoolean(key, DEFAULT_BOOLEAN);
    }

    public static void putFloat(Context ctx, String key, float value) {
        getPrefs(ctx).edit().putFloat(key, value).apply();
    }
}
