/*
 * Lists pattern thumbnails from the assets and hosts a color picker, reporting either choice
 * through PatternListener. onViewCreated rebuilds the name list, attaches PatternAdapter, and
 * places the picker in its container with this fragment as the picker's listener. A tap on a
 * thumbnail reaches PatternViewHolder.onClick, which sends the chosen file name. A picked color is
 * forwarded from onColorPicked.
 */
package com.soltara.photoeditor.collage;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.helpers.AssetPreloader;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal strip of pattern thumbnails from assets, plus an embedded picker whose color
 * arrives through onColorPicked().
 */
public class PatternFragment extends Fragment implements f.a.a.OnColorPickedListener {

    private RecyclerView recyclerView;

    /**
     * Holds file names only, not full paths. Both the thumbnails and the click callback read this
     * list by adapter position.
     */
    private List<String> patterns = new ArrayList<>();
    private PatternAdapter adapter;
    private PatternListener listener = null;
    /**
     * Handed to the picker as its starting color.
     */
    private int color;

    /**
     * The color is only used later, when onViewCreated builds the picker.
     */
    public static PatternFragment newInstance(int color) {
        PatternFragment fragment = new PatternFragment();
        fragment.setArguments(new Bundle());
        fragment.color = color;
        return fragment;
    }

    @SuppressLint("DefaultLocale")
    private void loadPatternNames() {
        for (int i = 0; i < 13; i++) {
            patterns.add(String.format("ic_bag_%d.png", i));
        }
    }

    /**
     * Forwards the picked color unchanged. It is ignored while listener is null.
     */
    @Override
    public void onColorPicked(int color) {
        if (listener != null) {
            listener.onColorChanged(color);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_border_edit_photo, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared first because onViewCreated runs again whenever the view is recreated; appending
        // again would duplicate all thirteen names.
        patterns.clear();
        loadPatternNames();
        recyclerView = (RecyclerView) view.findViewById(R.id.rvPatternBackground);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new PatternAdapter();
        recyclerView.setAdapter(adapter);
        // Add ColorPicker
        f.a.a.ColorPickerFragment pickerDialog = f.a.a.ColorPickerFragment.newInstance(color, true).setListener(this);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragmentColorBackground, pickerDialog)
                .commit();
    }


    public class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.PatternViewHolder> {

        PatternAdapter() {
        }

        @NonNull
        @Override
        public PatternAdapter.PatternViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            return new PatternAdapter.PatternViewHolder(inflater
                    .inflate(R.layout.pattern_adapter, parent, false));
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull PatternAdapter.PatternViewHolder holder, int position) {
            // The URL is the asset prefix, then AssetPreloader.PATTERN_FOLDER, then the name,
            // joined with no extra separator. For position 3 the name part is ic_bag_3.png, so any
            // slash before it has to come from PATTERN_FOLDER.
            String url = "file:///android_asset/" + Uri.parse(AssetPreloader.PATTERN_FOLDER + patterns.get(position));

            // Glide loads the bitmap in the background and binds it to this holder's image view,
            // tied to the activity's lifecycle.
            Glide.with(getActivity())
                    .asBitmap()
                    .load(url)
                    .into(holder.imageView);
        }

        @Override
        public int getItemCount() {
            return patterns.size();
        }

        class PatternViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView imageView;

            PatternViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imgPattern);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Reports the bare file name, for example ic_bag_3.png, not the asset URL built in
                // onBindViewHolder.
                int position = getAdapterPosition();
                if (listener != null) {
                    listener.onPatternSelected(patterns.get(position));
                }
            }
        }

    }

    /**
     * Chainable setter. While listener is null, thumbnail taps are ignored as well as picked
     * colors.
     */
    public PatternFragment setListener(PatternListener listener) {
        this.listener = listener;
        return this;
    }

    public interface PatternListener {
        void onPatternSelected(String content);

        void onColorChanged(int color);
    }
}
