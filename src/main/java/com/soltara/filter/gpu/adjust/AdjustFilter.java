package com.soltara.filter.gpu.adjust;

import com.soltara.filter.gpu.base.GPUBlendFilterBuilder;

/** A filter with one value, as FilterValues maps it from a slider. */
public abstract class AdjustFilter extends GPUBlendFilterBuilder {
    protected float value;

    protected AdjustFilter(float value) {
        this.value = value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
