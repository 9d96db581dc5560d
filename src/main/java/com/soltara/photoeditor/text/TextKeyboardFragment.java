/*
 * Layout-only member of the BaseTextFragment family, with the inherited no-op back handling and
 * listener field, and no behaviour of its own.
 */
package com.soltara.photoeditor.text;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.PsPhotoeditor.andriod.R;

/**
 * This only inflates text_keyboard_fragment. onCreate does nothing beyond delegating to the base
 * implementation.
 */
public class TextKeyboardFragment extends BaseTextFragment {
    private static final String TAG = TextKeyboardFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false so the fragment manager, not the inflater, adds the view to the
        // container.
        return inflater.inflate(R.layout.text_keyboard_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
