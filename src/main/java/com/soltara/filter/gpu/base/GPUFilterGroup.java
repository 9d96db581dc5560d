package com.soltara.filter.gpu.base;

import android.graphics.Bitmap;

import java.util.List;

/** Applies its filters one after the other, in list order. The list is live: add appends to it. */
public class GPUFilterGroup extends GPUBlendFilterBuilder {
    private final List<GPUBlendFilterBuilder> filters;

    public GPUFilterGroup(List<GPUBlendFilterBuilder> filters) {
        this.filters = filters;
    }

    public List<GPUBlendFilterBuilder> getFilters() {
        return filters;
    }

    public void add(GPUBlendFilterBuilder filter) {
        filters.add(filter);
    }

    @Override
    public Bitmap apply(Bitmap src) {
        Bitmap out = super.apply(src);
        for (GPUBlendFilterBuilder filter : filters) {
            Bitmap next = filter.apply(out);
            out.recycle();
            out = next;
        }
        return out;
    }
}
