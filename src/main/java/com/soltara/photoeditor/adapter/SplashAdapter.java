/*
 * Shows a row of splash thumbnails loaded from the app's assets and lets the user pick one and
 * cycle through three splash styles. Each bind loads the asset image, wires three click handlers
 * and then sets the row's look from selectedPosition: the selected row shows the style container,
 * the current style icon and a pressed overlay in place of the thumbnail. The selection, the style
 * index and the resulting ShapeStyle live in adapter fields shared by all rows, and changes are
 * reported through SplashListener; with no listener set, taps on the thumbnail and change button
 * do nothing.
 */
package com.soltara.photoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.custom.splash.SplashShapeView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SplashAdapter extends RecyclerView.Adapter<SplashAdapter.SplashViewHolder> {
    private Context context;
    private ArrayList<String> imagePaths = new ArrayList<>();
    private SplashAdapter.SplashListener listener = null;

    /**
     * Set only by applyStyle, so it stays null until a selected row is bound or the style icon is
     * tapped; it is the value onShapeChanged reports.
     */
    private SplashShapeView.ShapeStyle shapeStyle;
    /**
     * Defaults to 0, so the first row is drawn as selected before any tap.
     */
    private int selectedPosition;
    /**
     * Runs from 1 to 3 and picks the style in applyStyle; starting at 1 makes B_W the first style.
     */
    private int styleIndex = 1;

    public SplashAdapter(Context context, ArrayList<String> imagePaths ) {
        this.context = context;
        this.imagePaths = imagePaths ;
    }

    public SplashAdapter setListener(SplashAdapter.SplashListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onBindViewHolder(final SplashViewHolder holder, final int position ) {
         String path = "file:///android_asset/" + imagePaths.get(position);
        Glide.with(context)
                .asBitmap()
                .load(path)
                .into(holder.splashImage);


        holder.splashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The previous selection is captured before it is overwritten so the listener
                    // gets both positions. No notify call is made here, so the old and new rows
                    // keep their look until they are rebound.
                    int old = selectedPosition;
                    selectedPosition = position;
                    listener.onImageSelected(old,position);
                }
            }
        });

        holder.styleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycle through the three splash styles
                if (styleIndex == 3) styleIndex = 0;
                // Together with the reset above, the index goes 1, 2, 3, 1: from 3 it drops to 0
                // and this increment makes it 1.
                styleIndex++;
                // applyStyle runs before the listener call so onShapeChanged receives the newly
                // chosen shapeStyle rather than the previous one.
                applyStyle(holder);
                if (listener != null) {
                    listener.onShapeChanged(shapeStyle);
                }
            }
        });
        holder.changeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onChangeClick(position);
                }
            }
        });
        // The selected row hides the thumbnail behind the pressed image and shows the style
        // container; every other row restores the thumbnail and hides both, which also resets a
        // recycled holder last bound as the selected row.
        if (position == selectedPosition) {
            applyStyle(holder);
            holder.styleContainer.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .asBitmap()
                    .load(R.drawable.splash_i2)
                    .into(holder.splashPressImage);
            holder.splashImage.setVisibility(View.INVISIBLE);
            holder.splashPressImage.setVisibility(View.VISIBLE);
        } else {
            holder.styleContainer.setVisibility(View.GONE);
            path = "file:///android_asset/" + imagePaths.get(position);
            Glide.with(context)
                    .asBitmap()
                    .load(path)
                    .into(holder.splashImage);
            holder.splashImage.setVisibility(View.VISIBLE);
            holder.splashPressImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public SplashViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.splash_item, parent, false);
        return new SplashViewHolder(view);
    }




    public class SplashViewHolder extends RecyclerView.ViewHolder {
        private ImageView
                splashImage,
                splashPressImage,
                styleImage,changeImage;
        private  LinearLayout styleContainer;

        public SplashViewHolder(View itemView) {
            super(itemView);
            splashImage = itemView.findViewById(R.id.img_splash);
            splashPressImage = itemView.findViewById(R.id.img_splash_press);
            styleImage = itemView.findViewById(R.id.img_stype);
            changeImage = itemView.findViewById(R.id.img_change);
            styleContainer = itemView.findViewById(R.id.container_stype);
        }
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    // Private
    private void applyStyle(SplashViewHolder holder) {
        // Maps styleIndex 1, 2, 3 to B_W, MOSAIC and POLKA_DOT with the matching icon; any other
        // value leaves both shapeStyle and the icon unchanged.
        if (styleIndex == 1) {
            shapeStyle = SplashShapeView.ShapeStyle.B_W;
            holder.styleImage.setImageResource(R.drawable.img_splash_style_1);
        } else if (styleIndex == 2) {
            shapeStyle = SplashShapeView.ShapeStyle.MOSAIC;
            holder.styleImage.setImageResource(R.drawable.img_splash_style_2);
        } else if (styleIndex == 3) {
            shapeStyle = SplashShapeView.ShapeStyle.POLKA_DOT;
            holder.styleImage.setImageResource(R.drawable.img_splash_style_3);
        }

    }
    /**
     * onImageSelected gets the previous and new selected positions, onShapeChanged the style just
     * applied, and onChangeClick the position whose change button was tapped.
     */
    public interface SplashListener {
        void onImageSelected(int old,int index);
        void onShapeChanged(SplashShapeView.ShapeStyle shapeStyle);
        void onChangeClick(int index);
    }
}
