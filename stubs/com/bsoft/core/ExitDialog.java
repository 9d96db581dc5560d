// Stand-in for com.bsoft.core's native-ad exit dialog (not served): no ad, a plain confirm dialog
// whose confirm runs the caller's callback.
package com.bsoft.core;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * The ad unit id and the full-screen flag are ignored; show opens no dialog and returns false when
 * the activity is finishing, true otherwise.
 */
public class ExitDialog {

    public interface OnExitListener {
        void onExit();
    }

    private final Builder builder;

    private ExitDialog(Builder builder) {
        this.builder = builder;
    }

    public boolean show() {
        if (builder.activity.isFinishing()) {
            return false;
        }
        new AlertDialog.Builder(builder.activity)
                .setMessage("Exit?")
                .setCancelable(builder.cancelable)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> builder.listener.onExit())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }

    public static class Builder {
        private final Activity activity;
        private final OnExitListener listener;
        private boolean cancelable = true;

        public Builder(Activity activity, String adUnitId, OnExitListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            return this;
        }

        public ExitDialog build() {
            return new ExitDialog(this);
        }
    }
}
