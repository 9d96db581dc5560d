/*
 * Shows the text keyboard tab by inflating its layout, with no state, listeners or data of its
 * own; the container attaches the view.
 */
package com.soltara.photoeditor.collage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.PsPhotoeditor.andriod.R;

public class TextKeyboardFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_tab_text_keyboard, container, false);

    }
}
