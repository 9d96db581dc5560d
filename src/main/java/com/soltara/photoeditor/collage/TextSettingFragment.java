/*
 * Builds the text style tab: a horizontal strip of color swatches from a resource array, a
 * horizontal strip of two-row pattern thumbnails from bundled assets, and seek bars for text size
 * and padding. Every user choice goes to the OnTextSettingListener set through setListener, and
 * the current size and padding are also kept in fields. Starting values come from newInstance, and
 * setValues can push new ones later. The seek bars are only found in onViewCreated, so values set
 * before then take effect when the view is built.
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
import com.soltara.photoeditor.helpers.DebugLog;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class TextSettingFragment extends Fragment {
    private RecyclerView colorRecycler;
    private RecyclerView patternRecycler;
    private DiscreteSeekBar textSizeSeekBar;
    /**
     * Swatch colors from the color_picker resource array, filled in initData; ColorAdapter uses
     * its length as the item count.
     */
    private int[] colors;
    /**
     * Asset paths of patterns 1 to 14 (first row) and 15 to 28 (second row); PatternAdapter pairs
     * the two lists by index.
     */
    private ArrayList<String> patternsFirstRow = new ArrayList<>();
    private ArrayList<String> patternsSecondRow = new ArrayList<>();
    private ColorAdapter colorAdapter;
    private PatternAdapter patternAdapter;
    private OnTextSettingListener listener = null;
    /**
     * Current text size in the units the listener receives; the size seek bar shows it minus 12.
     */
    private int textSize;
    private DiscreteSeekBar textPaddingSeekBar;
    private int textPadding;

    /**
     * Appends to the pattern lists, so they must be cleared first; e.g. pattern 3 goes to the
     * first row as text/pattern/ic_bag_3.jpg and pattern 17 to the second row as
     * text/pattern/ic_bag_17.jpg.
     */
    private void initData() {

        colors = getActivity().getResources().getIntArray(R.array.color_picker);

        int patternNumber = 1;
        while (patternNumber <= 28) {
            if (patternNumber <= 14) {
                patternsFirstRow.add("text/pattern/ic_bag_" + patternNumber + ".jpg");
            } else {
                patternsSecondRow.add("text/pattern/ic_bag_" + patternNumber + ".jpg");
            }
            patternNumber++;
        }
    }

    /**
     * Starting values are held in fields and read when the view is built; the arguments bundle
     * stays empty.
     */
    public static TextSettingFragment newInstance(int textSize, int textPadding) {
        TextSettingFragment fragment = new TextSettingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.textSize = textSize;
        fragment.textPadding = textPadding;
        return fragment;
    }

    /**
     * Before onViewCreated the seek bars are null and only the fields change; afterwards the bars
     * move too, with the same minus-12 offset for size.
     */
    void setValues(int textSize, int textPadding) {
        this.textSize = textSize;
        this.textPadding = textPadding;
        if (textSizeSeekBar!= null) {
            textSizeSeekBar.setProgress(textSize - 12 );
        }

        if (textPaddingSeekBar != null) {
            textPaddingSeekBar.setProgress(textPadding);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_text_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clearing keeps a recreated view from doubling each pattern list to 28 entries, since
        // initData appends.
        patternsFirstRow.clear();
        patternsSecondRow.clear();
        initData();
        colorRecycler = view.findViewById(R.id.rvTextColor);
        patternRecycler = view.findViewById(R.id.rvTextPattern);
        textSizeSeekBar = view.findViewById(R.id.seekbarTextSize);
        textPaddingSeekBar = view.findViewById(R.id.seekbarTextPadding);

        colorAdapter = new ColorAdapter();
        colorRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        colorRecycler.setAdapter(colorAdapter);

        patternAdapter = new PatternAdapter();
        patternRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        patternRecycler.setAdapter(patternAdapter);

        // Size progress 0 to 50 covers sizes 12 to 62, e.g. size 20 sets progress 8; padding
        // progress 0 to 100 equals the padding itself.
        textSizeSeekBar.setMax(50);
        textPaddingSeekBar.setMax(100);
        DebugLog.log("fhiahfaf=== " + textSize + "..." + textPadding);
        // The size seek bar starts at a text size of 12
        textSizeSeekBar.setProgress(textSize - 12);
        textPaddingSeekBar.setProgress(textPadding);
        textSizeSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
                // Reverses the offset, so progress 38 reports size 50; the listener hears the new
                // size before the field is updated.
                int fontSize = progress + 12;
                if (listener != null) {
                    listener.onTextSizeChanged(fontSize);
                }
                textSize = fontSize;
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });
        textPaddingSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
                // Padding is passed through unchanged and stored after the listener runs.
                if (listener != null) {
                    listener.onPaddingChanged(progress);
                }
                textPadding = progress;
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });

    }

    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

        ColorAdapter() {
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull ColorViewHolder holder, final int position) {
            // Tints the swatch image with the color at this index through a color filter.
            holder.colorSwatch.setColorFilter(colors[position]);
        }

        @Override
        public int getItemCount() {
            return colors.length;
        }

        @NonNull
        @Override
        public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View itemView = inflater.inflate(R.layout.list_color_text_adapter, parent, false);
            return new ColorViewHolder(itemView);
        }

        class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView colorSwatch;

            ColorViewHolder(@NonNull View itemView) {
                super(itemView);
                colorSwatch = itemView.findViewById(R.id.imgTextColor);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {

                int position = getAdapterPosition();
                if (listener != null) {
                    // Sends the raw color int from the resource array for the tapped swatch.
                    listener.onColorSelected(colors[position]);
                }

            }
        }
    }

    /**
     * Each row stacks two thumbnails taken from index k of both lists, so row 0 shows patterns 1
     * and 15 and row 13 shows 14 and 28.
     */
    public class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.PatternViewHolder> {

        PatternAdapter() {
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull PatternViewHolder holder, final int position) {

            String thumbnail = "file:///android_asset/" + patternsFirstRow.get(position);
            Glide.with(getActivity()).asBitmap()
                    .load(thumbnail).into(holder.patternImageFirst);

            String thumbnail2 = "file:///android_asset/" + patternsSecondRow.get(position);
            Glide.with(getActivity()).asBitmap()
                    .load(thumbnail2).into(holder.patternImageSecond);

            // Paths are captured per bind, and setting the click listeners here replaces whatever
            // a recycled holder had for an earlier position.
            String firstPath = patternsFirstRow.get(position);
            String secondPath = patternsSecondRow.get(position);
            holder.patternImageFirst.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onPatternSelected(firstPath);
                }
            });
            holder.patternImageSecond.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onPatternSelected(secondPath);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Only the first row is counted, so the second list must hold at least as many
            // entries; both hold 14.
            return patternsFirstRow.size();
        }

        @NonNull
        @Override
        public PatternViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View itemView = inflater.inflate(R.layout.list_patern_text_adapter, parent, false);
            return new PatternViewHolder(itemView);
        }

        /**
         * Has no click handling of its own; clicks are wired in onBindViewHolder.
         */
        class PatternViewHolder extends RecyclerView.ViewHolder  {
            ImageView patternImageFirst;
            ImageView patternImageSecond;

            PatternViewHolder(@NonNull View itemView) {
                super(itemView);
                patternImageFirst = itemView.findViewById(R.id.imgPatternText1);
                patternImageSecond = itemView.findViewById(R.id.imgPatternText2);

            }


        }
    }

    public interface OnTextSettingListener {
        void onTextSizeChanged(int textSize);

        void onPatternSelected(String pattern);

        void onColorSelected(int color);

        void onPaddingChanged(int padding);
    }

    /**
     * Returns this for chaining; with no listener, size and padding changes are only stored in
     * fields, and color or pattern taps have no effect.
     */
    public TextSettingFragment setListener(OnTextSettingListener listener) {
        this.listener = listener;
        return this;
    }
}
