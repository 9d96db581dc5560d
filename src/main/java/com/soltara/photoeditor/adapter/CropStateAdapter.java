package com.soltara.photoeditor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltara.gallery.util.DisplayUtils;

/**
 * Aspect ratios as "w:h" labels in a row, items being {w, h} pairs; the selected one is
 * highlighted and a tap reports its position.
 */
public class CropStateAdapter extends RecyclerView.Adapter<CropStateAdapter.StateHolder> {
    private Context context;
    private int[][] items;
    private int selectedPosition;
    private CropStateListener listener;

    public CropStateAdapter(Context context, int[][] items, RecyclerView recyclerView, int selectedPosition) {
        this.context = context;
        this.items = items;
        this.selectedPosition = selectedPosition;
        recyclerView.scrollToPosition(Math.max(selectedPosition, 0));
    }

    public CropStateAdapter setListener(CropStateListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public StateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView label = new TextView(context);
        label.setLayoutParams(new RecyclerView.LayoutParams(DisplayUtils.dpToPx(context, 60), DisplayUtils.dpToPx(context, 60)));
        label.setGravity(Gravity.CENTER);
        return new StateHolder(label);
    }

    @Override
    public void onBindViewHolder(StateHolder holder, int position) {
        holder.label.setText(items[position][0] + ":" + items[position][1]);
        boolean selected = position == selectedPosition;
        holder.label.setTextColor(selected ? Color.BLACK : Color.WHITE);
        holder.label.setBackgroundColor(selected ? Color.WHITE : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    class StateHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView label;

        StateHolder(TextView label) {
            super(label);
            this.label = label;
            label.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position < 0) {
                return;
            }
            selectedPosition = position;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onRatioSelected(position);
            }
        }
    }

    public interface CropStateListener {
        void onRatioSelected(int position);
    }
}
