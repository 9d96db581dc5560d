// Stand-in for EZFilter's sticker model ScreenAnchor (not served): the left and right points h
// and i where a sticker is placed on the frame.
package cn.ezandroid.ezfilter.extra.sticker.model;

public class ScreenAnchor {
    public AnchorPoint h;
    public AnchorPoint i;
}
