/*
 * Shared base activity that other screens extend for status-bar styling and simple two-button
 * alert dialogs. The last dialog shown through showAlertDialog is kept in a field so that onStop
 * can dismiss it when the screen stops.
 */
package com.soltara.photoeditor.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    protected final static int REQUEST_CODE = 101;

    private AlertDialog dialog;


    /**
     * Builds and shows the dialog right away. Titles and listeners may be null, and a null
     * listener simply closes the dialog when its button is tapped. Each call overwrites the stored
     * reference, so only the newest dialog is dismissed in onStop.
     */
    protected void showAlertDialog(@Nullable String title, @Nullable String message,
                                   @Nullable DialogInterface.OnClickListener positiveListener,
                                   @NonNull String positiveText,
                                   @Nullable DialogInterface.OnClickListener negativeListener,
                                   @NonNull String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, positiveListener);
        builder.setNegativeButton(negativeText, negativeListener);

        dialog = builder.show();
    }

    /**
     * The light-status-bar flag exists only from API 23, so older versions keep their default dark
     * icons. The flag is OR'd into the current bits so other UI flags are kept.
     */
    protected void setLightStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags =  activity.getWindow().getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    protected void clearLightStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags =  activity.getWindow().getDecorView().getSystemUiVisibility();
            // The mask clears just the light-status-bar bit and leaves every other visibility flag
            // as it was.
            flags = flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    /**
     * From API 23, getColor uses the theme overload. On API 21 and 22 the older getColor is used.
     * Below API 21 the status bar colour cannot be set, so the call does nothing.
     */
    protected void setStatusBarColorRes(int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(colorRes, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(colorRes));
        }
    }

     /**
      * Android calls this two-argument onCreate only for activities declared to persist across
      * reboots; the ordinary onCreate(Bundle) does not pass through here.
      */
     @Override
     public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
         super.onCreate(savedInstanceState, persistentState);
     }

    @Override
    protected void onStop() {
        super.onStop();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
