/*
 * A confirmation dialog fragment: confirming calls the listener handed to newInstance, and
 * declining only closes the dialog.
 */
package com.soltara.photoeditor.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.PsPhotoeditor.andriod.R;

/** Asks before an editor is left; the listener's onExit runs on confirm. */
public class ExitDialog extends DialogFragment {

    public interface ExitListener {
        void onExit();
    }

    private ExitListener listener;

    public static ExitDialog newInstance(ExitListener listener) {
        ExitDialog dialog = new ExitDialog();
        // The listener is set on the instance directly, not through fragment arguments, so
        // instances come from newInstance.
        dialog.listener = listener;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext(), R.style.MyDialogThemeWhite)
                .setMessage(R.string.exit_message)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    // Without a listener, confirming only closes the dialog.
                    if (listener != null) {
                        listener.onExit();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .create();
    }
}
