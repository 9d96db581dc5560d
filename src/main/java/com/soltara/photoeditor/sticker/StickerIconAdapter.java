/*
 * Shows sticker thumbnails from the app's assets and reports which one is tapped. Each row loads
 * its relative path through Glide with the asset URI prefix. Its click handler passes the same
 * relative path, without the prefix, to the StickerIconListener set through setListener.
 */
package com.soltara.photoeditor.sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class StickerIconAdapter extends RecyclerView.Adapter<StickerIconAdapter.StickerIconViewHolder> {
    private ArrayList<String> items = new ArrayList<>();
    private Context context;
    private StickerIconListener listener;

    public StickerIconAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    public StickerIconAdapter setListener(StickerIconListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public StickerIconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.icon_sticker_item, parent, false);
        return new StickerIconViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StickerIconViewHolder holder, final int position) {
        // Kept final so the anonymous click handler can report this row's path.
        final String sticker = items.get(position);
        // The prefix points Glide at the APK's assets folder.
        String url = "file:///android_asset/" + items.get(position);
        Glide.with(context).asBitmap().load(url).into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Sends the path without the prefix; no call is made when the listener is
                    // null.
                    listener.onStickerSelected(sticker);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class StickerIconViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public StickerIconViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.img_icon);
        }
    }

    public interface StickerIconListener {
        /**
         * Receives the path as stored in items, relative to the assets folder.
         */
        void onStickerSelected(String sticker);
    }
}
