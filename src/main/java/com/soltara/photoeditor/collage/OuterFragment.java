/*
 * Presents the same 13 background pattern thumbnails as a horizontal strip laid out in reverse,
 * with a color picker hosted as a child fragment beneath it. The patterns list is filled in
 * onViewCreated and read by position by the inner adapter and its holders. A pattern tap sends the
 * bare file name to OuterListener.onPatternSelected, and colors arriving at onColorPicked go to
 * onColorChanged. Nothing is sent while no listener is set.
 */
package com.soltara.photoeditor.collage;

import android.annotation.SuppressLint;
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

import java.util.ArrayList;
import java.util.List;

public class OuterFragment extends Fragment implements f.a.a.OnColorPickedListener {

    /**
     * Starting color for the child picker, held only in this field. The arguments Bundle stays
     * empty.
     */
    private int color;
    private String basePath = "bg/";

    private RecyclerView patternRecycler;
    private OuterPatternAdapter patternAdapter;

    /**
     * Pattern file names in row order, shared by the adapter and its holders.
     */
    private List<String> patterns = new ArrayList<>();

    public static OuterFragment newInstance(int color) {
        OuterFragment fragment = new OuterFragment();
        fragment.setArguments(new Bundle());
        fragment.color = color;
        return fragment;
    }

    @SuppressLint("DefaultLocale")
    private void loadPatterns() {
        // Adds ic_bag_0.png to ic_bag_12.png without clearing first, so onViewCreated empties the
        // list before calling this method.
        for (int i = 0; i < 13; i++) {
            patterns.add(String.format("ic_bag_%d.png", i));
        }
    }

    @Override
    public void onColorPicked(int colorCode) {
        // A color picked before setListener is called is lost.
        if (listener != null) {
            listener.onColorChanged(colorCode);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_outer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        patterns.clear();
        loadPatterns();

        patternRecycler = view.findViewById(R.id.rvPatternOuter);
        // reverseLayout is true, so items are laid out from the end edge and pattern 0 appears at
        // the far end of the strip rather than the start.
        patternRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true));
        patternAdapter = new OuterPatternAdapter();
        patternRecycler.setAdapter(patternAdapter);

        // The second argument is true here and false in BackgroundFragment. This fragment is the
        // f.a.a.OnColorPickedListener callback.
        f.a.a.ColorPickerFragment colorOuter = f.a.a.ColorPickerFragment.newInstance(color, true).setListener(this);
        // The child fragment manager scopes the picker to this fragment. replace() drops any
        // picker already in fragmentColorOuter when the view is rebuilt.
        getChildFragmentManager().beginTransaction().replace(R.id.fragmentColorOuter, colorOuter).commit();
    }

    public class OuterPatternAdapter extends RecyclerView.Adapter<OuterPatternAdapter.OuterPatternHolder> {

        OuterPatternAdapter() {}

        @NonNull
        @Override
        public OuterPatternHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            return new OuterPatternHolder(inflater.inflate(R.layout.pattern_adapter, parent, false));
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull OuterPatternHolder holder, int position) {
            String assetPath = "file:///android_asset/" + (AssetPreloader.BACKGROUND_PATH + patterns.get(position));
            com.bumptech.glide.Glide.with(getActivity()).asBitmap().load(assetPath).into(holder.thumbnail);
        }

        @Override
        public int getItemCount() {
            return patterns.size();
        }

        class OuterPatternHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView thumbnail;

            OuterPatternHolder(@NonNull View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.imgPattern);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Read at click time so the index matches the row's current place in the adapter.
                int position = getAdapterPosition();
                if (listener != null) {
                    listener.onPatternSelected(patterns.get(position));
                }
            }
        }
    }

    /**
     * Null until setListener is called. setListener returns this so it can be chained after
     * newInstance.
     */
    private OuterListener listener = null;
    public OuterFragment setListener(OuterListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OuterListener {

        void onPatternSelected(String assetName);

        void onColorChanged(int colorCode);
    }
}
