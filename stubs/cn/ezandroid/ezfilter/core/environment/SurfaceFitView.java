// Stand-in for EZFilter's SurfaceFitView (cn.ezandroid.ezfilter.core.environment, not served), the
// GLSurfaceView that shows a render pipeline's output fitted to the view. With no GL pipeline here
// it is an ImageView that shows the pipeline's input, fitted the same way.
package cn.ezandroid.ezfilter.core.environment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SurfaceFitView extends ImageView {

    public SurfaceFitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType(FitViewHelper.ScaleType scaleType) {
        setScaleType(ScaleType.valueOf(scaleType.name()));
    }

    /** Continuous or on request: with no render thread, the view draws when it is invalidated. */
    public void setRenderMode(int renderMode) {
    }

    /** GLSurfaceView's pause of its render thread; there is none here. */
    public void onPause() {
    }

    public void onResume() {
    }
}
