/*
 * Lists fonts for the text tool in a vertical RecyclerView and reports the Typeface the user taps
 * to the listener registered through setOnFontSelectListener. onViewCreated rebuilds one shared
 * list in a fixed order: a "Default" entry, then system font files that exist on disk, then the
 * bundled asset fonts. Binding and clicking both rely on that order. They tell the three kinds
 * apart by position alone and build each Typeface from the system default, a file path or an asset
 * path.
 */
package com.soltara.photoeditor.collage;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.helpers.DebugLog;
import com.soltara.photoeditor.helpers.FontRepository;
import com.soltara.photoeditor.model.NamedPath;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FontFragment extends Fragment {
    private RecyclerView recyclerView;
    private FontAdapter adapter;
    /**
     * Single list backing the adapter; its order (default, system files, assets) is what binding
     * and clicks use to decide how a Typeface is built.
     */
    private List<NamedPath> fonts = new ArrayList<>();
    private OnFontSelectListener listener = null;
    /**
     * Display names for the bundled fonts; entry k names the asset file numbered k+1, so the array
     * length must stay equal to FONT_COUNT.
     */
    private static final String[] FONT_NAMES = new String[]{
            "Bambi", "Cafe rojo",
            "Champagne & limousines",
            "Digs my hart", "Doris day",
            "Duality", "Fairfax station",
            "Honey script", "Romance fatal serif", "Lobster", "Missed your exit", "Lauren script", "Mom's typewriter"
    };
    /**
     * Number of bundled asset fonts; also marks where the asset block starts, as the last
     * FONT_COUNT entries of the list.
     */
    private static final int FONT_COUNT = 13;
    private Typeface typeface;

    /**
     * Appends one entry per bundled font using a two-digit zero-padded file number, e.g. i=1 gives
     * text/font/f01.ttf named Bambi and i=13 gives text/font/f13.ttf named Mom's typewriter.
     */
    private void loadAssetFonts() {
        int i = 1;
        while (i <= FONT_COUNT) {
            NamedPath font = new NamedPath();
            font.path = "text/font/f" + (i < 10 ? "0" + i : i) + ".ttf";
            font.name = FONT_NAMES[i - 1];
            fonts.add(font);
            i++;
        }
    }

    /**
     * Adds the Default entry first, with an empty path, then each system font from FontRepository
     * whose file exists; entries at indices 5 and 6 are only logged and files that are missing are
     * skipped, so the number of system entries can be smaller than the repository list.
     */
    private void  loadSystemFonts() {
        List<FontRepository.SystemFont> systemFonts  = FontRepository.getSystemFonts();
        NamedPath defaultFont = new NamedPath();
        defaultFont.path = "";
        defaultFont.name = "Default";
        fonts.add(defaultFont);
        for (int i = 0; i < systemFonts.size(); i++) {
            if (i == 5 || i == 6)
                DebugLog.log("fafaifbab== " + systemFonts.get(i).name);
            else {
                NamedPath font = new NamedPath();
                font.path = systemFonts.get(i).path;
                font.name = systemFonts.get(i).name;
                // Checking here means createFromFile later only receives paths that existed when
                // the list was built.
                if (new File(font.path).exists()) {
                    fonts.add(font);
                }
            }
        }
    }

    /**
     * The typeface is kept in the field only; the arguments bundle is attached but left empty.
     */
    public static FontFragment newInstance(Typeface typeface) {
        FontFragment fragment = new FontFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.typeface = typeface;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_text_font, container, false);
    }

    /**
     * adapter is assigned in onViewCreated, so this must not be called before the view exists; it
     * rebinds every row.
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clearing first keeps a recreated view from appending a second copy of every font to the
        // list the fragment keeps.
        fonts.clear();
        // System fonts must be loaded before asset fonts: the adapter treats the last FONT_COUNT
        // entries as assets and everything between index 0 and them as files.
        loadSystemFonts();
        loadAssetFonts();
        recyclerView = view.findViewById(R.id.rvTextFont);
        adapter = new FontAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

        FontAdapter() {
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull FontViewHolder holder, final int position) {
            NamedPath namedPath = fonts.get(position);
            holder.label.setText(namedPath.name);
            // Index 0 is the default font, system font files follow, bundled asset fonts are last
            Typeface typeface;
            if (position == 0) {
                typeface = Typeface.DEFAULT;
            } else if (position < fonts.size() - FONT_COUNT) {
                typeface = Typeface.createFromFile(namedPath.path);
            } else {
                typeface = Typeface.createFromAsset(getActivity().getAssets(), namedPath.path);
            }

            holder.label.setTypeface(typeface);
        }

        @Override
        public int getItemCount() {
            return fonts.size();
        }

        @NonNull
        @Override
        public FontAdapter.FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View itemView = inflater.inflate(R.layout.list_font_adapter, parent, false);
            return new FontAdapter.FontViewHolder(itemView);
        }

        /**
         * Row holder whose whole item view is clickable; the label shows each font's name drawn in
         * that font.
         */
        class FontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView label;

            FontViewHolder(@NonNull View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.tvListFont);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {

                // The position is read at click time instead of being captured at bind time, so it
                // matches the row's current place in the adapter.
                int position = getAdapterPosition();

                NamedPath namedPath = fonts.get(position);
                if (namedPath == null) {
                    return;
                }

                // Builds the Typeface by the same position rule as onBindViewHolder, creating a
                // new instance on each tap; nothing is reported when no listener is set.
                Typeface typeface = null;
                if (position == 0) {
                    typeface = Typeface.DEFAULT;
                } else if (position < fonts.size() - FONT_COUNT) {
                    typeface = Typeface.createFromFile(namedPath.getPath());
                } else {
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), namedPath.getPath());
                }
                if (listener != null) {
                    listener.onFontSelected(typeface);
                }

            }
        }
    }

    public interface OnFontSelectListener {
        void onFontSelected(Typeface typeface);
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public FontFragment setOnFontSelectListener(OnFontSelectListener listener) {
        this.listener = listener;
        return this;
    }
}
