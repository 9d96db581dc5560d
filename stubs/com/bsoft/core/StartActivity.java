// Stand-in for the com.bsoft.core splash base (ads SDK helper, not served): no ad is ever shown;
// the full-screen ad's load reports at once, so the splash goes on.
package com.bsoft.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

public abstract class StartActivity extends AppCompatActivity {

    protected abstract String getFullAdId();

    protected abstract boolean isDebug();

    protected abstract void onReady();

    protected abstract void onFullAdLoaded();

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        onReady();
    }

    /** No ad loads here: the caller is told at once that the ad step is over. */
    protected void loadFullAd() {
        new Handler(Looper.getMainLooper()).post(this::onFullAdLoaded);
    }

    protected void showFullAd() {
    }
}
