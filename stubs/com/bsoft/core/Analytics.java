// Stand-in for com.bsoft.core.Analytics (ads and analytics, not served): records nothing, shows no ad.
package com.bsoft.core;

import android.content.Context;

public class Analytics {

    public static void init(Context context, String adUnitId) {
    }

    public static void showAd() {
    }

    public static void release() {
    }

    public static void logEvent(int event) {
    }

    public static void trackEvent(int event) {
    }

    public static void onExit() {
    }
}
