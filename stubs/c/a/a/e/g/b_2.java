// Stand-in for EZFilter's StickerRender (cn.ezandroid.ezfilter.extra.sticker.StickerRender, not
// served): a filter that draws a sticker's frames over its input, under the names the app calls
// (setSticker and setScreenAnchor as a, mSticker as U, mScreenAnchor as V). Like its base it draws
// nothing here; it keeps the sticker and its place.
package c.a.a.e.g;

import android.content.Context;

import cn.ezandroid.ezfilter.core.FilterRender;

public class b_2 extends FilterRender {
    protected cn.ezandroid.ezfilter.extra.sticker.model.c_2 U;
    protected cn.ezandroid.ezfilter.extra.sticker.model.b_2 V;

    public b_2(Context context) {
    }

    public void a(cn.ezandroid.ezfilter.extra.sticker.model.c_2 sticker) {
        this.U = sticker;
    }

    public void a(cn.ezandroid.ezfilter.extra.sticker.model.b_2 screenAnchor) {
        this.V = screenAnchor;
    }
}
