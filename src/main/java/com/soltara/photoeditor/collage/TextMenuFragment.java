/*
 * Shows a small menu for collage text with keyboard, font, setting and hide buttons. The first
 * three only report their click to the TextMenuListener given to setListener and do nothing while
 * none is set. The hide button instead asks the activity to handle back.
 */
package com.soltara.photoeditor.collage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.PsPhotoeditor.andriod.R;

public class TextMenuFragment extends Fragment {

    private View keyboardButton;
    private View fontButton;
    private View settingButton;
    private View hideButton;

    private TextMenuListener listener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_menu_collage, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        keyboardButton = view.findViewById(R.id.layoutTextKeyboard);
        fontButton = view.findViewById(R.id.layoutTextFont);
        settingButton = view.findViewById(R.id.layoutTextSetting);
        hideButton = view.findViewById(R.id.layoutTextHide);
        // Listener
        keyboardButton.setOnClickListener(view1 -> {
            if (listener != null) {
                listener.onKeyboardClicked();
            }
        });
        fontButton.setOnClickListener(view12 -> {
            if (listener != null) {
                listener.onFontClicked();
            }
        });
        settingButton.setOnClickListener(view13 -> {
            if (listener != null) {
                listener.onSettingClicked();
            }
        });
        hideButton.setOnClickListener(view14 -> {
            getActivity().onBackPressed();
        });
    }

    /**
     * Returns this for chaining. It may be called before or after the view exists, because the
     * click handlers read the field at click time.
     */
    public TextMenuFragment setListener(TextMenuListener listener) {
        this.listener = listener;
        return this;
    }

    public interface TextMenuListener {
        void onKeyboardClicked();

        void onFontClicked();

        void onSettingClicked();
    }
}
