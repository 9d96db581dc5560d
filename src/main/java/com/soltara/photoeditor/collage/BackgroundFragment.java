/*
 * Shows a horizontal strip of 13 background pattern thumbnails loaded from the app's assets with
 * Glide, and hosts a color picker as a child fragment beneath it. The patterns list is rebuilt in
 * onViewCreated and read by position by the inner adapter and its holders. A tap on a pattern
 * sends its bare file name to the BackgroundListener, and onColorPicked forwards a color to the
 * same listener; both are dropped while no listener is set. The start color and the listener are
 * plain fields set through newInstance and setListener, not values stored in the arguments Bundle.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Background tab: a horizontal strip of pattern images plus a nested color fragment. Pattern taps
 * go to onPatternSelected2, and colors passed to onColorPicked go to onColorChanged2.
 */
public class BackgroundFragment extends Fragment implements f.a.a.OnColorPickedListener {

    /**
     * Starting color for the child picker. It is kept only in this field, and the Bundle passed to
     * setArguments stays empty.
     */
    private int color;

    private RecyclerView patternRecycler;
    private PatternAdapter patternAdapter;

    /**
     * Pattern file names. The adapter indexes this list by row position, so its order is the strip
     * order.
     */
    private List<String> patterns = new ArrayList<>();

    public static BackgroundFragment newInstance(int color) {
        BackgroundFragment fragment = new BackgroundFragment();
        fragment.setArguments(new Bundle());
        fragment.color = color;
        return fragment;
    }

    @SuppressLint("DefaultLocale")
    private void loadPatterns() {
        // Appends ic_bag_0.png through ic_bag_12.png, 13 names. It never clears the list, so the
        // caller must empty it first.
        for (int i = 0; i < 13; i++) {
            patterns.add(String.format("ic_bag_%d.png", i));
        }
    }

    @Override
    public void onColorPicked(int colorCode) {
        // With no listener set, a picked color is ignored.
        if (listener != null) {
            listener.onColorChanged2(colorCode);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_backgroud, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clearing before loadPatterns stops a second onViewCreated, such as after the view is
        // rebuilt from the back stack, from doubling the list to 26 entries.
        patterns.clear();
        loadPatterns();

        patternRecycler = view.findViewById(R.id.rvPatternBackground);
        // reverseLayout is false, so pattern 0 sits at the start edge of the strip.
        patternRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        patternAdapter = new PatternAdapter();
        patternRecycler.setAdapter(patternAdapter);

        // This fragment passes itself as the f.a.a.OnColorPickedListener callback. The second argument
        // is false here and true in OuterFragment.
        f.a.a.ColorPickerFragment colorOuter = f.a.a.ColorPickerFragment.newInstance(color, false).setListener(this);
        // replace() into fragmentColorBackground removes any picker already in that container
        // instead of stacking another. Using the child manager ties the picker's lifecycle to this
        // fragment.
        getChildFragmentManager().beginTransaction().replace(R.id.fragmentColorBackground, colorOuter).commit();
    }

    public class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.PatternHolder> {

        PatternAdapter() {}

        @NonNull
        @Override
        public PatternHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            return new PatternHolder(inflater.inflate(R.layout.pattern_adapter, parent, false));
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull PatternHolder holder, int position) {
            Uri uri = Uri.parse(AssetPreloader.BACKGROUND_PATH + patterns.get(position));
            String assetPath = "file:///android_asset/" + uri;

            // Glide is bound to the host activity. It decodes the asset as a bitmap into the
            // recycled thumbnail and replaces any earlier load on that view.
            com.bumptech.glide.Glide.with(getActivity()).asBitmap().load(assetPath).into(holder.thumbnail);
        }

        @Override
        public int getItemCount() {
            return patterns.size();
        }

        class PatternHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView thumbnail;

            PatternHolder(@NonNull View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.imgPattern);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The position is read at tap time so it matches the row's current place after
                // recycling. The listener gets only the file name, without the asset path.
                int position = getAdapterPosition();
                if (listener != null) {
                    listener.onPatternSelected2(patterns.get(position));
                }
            }
        }
    }

    /**
     * Receives pattern and color choices. It is null until setListener is called, and while it is
     * null both callbacks are skipped.
     */
    private BackgroundListener listener = null;
    /**
     * Returns this so the call can be chained after newInstance.
     */
    public BackgroundFragment setListener(BackgroundListener listener) {
        this.listener = listener;
        return this;
    }

    public interface BackgroundListener {

        void onColorChanged2(int colorCode);

        void onPatternSelected2(String assetName);
    }
}
