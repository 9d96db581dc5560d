// Stand-in for EZFilter's sticker model Component (not served): the frame folder src, the cycle
// length duration in ms, the texture anchor, the frame size width x height, the frame count
// length and the frame paths resources.
package cn.ezandroid.ezfilter.extra.sticker.model;

import java.util.List;

public class Component {
    public String src;
    public int duration;
    public TextureAnchor textureAnchor;
    public int width;
    public int height;
    public int length;
    public List<String> resources;
}
