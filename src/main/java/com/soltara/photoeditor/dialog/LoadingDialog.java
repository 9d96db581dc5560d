package com.soltara.photoeditor.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/** The spinner shown while a photo is loaded or saved. */
public class LoadingDialog {

    public static ProgressDialog createDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setIndeterminate(true);
        dialog.show();
        return dialog;
    }
}
