package com.soltara.filter.gpu;

import android.content.Context;
import android.graphics.PorterDuff;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The overlays of one kind, from the assets: type 5 the textures in overlay/texture, blended in
 * screen mode; 6 the noise images in overlay/noise, blended in overlay mode.
 */
public class GPUTextureFilter implements GPUFilterSource {
    private final List<GPUFilterEntry> items = new ArrayList<>();

    public GPUTextureFilter(Context context, int type) {
        String folder = type == 6 ? "overlay/noise" : "overlay/texture";
        PorterDuff.Mode mode = type == 6 ? PorterDuff.Mode.OVERLAY : PorterDuff.Mode.SCREEN;
        try {
            for (String name : context.getAssets().list(folder)) {
                items.add(new GPUFilterItem(context, folder + "/" + name, mode));
            }
        } catch (IOException e) {
            // no such folder: an empty list
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public GPUFilterEntry getItem(int index) {
        return items.get(index);
    }
}
