// Stand-in for EZFilter's RenderPipeline (cn.ezandroid.ezfilter.core.RenderPipeline, not
// served): the chain of filters between the input and the view, under the names the app calls
// (addFilterRender as a, removeFilterRender as b, output as a(callback, withFilter)). No shader is
// compiled or run here, so the output is the input bitmap unchanged.
package c.a.a.d;

import android.graphics.Bitmap;

import cn.ezandroid.ezfilter.core.FilterRender;

import java.util.ArrayList;
import java.util.List;

public class g {

    public interface BitmapOutputCallback {
        void bitmapOutput(Bitmap bitmap);
    }

    private final Bitmap input;
    private final List<FilterRender> filters;

    public g(Bitmap input, List<FilterRender> filters) {
        this.input = input;
        this.filters = new ArrayList<>(filters);
    }

    public void a(FilterRender filter) {
        filters.add(filter);
    }

    public void b(FilterRender filter) {
        filters.remove(filter);
    }

    /** Hands the callback a new bitmap of the frame, which the receiver may recycle. */
    public void a(BitmapOutputCallback callback, boolean withFilter) {
        callback.bitmapOutput(input.copy(Bitmap.Config.ARGB_8888, false));
    }
}
