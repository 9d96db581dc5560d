/*
 * Shows a row of color swatches and reports the tapped color. Each entry of the colors array tints
 * one shared item layout, and each swatch's click handler passes that entry's color int to the
 * EditorCallback set through setListener. The callback may be left null, in which case taps do
 * nothing.
 */
package com.soltara.photoeditor.option;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.listener.EditorCallback;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
    private Context context = null;
    private EditorCallback listener = null;
    /**
     * Packed color ints; the row count is colors.length and each value is applied as a tint, not
     * as a resource id.
     */
    private int[] colors = null;

    public ColorAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    public ColorAdapter setListener(EditorCallback l) {
        this.listener = l;
        return this;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.menu_item_color_bg, null, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder colorViewHolder, final int i) {
        // setColorFilter tints the swatch image with the raw color int, so one drawable serves
        // every color in the list.
        colorViewHolder.imageView.setColorFilter(colors[i]);
        colorViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Uses the position captured at bind time, so the callback receives the same
                    // value that tinted this swatch.
                    listener.onColorSelected(colors[i]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public ColorViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.btn_color);
        }
    }
}
