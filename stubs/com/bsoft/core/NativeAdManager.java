// Stand-in for com.bsoft.core's native-ad holder (not served): keeps the ads it is given (none here).
package com.bsoft.core;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class NativeAdManager {
    private static final NativeAdManager INSTANCE = new NativeAdManager();
    private final List<UnifiedNativeAd> nativeAds = new ArrayList<>();

    public static NativeAdManager getInstance() {
        return INSTANCE;
    }

    public void addAd(UnifiedNativeAd ad) {
        nativeAds.add(ad);
    }

    public List<UnifiedNativeAd> getNativeAds() {
        return nativeAds;
    }

    public void clear() {
        nativeAds.clear();
    }
}
