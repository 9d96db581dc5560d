/*
 * Fragment that only inflates the text_keyboard_fragment layout into its container, and whose
 * lifecycle overrides simply pass through to the base class.
 */
package com.soltara.photoeditor.text;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.PsPhotoeditor.andriod.R;

public class KeyboardTextFragment extends BaseTextFragment {
    private static final String TAG = KeyboardTextFragment.class.getSimpleName();

    /**
     * Factory with no arguments, so no Bundle is set and getArguments() returns null for this
     * fragment.
     */
    public static KeyboardTextFragment newInstance() {
        return new KeyboardTextFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.text_keyboard_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
