/*
 * Lists sticker thumbnails from the app's assets and keeps one of them highlighted as the current
 * choice. A tap records the old and new indices, tells StickerListener the new index and asks
 * RecyclerView to rebind both rows. The rebind then paints the selected row's button with the
 * translucent white color and every other row transparent. The first sticker starts highlighted
 * because selectedIndex begins at 0.
 */
package com.soltara.photoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    private Context context;
    private ArrayList<String> imagePaths = new ArrayList<>();
    private StickerAdapter.StickerListener listener;
    /**
     * Kept only so the previously highlighted row can be rebound after a tap.
     */
    private int previousIndex = 0;
    private int selectedIndex = 0;

    public StickerAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    public StickerAdapter setListener(StickerListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onBindViewHolder(final StickerViewHolder holder, final int position) {
        String path = "file:///android_asset/" + imagePaths.get(position);
        Glide.with(context)
                .asBitmap()
                .load(path)
                .into(holder.stickerImage);
        holder.iconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousIndex = selectedIndex;
                selectedIndex = position;
                if (listener != null) {
                    listener.onStickerSelected(position);
                }
                // Rebinding both rows moves the highlight; when the same sticker is tapped again
                // both calls name the same position and it stays highlighted.
                notifyItemChanged(previousIndex);
                notifyItemChanged(selectedIndex);

            }
        });
        // Both branches set a color so a recycled holder never keeps the highlight of the row it
        // showed before.
        if (position == selectedIndex) {
            holder.iconButton.setBackgroundColor(context.getResources().getColor(R.color.color_white_alpha));
        } else {
            holder.iconButton.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

        }
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sticker_item, parent, false);
        return new StickerViewHolder(view);
    }


    public class StickerViewHolder extends RecyclerView.ViewHolder {
        private ImageView
                stickerImage;
        private LinearLayoutCompat iconButton;

        public StickerViewHolder(View itemView) {
            super(itemView);
            stickerImage = itemView.findViewById(R.id.img_sticker);
            iconButton = itemView.findViewById(R.id.btn_icon_sticker);

        }
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    public interface StickerListener {
        void onStickerSelected(int index);
    }
}
