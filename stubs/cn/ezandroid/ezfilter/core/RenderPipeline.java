// Stand-in for EZFilter's RenderPipeline (cn.ezandroid.ezfilter.core.RenderPipeline, not
// served): the chain of filters between the input and the view, with the members the app calls
// (addFilterRender, removeFilterRender, output(callback, withFilter)). No shader is compiled or
// run here, so the output is the input bitmap unchanged.
package cn.ezandroid.ezfilter.core;

import android.graphics.Bitmap;

import cn.ezandroid.ezfilter.core.output.BitmapOutput;

import java.util.ArrayList;
import java.util.List;

public class RenderPipeline {

    private final Bitmap input;
    private final List<FilterRender> filters;

    public RenderPipeline(Bitmap input, List<FilterRender> filters) {
        this.input = input;
        this.filters = new ArrayList<>(filters);
    }

    public void addFilterRender(FilterRender filter) {
        filters.add(filter);
    }

    public void removeFilterRender(FilterRender filter) {
        filters.remove(filter);
    }

    /** Hands the callback a new bitmap of the frame, which the receiver may recycle. */
    public void output(BitmapOutput.BitmapOutputCallback callback, boolean withFilter) {
        callback.bitmapOutput(input.copy(Bitmap.Config.ARGB_8888, false));
    }
}
