/*
 * Lists frame thumbnails loaded from the app's assets, highlights the one tapped last, and reports
 * its position. The click handler updates selectedPosition and reports to the SFrameListener.
 * onBindViewHolder borders only the row whose position equals that field, so notifying both the
 * old and new rows after a tap moves the border.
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

public class SFrameAdapter extends RecyclerView.Adapter<SFrameAdapter.SFrameViewHolder> {
    private ArrayList<String> items = new ArrayList<>();
    private Context context;
    private SFrameListener listener;
    private int borderColor = Color.rgb(0, 235, 232);
    /**
     * Position of the highlighted row; -1 before any tap.
     */
    private int selectedPosition = -1;

    public SFrameAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    public SFrameAdapter setListener(SFrameListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public SFrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sframe, parent, false);
        return new SFrameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SFrameViewHolder holder, int position) {
        String url = "file:///android_asset/" + items.get(position);
        Glide.with(context).asBitmap().load(url).into(holder.imageView);
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_border_layout);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured before the overwrite so the previously bordered row can be refreshed.
                int lastPosition = selectedPosition;
                selectedPosition = position;
                if (listener != null) {
                    // The listener receives the row index, not the asset path, so it must resolve
                    // the frame using the same list order.
                    listener.onItemSelected(position);
                    // Both rebinds happen only when a listener is set; on the first tap the
                    // earlier position is -1.
                    SFrameAdapter.this.notifyItemChanged(lastPosition);
                    SFrameAdapter.this.notifyItemChanged(selectedPosition);
                }
            }
        });
        // Example: with row 4 selected, binding row 4 sets the border color, shows a 1.0-width
        // border and draws the icon. Binding any other row hides the border.
        if (position == selectedPosition) {
            holder.imageView.setBorderColor(borderColor);
            holder.imageView.setShowBorder(true);
            holder.imageView.setBorderWidth(1.0F);
            holder.imageView.showIcon(true, bm);
        } else {
            holder.imageView.setShowBorder(false);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SFrameViewHolder extends RecyclerView.ViewHolder {
        private BorderImageView imageView;

        public SFrameViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.img_sframe);
        }
    }

    public interface SFrameListener {
        void onItemSelected(int position);
    }
}
