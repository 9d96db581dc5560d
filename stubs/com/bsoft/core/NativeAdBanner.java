// Stand-in for com.bsoft.core's native banner (not served): no ad loads, the container stays empty.
package com.bsoft.core;

import android.app.Activity;
import android.widget.FrameLayout;

public class NativeAdBanner {

    public void load() {
    }

    public static class Builder {
        public Builder(Activity activity) {
        }

        public Builder setContainer(FrameLayout container) {
            return this;
        }

        public Builder setLayoutId(int layoutId) {
            return this;
        }

        public Builder setAdUnitId(String adUnitId) {
            return this;
        }

        public NativeAdBanner build() {
            return new NativeAdBanner();
        }
    }
}
