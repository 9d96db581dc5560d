// Stand-in for EZFilter's StickerRender (cn.ezandroid.ezfilter.extra.sticker.StickerRender, not
// served): a filter that draws a sticker's frames over its input, under the names the app calls
// (setSticker and setScreenAnchor as a, mSticker as U, mScreenAnchor as V). Like its base it draws
// nothing here; it keeps the sticker and its place.
package cn.ezandroid.ezfilter.extra.sticker;

import android.content.Context;

import cn.ezandroid.ezfilter.core.FilterRender;
import cn.ezandroid.ezfilter.extra.sticker.model.ScreenAnchor;
import cn.ezandroid.ezfilter.extra.sticker.model.Sticker;

public class StickerRender extends FilterRender {
    protected Sticker U;
    protected ScreenAnchor V;

    public StickerRender(Context context) {
    }

    public void a(Sticker sticker) {
        this.U = sticker;
    }

    public void a(ScreenAnchor screenAnchor) {
        this.V = screenAnchor;
    }
}
