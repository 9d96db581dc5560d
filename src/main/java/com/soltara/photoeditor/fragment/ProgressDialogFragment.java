/*
 * Shows a waiting dialog that the user cannot dismiss, with no title and a transparent window.
 * onCreateDialog sets up the window and blocks cancel by touch, by the cancel flag and by key
 * presses. onCreateView supplies the content layout with its text set to R.string.Please.
 */
package com.soltara.photoeditor.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.PsPhotoeditor.andriod.R;

public class ProgressDialogFragment extends DialogFragment {
    public static final String TAG = ProgressDialogFragment.class.getSimpleName();

    public ProgressDialogFragment() {
    }

    public static ProgressDialogFragment newInstance() {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout params from a container are applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_progress_dialog, null, false);
        final TextView txtProgress = view.findViewById(R.id.crop_tv);
        txtProgress.setText(R.string.Please);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to be called before content is added to the window, which is why it
        // runs here on the freshly created dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Both flags stop back and outside touches from cancelling the dialog. The key listener
        // below also consumes back and search.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Swallow back and search keys so the dialog cannot be dismissed
                return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH;

            }
        });
        return dialog;
    }
}
