package com.soltara.filter.gpu;

import android.content.Context;
import android.graphics.PorterDuff;

/** An overlay image with the mode it is blended in (GPUFilterBuilder.create). */
public class GPUFilterItem extends GPUFilterEntry {
    private final PorterDuff.Mode filterType;

    public GPUFilterItem(Context context, String assetPath, PorterDuff.Mode filterType) {
        super(context, assetPath);
        this.filterType = filterType;
    }

    public PorterDuff.Mode getFilterType() {
        return filterType;
    }
}
