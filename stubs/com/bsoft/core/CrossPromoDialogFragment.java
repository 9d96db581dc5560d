// Stand-in for com.bsoft.core's cross-promotion dialog (not served): a plain dialog with no promoted apps.
package com.bsoft.core;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class CrossPromoDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage("No apps to show")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
