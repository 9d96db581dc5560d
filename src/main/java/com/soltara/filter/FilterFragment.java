/*
 * Builds each preset as a filter group from one row of PRESETS and uses it three ways: on a small
 * thumbnail for every tile of the open group, on the GPUImageView as the live preview, and through
 * GPUProcessor on the full-size source when saving. Tapping a tab rebuilds the tile row; tapping a
 * tile records the group and index and swaps the preview's filter. Those two indices are the state
 * that the preview, the tile marks and the save share.
 */
package com.soltara.filter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.PsPhotoeditor.andriod.R;
import com.soltara.filter.callback.BitmapCallback;
import com.soltara.filter.gpu.GPUImageView;
import com.soltara.filter.gpu.GPUProcessor;
import com.soltara.filter.gpu.adjust.BrightnessFilter;
import com.soltara.filter.gpu.adjust.ContrastFilter;
import com.soltara.filter.gpu.adjust.FadeFilter;
import com.soltara.filter.gpu.adjust.HueFilter;
import com.soltara.filter.gpu.adjust.SaturationFilter;
import com.soltara.filter.gpu.adjust.ToneFilter;
import com.soltara.filter.gpu.adjust.WarmthFilter;
import com.soltara.filter.gpu.base.GPUBlendFilterBuilder;
import com.soltara.filter.gpu.base.GPUFilterGroup;
import com.soltara.filter.gpu.effect.VignetteFilter;
import com.soltara.gallery.util.DisplayUtils;

import java.util.ArrayList;

/**
 * The filter screen: the photo with the chosen preset, the preset groups as tabs and the presets
 * of the open group as thumbnails of the photo. Save renders the photo at full size with the
 * preset, hands it to the listener and leaves.
 */
