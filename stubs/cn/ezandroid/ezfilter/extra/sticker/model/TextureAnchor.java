// Stand-in for EZFilter's sticker model TextureAnchor (not served): the left and right anchor
// points leftAnchor and rightAnchor of a frame of size width x height.
package cn.ezandroid.ezfilter.extra.sticker.model;

public class TextureAnchor {
    public AnchorPoint leftAnchor;
    public AnchorPoint rightAnchor;
    public int width;
    public int height;
}
