/*
 * Builds square image cells in code and loads each asset path into them with Glide. The selected
 * cell gets a white background, which shows as a frame around the padded image. A tap does not
 * move that frame: the holder passes the current selection and the tapped position to the
 * listener. The frame moves only when setSelectedPosition is called, and that rebinds every row.
 */
package com.soltara.photoeditor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.soltara.gallery.util.DisplayUtils;

import java.util.ArrayList;

/**
 * Mirror style thumbnails (asset paths) in a row, the selected one framed. A tap reports the
 * previous and the new position; selectedPosition -1 frames none.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameHolder> {
    private Context context;
    private ArrayList<String> items;
    private int selectedPosition;
    private OnFrameSelectedListener listener;

    public FrameAdapter(Context context, ArrayList<String> items, int selectedPosition) {
        this.context = context;
        this.items = items;
        this.selectedPosition = selectedPosition;
    }

    public FrameAdapter setListener(OnFrameSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // The previous position is not kept, so every row is rebound to clear the old frame.
        notifyDataSetChanged();
    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // 60 dp square cells with 3 dp padding; the padding is the strip of background left
        // visible around the image, e.g. 9 px per side at density 3.
        int size = DisplayUtils.dpToPx(context, 60);
        int padding = DisplayUtils.dpToPx(context, 3);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setPadding(padding, padding, padding, padding);
        return new FrameHolder(imageView);
    }

    @Override
    public void onBindViewHolder(FrameHolder holder, int position) {
        Glide.with(context).load("file:///android_asset/" + items.get(position)).into(holder.imageView);
        holder.imageView.setBackgroundColor(position == selectedPosition ? Color.WHITE : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class FrameHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;

        FrameHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A negative position means the holder is not bound to a current row, and such taps
            // are ignored.
            if (position >= 0 && listener != null) {
                // selectedPosition still holds the old choice here, which is what the listener
                // receives as previousPosition.
                listener.onItemSelected(selectedPosition, position);
            }
        }
    }

    public interface OnFrameSelectedListener {
        void onItemSelected(int previousPosition, int newPosition);
    }
}
