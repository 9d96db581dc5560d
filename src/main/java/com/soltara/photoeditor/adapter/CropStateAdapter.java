/*
 * Turns rows of integer pairs into TextItems and reuses CropRatioAdapter for display, selection
 * and scrolling; setListener is narrowed to CropStateListener so chained calls keep this type.
 */
package com.soltara.photoeditor.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.soltara.photoeditor.model.TextItem;

import java.util.ArrayList;
import java.util.List;

/** Aspect ratios given as {x, y} rows, shown as "x:y". */
public class CropStateAdapter extends CropRatioAdapter {

    public CropStateAdapter(Context context, int[][] ratios, RecyclerView recyclerView, int selectedPosition) {
        super(context, toItems(ratios), recyclerView, selectedPosition);
    }

    private static List<TextItem> toItems(int[][] ratios) {
        List<TextItem> items = new ArrayList<>();
        for (int[] ratio : ratios) {
            // Each row's first two ints become the label and are also passed on as numbers, e.g.
            // {4, 3} gives "4:3"; a row shorter than two throws.
            items.add(new TextItem(null, ratio[0] + ":" + ratio[1], ratio[0], ratio[1]));
        }
        return items;
    }

    public CropStateAdapter setListener(CropStateListener listener) {
        super.setListener(listener);
        return this;
    }

    public interface CropStateListener extends CropRatioListener {
    }
}
