/*
 * Shows a one-button alert with the given message in the app's white dialog theme; tapping OK runs
 * onOk.
 */
package com.soltara.photoeditor.custom.collage;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.PsPhotoeditor.andriod.R;

public class DialogUtils {

    public static void showMessage(Context context, String message, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(context, R.style.MyDialogThemeWhite)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onOk)
                .show();
    }
}
