package com.soltara.photoeditor.helpers;

import android.content.Context;

/** The fragments' interstitial: no ad is loaded or shown in this build. */
public class InterstitialAdLoader {

    public InterstitialAdLoader loadInterstitial(Context context) {
        return this;
    }
}
