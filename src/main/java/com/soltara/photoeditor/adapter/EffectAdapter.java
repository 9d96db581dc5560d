/*
 * Binds one icon per IndexedItem and draws a highlight background behind it whenever the item
 * reports itself enabled. The adapter keeps no selection of its own and changes nothing on tap. It
 * hands the tapped item and its position to the listener, so the highlight moves only once item
 * flags change and the rows are rebound.
 */
package com.soltara.photoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.model.IndexedItem;

import java.util.List;

/**
 * The glitch effect list: each row shows the item's icon and is framed while the item is enabled.
 * A tap goes to the listener, which switches the enabled item.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {
    private Context context;
    private List<IndexedItem> items;
    private EffectSelectionListener listener;

    public EffectAdapter(Context context, List<IndexedItem> items) {
        this.context = context;
        this.items = items;
    }

    public EffectAdapter setListener(EffectSelectionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_effect, parent, false);
        return new EffectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final EffectViewHolder holder, int position) {
        IndexedItem item = items.get(position);
        holder.icon.setImageResource(item.getIconRes());
        // Background resource 0 removes any background, so a rebound row whose item is no longer
        // enabled loses the highlight.
        holder.icon.setBackgroundResource(item.isEnabled() ? R.color.glitch_selected : 0);
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            // NO_POSITION comes back while the holder's row is removed or its position awaits an
            // update; such taps are dropped instead of indexing the list with -1.
            if (listener != null && index != RecyclerView.NO_POSITION) {
                listener.onEffectSelected(items.get(index), index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class EffectViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;

        public EffectViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_effect);
        }
    }

    public interface EffectSelectionListener {
        void onEffectSelected(IndexedItem item, int position);
    }
}
