package com.soltara.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.soltara.filter.gpu.base.GPUBlendFilterBuilder;

/**
 * Shows an image through a filter, fit to the view. The filter is kept by reference: after the
 * caller changes it, requestRender draws again. With no filter the image shows as it is.
 */
public class GPUImageView extends ImageView {
    /** Longest side of the preview; larger images are previewed scaled down. */
    private static final int PREVIEW_SIZE = 1024;
    private Bitmap image;
    private GPUBlendFilterBuilder filter;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImage(Bitmap bitmap) {
        float scale = (float) PREVIEW_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        image = scale >= 1 ? bitmap : Bitmap.createScaledBitmap(bitmap,
                Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        requestRender();
    }

    public void setFilter(GPUBlendFilterBuilder filter) {
        this.filter = filter;
    }

    public GPUBlendFilterBuilder getFilter() {
        return filter;
    }

    public void requestRender() {
        if (image != null) {
            setImageBitmap(filter == null ? image : filter.apply(image));
        }
    }
}
