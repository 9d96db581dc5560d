// Stand-in for Google Mobile Ads (not served): the listener that a failed load reports to.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
