// Stand-in for EZFilter (cn.ezandroid.ezfilter.EZFilter, not served), the OpenGL filter pipeline
// that the glitch effects run in, under the names the app calls: input(Bitmap) as a(Bitmap) and
// its builder's addFilter, enableRecord and into. Nothing is compiled, linked or drawn with GL
// here: the pipeline hands back its input bitmap unchanged (see RenderPipeline).
package cn.ezandroid.ezfilter;

import android.graphics.Bitmap;

import cn.ezandroid.ezfilter.core.FilterRender;
import cn.ezandroid.ezfilter.core.RenderPipeline;
import cn.ezandroid.ezfilter.core.environment.SurfaceFitView;

import java.util.ArrayList;
import java.util.List;

public class EZFilter {

    public static Builder a(Bitmap bitmap) {
        return new Builder(bitmap);
    }

    public static class Builder {
        private final Bitmap bitmap;
        private final List<FilterRender> filters = new ArrayList<>();

        Builder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /** addFilter: the filters run in the order they are added. */
        public Builder a(FilterRender filter) {
            filters.add(filter);
            return this;
        }

        /** enableRecord: the recorder writes only once recording starts, and nothing starts it. */
        public Builder a(String outputPath, boolean recordVideo, boolean recordAudio) {
            return this;
        }

        /** into: the view shows the input, and the pipeline it returns takes filter changes. */
        public RenderPipeline c(SurfaceFitView view) {
            view.setImageBitmap(bitmap);
            return new RenderPipeline(bitmap, filters);
        }
    }
}
