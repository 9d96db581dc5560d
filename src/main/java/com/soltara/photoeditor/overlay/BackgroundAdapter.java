/*
 * Shows background thumbnails from the app's assets and reports a tap in one of two modes chosen
 * at construction. In index mode, the tapped position goes to a BackgroundIndexListener and no
 * highlight is drawn. Otherwise, the tapped asset path goes to a BackgroundNameListener, and the
 * previously and newly selected rows are rebound so the bordered highlight moves. selectedPosition
 * is the state shared by the click handlers and onBindViewHolder.
 */
package com.soltara.photoeditor.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.custom.border.BorderImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {
    private ArrayList<String> items = new ArrayList<>();
    private Context context;
    /**
     * When true, taps go to listener as a position. When false, they go to nameListener as a path
     * and the selection border is enabled.
     */
    private boolean indexMode;
    private int borderColor = Color.rgb(0, 235, 232);
    /**
     * -1 means no row has been selected yet, so no row matches it while binding.
     */
    private int selectedPosition = -1;
    private BackgroundIndexListener listener;
    private BackgroundNameListener nameListener;

    public BackgroundAdapter(Context context, ArrayList<String> items, boolean isIndexListener) {
        this.context = context;
        this.items = items;
        this.indexMode = isIndexListener;
    }

    /**
     * Either listener may be null; a tap in the mode whose listener is null still updates
     * selectedPosition but notifies nothing.
     */
    public BackgroundAdapter setListeners(BackgroundIndexListener indexListener, BackgroundNameListener nameListener) {
        this.listener = indexListener;
        this.nameListener = nameListener;
        return this;
    }

    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bg, parent, false);
        return new BackgroundViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BackgroundViewHolder holder, int position) {
        String url = "file:///android_asset/" + items.get(position);
        Glide.with(context).asBitmap().load(url).into(holder.imageView);
        // Decoded on every bind and passed to showIcon for the selected row.
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_border_layout);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old selection is saved before it is overwritten so that both rows can be
                // redrawn. On the first tap, lastPosition is -1.
                int lastPosition = selectedPosition;
                selectedPosition = position;
                if (indexMode) {
                    if (listener != null) {
                        listener.onIndexSelected(position);
                    }
                } else {
                    if (nameListener != null) {
                        // Example: if row 2 and then row 5 are tapped, the second tap reports
                        // items.get(5). Rebinding row 2 then clears its border, and rebinding row
                        // 5 draws it.
                        nameListener.onNameSelected(items.get(selectedPosition));
                        BackgroundAdapter.this.notifyItemChanged(lastPosition);
                        BackgroundAdapter.this.notifyItemChanged(selectedPosition);
                    }
                }
            }
        });
        // The selection border is only drawn in name mode
        if (!indexMode) {
            if (position == selectedPosition) {
                holder.imageView.setBorderColor(borderColor);
                holder.imageView.setShowBorder(true);
                holder.imageView.setBorderWidth(1.0F);
                holder.imageView.showIcon(true, bm);
            } else {
                // This branch is needed because a recycled holder may still show the border of the
                // row it displayed earlier.
                holder.imageView.setShowBorder(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class BackgroundViewHolder extends RecyclerView.ViewHolder {
        private BorderImageView imageView;

        public BackgroundViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.img_bg);
        }
    }

    public interface BackgroundIndexListener {
        void onIndexSelected(int index);
    }

    public interface BackgroundNameListener {
        void onNameSelected(String name);
    }
}
