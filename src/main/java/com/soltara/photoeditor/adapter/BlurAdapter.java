/*
 * Shows a strip of icons that Glide loads from asset paths, and marks one row through the view's
 * selected state. A tap only forwards the row's current adapter position to the listener. The
 * highlight moves when the caller then calls setSelectedPosition, which redraws just the old and
 * new rows.
 */
package com.soltara.photoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.bumptech.glide.Glide;

import java.util.List;

/** A row of icons (asset paths); the selected one is highlighted. */
public class BlurAdapter extends RecyclerView.Adapter<BlurAdapter.IconHolder> {
    private final Context context;
    private final List<String> items;
    private BlurAdapterListener listener;
    /**
     * Starts at 0, so the first row is marked until told otherwise; subclasses read it through
     * getSelectedPosition.
     */
    private int selectedPosition;

    public BlurAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public BlurAdapter setListener(BlurAdapterListener listener) {
        this.listener = listener;
        return this;
    }

    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        // Both rows are rebound so the old one loses its highlight and the new one gains it; e.g.
        // moving from 2 to 5 redraws rows 2 and 5 only.
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IconHolder(LayoutInflater.from(context).inflate(R.layout.item_tool_icon, parent, false));
    }

    @Override
    public void onBindViewHolder(final IconHolder holder, int position) {
        Glide.with(context).load("file:///android_asset/" + items.get(position)).into(holder.icon);
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time rather than captured at bind time, so it
                    // follows the row after other rows shift.
                    listener.onBlurSelected(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class IconHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        IconHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_icon);
        }
    }

    public interface BlurAdapterListener {
        void onBlurSelected(int position);
    }
}
