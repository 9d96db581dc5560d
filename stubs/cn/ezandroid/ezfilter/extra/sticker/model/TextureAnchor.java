// Stand-in for EZFilter's sticker model TextureAnchor (not served): the left and right anchor
// points h and i of a frame of size j x k.
package cn.ezandroid.ezfilter.extra.sticker.model;

public class TextureAnchor {
    public AnchorPoint h;
    public AnchorPoint i;
    public int j;
    public int k;
}