public class FilterFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so the choice outlives this fragment and the next instance opens on the same group
     * and preset.
     */
    public static int selectedFilterIndex = 0;
    public static int selectedGroupIndex = 0;

    /**
     * Presets by group (colour, black and white, vintage). Each is brightness, contrast,
     * saturation, hue, tone, warmth, fade and vignette, in the filters' own units.
     */
    private static final float[][][] PRESETS = {
            {{0, 1, 1, 0, 0, 0, 0, 0}, {0, 1.2f, 1.4f, 0, 0, 0, 0, 0},
                    {0, 1, 1.1f, 0, 0, 0.6f, 0, 0}, {0, 1, 0.9f, 0, 0, -0.6f, 0, 0}},
            {{0, 1, 0, 0, 0, 0, 0, 0}, {0, 1.4f, 0, 0, 0, 0, 0, 0.5f},
                    {0, 1, 0, 0, 0, 0.8f, 0, 0}, {0, 1, 0, 0, 0, 0, 0.5f, 0}},
            {{0, 1, 0.8f, 0, 0, 0.4f, 0.4f, 0.4f}, {0, 1.3f, 1.3f, 0, 0, 0, 0, 0.8f},
                    {0, 1, 1, -20, -0.2f, 0, 0.2f, 0.5f}, {0.05f, 0.9f, 0.7f, 10, 0.2f, 0.2f, 0.3f, 0}}};
    /**
     * The longest side, in pixels, of the image the preset tiles are rendered from.
     */
    private static final int THUMB_SIZE = 160;

    public interface OnFilterListener {
        void onFilterApplied(Bitmap bitmap);
    }

    private Bitmap sourceBitmap;
    private Bitmap thumbBitmap;
    private OnFilterListener listener;
    private GPUImageView imageView;
    private LinearLayout groupList;
    private LinearLayout presetList;

    /**
     * The bitmap and listener are kept only in fields; the view setup dereferences the bitmap, so
     * it must not be null.
     */
    public static FilterFragment newInstance(Bitmap bitmap, OnFilterListener listener) {
        FilterFragment fragment = new FilterFragment();
        fragment.sourceBitmap = bitmap;
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Maps one PRESETS row onto the eight filters, position by position; each call builds new
     * filter objects, so the tiles, the preview and the save share none.
     */
    static GPUBlendFilterBuilder createPreset(int group, int index) {
        float[] p = PRESETS[group][index];
        GPUFilterGroup filters = new GPUFilterGroup(new ArrayList<GPUBlendFilterBuilder>());
        filters.add(new BrightnessFilter(p[0]));
        filters.add(new ContrastFilter(p[1]));
        filters.add(new SaturationFilter(p[2]));
        filters.add(new HueFilter(p[3]));
        filters.add(new ToneFilter(p[4]));
        filters.add(new WarmthFilter(p[5], 1, 1));
        filters.add(new FadeFilter(p[6], 1));
        VignetteFilter vignette = new VignetteFilter();
        vignette.setValue(p[7]);
        filters.add(vignette);
        return filters;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = view.findViewById(R.id.img_filter_gpu);
        groupList = view.findViewById(R.id.filter_groups);
        presetList = view.findViewById(R.id.filter_presets);
        view.findViewById(R.id.btn_filter_exit).setOnClickListener(this);
        view.findViewById(R.id.btn_filter_save).setOnClickListener(this);

        // Example: a 4000 x 3000 photo gives scale 0.04 and a 160 x 120 thumbnail; Math.max keeps
        // a very thin side at least 1 pixel.
        float scale = (float) THUMB_SIZE / Math.max(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        thumbBitmap = Bitmap.createScaledBitmap(sourceBitmap, Math.max(1, Math.round(sourceBitmap.getWidth() * scale)),
                Math.max(1, Math.round(sourceBitmap.getHeight() * scale)), true);
        // A tab's index is used as the PRESETS group, so the string array must not have more
        // entries than PRESETS has groups.
        String[] groups = getResources().getStringArray(R.array.filter_groups);
        for (int g = 0; g < groups.length; g++) {
            TextView tab = new TextView(getContext());
            tab.setText(groups[g]);
            tab.setPadding(24, 16, 24, 16);
            final int group = g;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGroup(group);
                }
            });
            groupList.addView(tab);
        }
        imageView.setImage(sourceBitmap);
        // showGroup must build the tiles before selectPreset can mark one of them.
        showGroup(selectedGroupIndex);
        selectPreset(selectedGroupIndex, selectedFilterIndex);
    }

    /** Lists the group's presets; the preview keeps the chosen preset until another is tapped. */
    private void showGroup(int group) {
        // The open group's tab is white and the rest are grey.
        for (int g = 0; g < groupList.getChildCount(); g++) {
            ((TextView) groupList.getChildAt(g)).setTextColor(g == group ? Color.WHITE : Color.GRAY);
        }
        presetList.removeAllViews();
        int thumbSize = DisplayUtils.dpToPx(getContext(), 72);
        for (int i = 0; i < PRESETS[group].length; i++) {
            ImageView thumb = new ImageView(getContext());
            // Each tile is the preset applied to the small thumbnail, rendered anew whenever its
            // group is opened.
            thumb.setImageBitmap(createPreset(group, i).apply(thumbBitmap));
            thumb.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumb.setPadding(4, 4, 4, 4);
            final int index = i;
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPreset(group, index);
                }
            });
            presetList.addView(thumb);
        }
        // Only the open group's chosen tile is marked; -1 matches no tile, so another group shows
        // none.
        markSelected(selectedGroupIndex == group ? selectedFilterIndex : -1);
    }

    private void selectPreset(int group, int index) {
        // The choice is stored first, so the save and later instances use what the preview shows.
        selectedGroupIndex = group;
        selectedFilterIndex = index;
        markSelected(index);
        imageView.setFilter(createPreset(group, index));
        imageView.requestRender();
    }

    private void markSelected(int index) {
        // Every tile gets a background, so a tile marked before is cleared.
        for (int i = 0; i < presetList.getChildCount(); i++) {
            presetList.getChildAt(i).setBackgroundColor(i == index ? Color.WHITE : Color.TRANSPARENT);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_filter_exit) {
            // Leaving without saving does not call the listener.
            getParentFragmentManager().popBackStack();
        } else if (v.getId() == R.id.btn_filter_save) {
            // The full-size source is filtered with the stored choice, which is the one the
            // preview shows; the listener gets the result before the fragment leaves.
            GPUProcessor.process(sourceBitmap, createPreset(selectedGroupIndex, selectedFilterIndex), new BitmapCallback() {
                @Override
                public void onBitmap(Bitmap bitmap) {
                    if (listener != null) {
                        listener.onFilterApplied(bitmap);
                    }
                    getParentFragmentManager().popBackStack();
                }
            });
        }
    }
}
