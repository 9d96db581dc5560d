/*
 * Shows each GPUFilterEntry's bitmap as a thumbnail and keeps one row selected, drawn on a white
 * background. A tap records the old selection, takes the tapped row as the new one and rebinds
 * both. It then tells the listener both positions, so the list is already updated when the
 * callback runs.
 */
package com.soltara.photoeditor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.soltara.filter.gpu.GPUFilterEntry;

import java.util.ArrayList;

/** The overlay images as a row of thumbnails; a tap selects one and tells the listener. */
public class OverlayAdapter extends RecyclerView.Adapter<OverlayAdapter.OverlayViewHolder> {
    private final Context context;
    private final ArrayList<GPUFilterEntry> items;
    private OverlaySelectionListener listener;
    /**
     * Starts at 0, so the first thumbnail is framed before any tap.
     */
    private int selectedPosition = 0;

    public OverlayAdapter(Context context, ArrayList<GPUFilterEntry> items) {
        this.context = context;
        this.items = items;
    }

    public OverlayAdapter setListener(OverlaySelectionListener listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public OverlayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OverlayViewHolder(LayoutInflater.from(context).inflate(R.layout.item_overlay, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final OverlayViewHolder holder, int position) {
        holder.image.setImageBitmap(items.get(position).getBitmap());
        holder.itemView.setBackgroundColor(position == selectedPosition ? Color.WHITE : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept before the field is overwritten, since both the redraw and the listener
                // need the row that loses its frame.
                int previous = selectedPosition;
                // Read at tap time, so the selection follows the row even if rows moved after
                // binding.
                selectedPosition = holder.getAdapterPosition();
                notifyItemChanged(previous);
                notifyItemChanged(selectedPosition);
                if (listener != null) {
                    listener.onOverlaySelected(previous, selectedPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class OverlayViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        OverlayViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_overlay_item);
        }
    }

    /** previousPosition: the position selected before; position: the one tapped. */
    public interface OverlaySelectionListener {
        void onOverlaySelected(int previousPosition, int position);
    }
}
