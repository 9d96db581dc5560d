// Stand-in for EZFilter's BitmapOutput (cn.ezandroid.ezfilter.core.output.BitmapOutput, not
// served), here only for its callback that RenderPipeline.output reports the frame to.
package cn.ezandroid.ezfilter.core.output;

import android.graphics.Bitmap;

public class BitmapOutput {

    public interface BitmapOutputCallback {
        void bitmapOutput(Bitmap bitmap);
    }
}
