/*
 * Binds one drawable resource per row and paints the selected row's image background with a fixed
 * colour, leaving the others transparent. A tap here moves the selection itself through
 * setSelectedPosition before the listener hears of it. The caller therefore only has to react to
 * the new position, unlike the strips that wait for the caller to move the highlight.
 */
package com.soltara.photoeditor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;

import java.util.ArrayList;

/**
 * The PIP frame list: one icon per frame, the selected one on a coloured ground. A tap selects the
 * frame and reports its position.
 */
public class ColorPickerDialog extends RecyclerView.Adapter<ColorPickerDialog.FrameViewHolder> {
    private Context context;
    private ArrayList<Integer> iconResIds;
    /**
     * Comes from the constructor, so the caller decides which frame is marked when the list first
     * shows.
     */
    private int selectedPosition;
    private OnColorSelectListener listener;

    public ColorPickerDialog(Context context, ArrayList<Integer> iconResIds, int selectedPosition) {
        this.context = context;
        this.iconResIds = iconResIds;
        this.selectedPosition = selectedPosition;
    }

    public ColorPickerDialog setListener(OnColorSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public void setSelectedPosition(int position) {
        int last = selectedPosition;
        selectedPosition = position;
        // Only the previous and new rows are rebound, which is enough to move the coloured ground
        // from one to the other.
        notifyItemChanged(last);
        notifyItemChanged(position);
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FrameViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pip_frame, parent, false));
    }

    @Override
    public void onBindViewHolder(FrameViewHolder holder, int position) {
        holder.imageView.setImageResource(iconResIds.get(position));
        holder.imageView.setBackgroundColor(position == selectedPosition ? Color.rgb(0, 235, 232) : Color.TRANSPARENT);
        holder.imageView.setOnClickListener(v -> {
            // Selection is updated first, so the highlight has already moved by the time the
            // listener is told.
            setSelectedPosition(position);
            if (listener != null) {
                listener.onFrameSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return iconResIds.size();
    }

    public class FrameViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public FrameViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.img_frame);
        }
    }

    public interface OnColorSelectListener {
        void onFrameSelected(int position);
    }
}
