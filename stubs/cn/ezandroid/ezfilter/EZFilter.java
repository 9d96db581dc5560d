// Stand-in for EZFilter (cn.ezandroid.ezfilter.EZFilter, not served), the OpenGL filter pipeline
// that the glitch effects run in: input(Bitmap) and its builder's addFilter, enableRecord and into
// (the library's BitmapBuilder, here in its base EZFilter.Builder). Nothing is compiled, linked or
// drawn with GL here: the pipeline hands back its input bitmap unchanged (see RenderPipeline).
package cn.ezandroid.ezfilter;

import android.graphics.Bitmap;

import cn.ezandroid.ezfilter.core.FilterRender;
import cn.ezandroid.ezfilter.core.RenderPipeline;
import cn.ezandroid.ezfilter.core.environment.SurfaceFitView;

import java.util.ArrayList;
import java.util.List;

public class EZFilter {

    public static Builder input(Bitmap bitmap) {
        return new Builder(bitmap);
    }

    public static class Builder {
        private final Bitmap bitmap;
        private final List<FilterRender> filters = new ArrayList<>();

        Builder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /** The filters run in the order they are added. */
        public Builder addFilter(FilterRender filter) {
            filters.add(filter);
            return this;
        }

        /** The recorder writes only once recording starts, and nothing starts it. */
        public Builder enableRecord(String outputPath, boolean recordVideo, boolean recordAudio) {
            return this;
        }

        /** The view shows the input, and the pipeline it returns takes filter changes. */
        public RenderPipeline into(SurfaceFitView view) {
            view.setImageBitmap(bitmap);
            return new RenderPipeline(bitmap, filters);
        }
    }
}
