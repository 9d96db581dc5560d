package com.soltara.filter.gpu;

/** A list of overlays to pick from. */
public interface GPUFilterSource {
    int getCount();

    GPUFilterEntry getItem(int index);
}
