/*
 * Builds the font list in code as a vertical RecyclerView with no layout file, and hands picks to
 * the FontAdapter's listener. Position 0 is always the null-path default, so asset font k sits at
 * position k + 1, which callers that tap by position rely on.
 */
package com.soltara.photoeditor.text;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltara.photoeditor.model.NamedPath;
import com.soltara.photoeditor.option.FontAdapter;

import java.io.IOException;
import java.util.ArrayList;

/** The font page of the text menu: the default font, then the fonts in assets/fonts. */
public class FontOptionFragment extends BaseTextFragment {
    private static final String FONT_FOLDER = "fonts";
    private FontAdapter.FontListener fontListener;

    public static FontOptionFragment newInstance(FontAdapter.FontListener listener) {
        FontOptionFragment fragment = new FontOptionFragment();
        // The listener lives in a field only, so newInstance is how this fragment gets one.
        fragment.fontListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<NamedPath> fonts = new ArrayList<>();
        fonts.add(new NamedPath("Default", null));
        // Starts as an empty array so that a failing list() leaves just the default entry.
        String[] assetFonts = new String[0];
        try {
            assetFonts = getContext().getAssets().list(FONT_FOLDER);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String name : assetFonts) {
            // Each entry is labelled with the file name up to its last dot and keeps the asset
            // path, so "Serif.ttf" becomes "Serif" with path "fonts/Serif.ttf".
            fonts.add(new NamedPath(name.substring(0, name.lastIndexOf('.')), FONT_FOLDER + "/" + name));
        }
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new FontAdapter(getContext(), fonts, assetFonts.length).setListener(fontListener));
        return recyclerView;
    }
}
