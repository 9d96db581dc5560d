package com.soltara.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;

import com.soltara.photoeditor.helpers.BitmapLoader;

/** An entry of a filter source: an image in the assets. */
public class GPUFilterEntry {
    private final Context context;
    private final String assetPath;

    public GPUFilterEntry(Context context, String assetPath) {
        this.context = context;
        this.assetPath = assetPath;
    }

    public Bitmap getBitmap() {
        return BitmapLoader.load(context.getResources(), assetPath);
    }
}
