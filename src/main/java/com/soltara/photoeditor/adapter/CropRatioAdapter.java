/*
 * Shows each TextItem's text as a ratio label and keeps one label in the selected state. A tap
 * moves the selection and redraws the old and new rows. It then scrolls the tapped row into view
 * with the RecyclerView handed to the constructor, and only after that reports the position, so
 * the list is already updated when the listener runs. After construction, only taps change the
 * selection.
 */
package com.soltara.photoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.model.TextItem;

import java.util.List;

/** The crop ratios by their labels; a tap selects one and scrolls it into view. */
public class CropRatioAdapter extends RecyclerView.Adapter<CropRatioAdapter.RatioHolder> {
    private final Context context;
    private final List<TextItem> items;
    /**
     * Held only so a tap can call smoothScrollToPosition on it.
     */
    private final RecyclerView recyclerView;
    private int selectedPosition;
    private CropRatioListener listener;

    public CropRatioAdapter(Context context, List<TextItem> items, RecyclerView recyclerView, int selectedPosition) {
        this.context = context;
        this.items = items;
        this.recyclerView = recyclerView;
        this.selectedPosition = selectedPosition;
    }

    public CropRatioAdapter setListener(CropRatioListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RatioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RatioHolder(LayoutInflater.from(context).inflate(R.layout.item_ratio, parent, false));
    }

    @Override
    public void onBindViewHolder(final RatioHolder holder, int position) {
        holder.label.setText(items.get(position).getText());
        holder.label.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This shadows the bind-time position; the holder's current adapter position is
                // what gets selected, scrolled to and reported.
                int position = holder.getAdapterPosition();
                int old = selectedPosition;
                selectedPosition = position;
                // Redrawing the old row clears its selected label, and redrawing the new row shows
                // it as selected.
                notifyItemChanged(old);
                notifyItemChanged(position);
                recyclerView.smoothScrollToPosition(position);
                if (listener != null) {
                    listener.onRatioSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class RatioHolder extends RecyclerView.ViewHolder {
        final TextView label;

        RatioHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.txt_ratio);
        }
    }

    public interface CropRatioListener {
        void onRatioSelected(int position);
    }
}
