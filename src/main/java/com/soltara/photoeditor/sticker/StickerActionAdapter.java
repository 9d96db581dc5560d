/*
 * Presents a fixed strip of nine sticker-editing buttons and turns a tap into one
 * StickerActionListener call. The icon at each position and the switch in the click handler follow
 * one order: opacity, rotate right, rotate left, move up, down, left, right, zoom in and zoom out.
 * The list length therefore comes from iconResources and the action from the bound position. With
 * no listener set, taps do nothing.
 */
package com.soltara.photoeditor.sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;

public class StickerActionAdapter extends RecyclerView.Adapter<StickerActionAdapter.StickerActionViewHolder> {
    private Context context;
    private StickerActionListener listener;

    public StickerActionAdapter(Context context) {
        this.context = context;
    }

    public StickerActionAdapter setListener(StickerActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Order matters: position n shows iconResources[n] and triggers case n of the click switch.
     * Reordering or adding an icon needs the matching case moved or added; a tenth icon would show
     * but trigger nothing.
     */
    private final int[] iconResources = new int[]{
            R.drawable.ic_sticker_opacity,
            R.drawable.ic_sticker_rotate_right,
            R.drawable.ic_sticker_rotate_left,
            R.drawable.ic_sticker_up,
            R.drawable.ic_sticker_down,
            R.drawable.ic_sticker_left,
            R.drawable.ic_sticker_right,
            R.drawable.ic_sticker_zoom_in,
            R.drawable.ic_sticker_zoom_out
    };

    @Override
    public StickerActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.editer_sticker_item, parent, false);
        return new StickerActionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StickerActionViewHolder holder, final int position) {
        // The icon is set on the inner image, while the click is taken on the surrounding button
        // layout.
        holder.imageView.setImageResource(iconResources[position]);
        holder.optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on the position captured at bind time; for example, a tap on position
                // 4 calls onMoveDown.
                switch (position) {
                    case 0:
                        if (listener != null) {
                            // Each case checks listener separately, so a null listener skips the
                            // call without throwing.
                            listener.onOpacityChange();
                        }
                        break;
                    case 1:
                        if (listener != null) {
                            listener.onRotateRight();
                        }
                        break;
                    case 2:
                        if (listener != null) {
                            listener.onRotateLeft();
                        }
                        break;
                    case 3:
                        if (listener != null) {
                            listener.onMoveUp();
                        }
                        break;
                    case 4:
                        if (listener != null) {
                            listener.onMoveDown();
                        }
                        break;
                    case 5:
                        if (listener != null) {
                            listener.onMoveLeft();
                        }
                        break;
                    case 6:
                        if (listener != null) {
                            listener.onMoveRight();
                        }
                        break;
                    case 7:
                        if (listener != null) {
                            listener.onZoomIn();
                        }
                        break;
                    case 8:
                        if (listener != null) {
                            listener.onZoomOut();
                        }
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return iconResources.length;
    }

    public class StickerActionViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private LinearLayoutCompat optionButton;

        public StickerActionViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.editer_sticker);
            this.optionButton = view.findViewById(R.id.btn_editer_icon);
        }
    }

    /**
     * The method order here differs from the on-screen order. The switch in onBindViewHolder, not
     * this declaration, ties positions to methods.
     */
    public interface StickerActionListener {
        void onRotateLeft();

        void onRotateRight();

        void onMoveLeft();

        void onMoveDown();

        void onZoomIn();

        void onOpacityChange();

        void onZoomOut();

        void onMoveUp();

        void onMoveRight();
    }
}
