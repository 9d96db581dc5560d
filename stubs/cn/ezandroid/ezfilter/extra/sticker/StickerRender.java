// Stand-in for EZFilter's StickerRender (cn.ezandroid.ezfilter.extra.sticker.StickerRender, not
// served): a filter that draws a sticker's frames over its input, with the members the app uses
// (setSticker, setScreenAnchor, mSticker, mScreenAnchor). Like its base it draws nothing here; it
// keeps the sticker and its place.
package cn.ezandroid.ezfilter.extra.sticker;

import android.content.Context;

import cn.ezandroid.ezfilter.core.FilterRender;
import cn.ezandroid.ezfilter.extra.sticker.model.ScreenAnchor;
import cn.ezandroid.ezfilter.extra.sticker.model.Sticker;

public class StickerRender extends FilterRender {
    protected Sticker mSticker;
    protected ScreenAnchor mScreenAnchor;

    public StickerRender(Context context) {
    }

    public void setSticker(Sticker sticker) {
        this.mSticker = sticker;
    }

    public void setScreenAnchor(ScreenAnchor screenAnchor) {
        this.mScreenAnchor = screenAnchor;
    }
}
