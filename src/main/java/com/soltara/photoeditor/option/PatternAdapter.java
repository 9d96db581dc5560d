/*
 * Shows pattern thumbnails two per row and reports the asset path of the tapped one. Row i pairs
 * primaryItems[i] on the left with secondaryItems[i] on the right, and Glide loads both from the
 * app's assets. A tap on either side sends that side's relative path to the EditorCallback, if one
 * is set.
 */
package com.soltara.photoeditor.option;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.bumptech.glide.Glide;
import com.soltara.photoeditor.listener.EditorCallback;

import java.util.ArrayList;

public class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.PatternViewHolder> {
    private ArrayList<String> primaryItems = new ArrayList<>();
    private ArrayList<String> secondaryItems = new ArrayList<>();
    private Context context;
    private EditorCallback listener = null;

    /**
     * Both lists are read with the same row index, and only primaryItems sets the row count.
     * secondaryItems therefore needs at least as many entries; if it is shorter, get throws for
     * the rows it lacks.
     */
    public PatternAdapter(Context context, ArrayList<String> primaryItems, ArrayList<String> secondaryItems) {
        this.context = context;
        this.primaryItems = primaryItems;
        this.secondaryItems = secondaryItems;
    }

    public PatternAdapter setListener(EditorCallback listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public PatternViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against viewGroup with attach set to false gives the item RecyclerView layout
        // params and leaves attaching the view to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.pattern_item, viewGroup, false);
        return new PatternViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PatternViewHolder patternViewHolder, int i) {
        String url = "file:///android_asset/" + primaryItems.get(i);
        Glide.with(context).asBitmap().load(url).into(patternViewHolder.leftImage);
        String url2 = "file:///android_asset/" + secondaryItems.get(i);
        Glide.with(context).asBitmap().load(url2).into(patternViewHolder.rightImage);

        // Captured as final locals so each click lambda reports the entries bound to this row.
        final String pathLeft = primaryItems.get(i);
        final String pathRight = secondaryItems.get(i);
        patternViewHolder.leftImage.setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onPatternSelected(pathLeft);
            }
        });
        patternViewHolder.rightImage.setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onPatternSelected(pathRight);
            }
        });
    }

    @Override
    public int getItemCount() {
        return primaryItems.size();
    }

    public class PatternViewHolder extends RecyclerView.ViewHolder {
        private ImageView leftImage;
        private ImageView rightImage;

        public PatternViewHolder(View itemView) {
            super(itemView);
            leftImage = itemView.findViewById(R.id.img_pattern_1);
            rightImage = itemView.findViewById(R.id.img_pattern_2);
        }
    }
}
