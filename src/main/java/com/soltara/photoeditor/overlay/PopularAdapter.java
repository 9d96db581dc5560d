/*
 * Shows a list of asset thumbnails with one highlighted selection and reports the tapped position.
 * Each tap records the position in selectedPosition and informs the PopularListener. It then asks
 * the RecyclerView to rebind the old and new rows, and onBindViewHolder draws or clears the border
 * and icon based on that shared field.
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

public class PopularAdapter extends RecyclerView.Adapter<PopularAdapter.PopularViewHolder> {
    private Context context;
    private ArrayList<String> items = new ArrayList<>();
    private int borderColor = Color.rgb(0, 235, 232);
    /**
     * Stays -1 until the first tap, so at first no row is bordered.
     */
    private int selectedPosition = -1;
    private PopularListener listener;

    public PopularAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    public PopularAdapter setListener(PopularListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public PopularViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_popular, parent, false);
        return new PopularViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PopularViewHolder holder, int position) {
        String url = "file:///android_asset/" + items.get(position);
        Glide.with(context).asBitmap().load(url).into(holder.imageView);
        // Icon bitmap decoded on each bind; showIcon draws it over the selected row.
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_border_layout);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old selection is kept so its row can be redrawn without a border; it is -1
                // on the first tap.
                int lastPosition = selectedPosition;
                selectedPosition = position;
                // With no listener, the selection still changes but neither row is rebound, so the
                // highlight stays where it was until those rows are bound again.
                if (listener != null) {
                    listener.onItemSelected(position);
                    PopularAdapter.this.notifyItemChanged(lastPosition);
                    PopularAdapter.this.notifyItemChanged(selectedPosition);
                }
            }
        });
        // Example: after taps on row 1 and then row 3, rebinding row 1 takes the else branch and
        // hides its border. Row 3 gets the colored 1.0-width border and the icon.
        if (position == selectedPosition) {
            holder.imageView.setBorderColor(borderColor);
            holder.imageView.setShowBorder(true);
            holder.imageView.setBorderWidth(1.0F);
            holder.imageView.showIcon(true, bm);
        } else {
            // Needed because a recycled holder can still show the border of the row it displayed
            // before.
            holder.imageView.setShowBorder(false);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class PopularViewHolder extends RecyclerView.ViewHolder {
        private BorderImageView imageView;

        public PopularViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.img_popular);
        }
    }

    public interface PopularListener {
        void onItemSelected(int position);
    }
}
