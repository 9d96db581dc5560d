// Stand-in for EZFilter's sticker model ScreenAnchor (not served): the left and right points
// leftAnchor and rightAnchor where a sticker is placed on the frame.
package cn.ezandroid.ezfilter.extra.sticker.model;

public class ScreenAnchor {
    public AnchorPoint leftAnchor;
    public AnchorPoint rightAnchor;
}
