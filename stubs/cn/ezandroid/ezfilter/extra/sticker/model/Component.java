// Stand-in for EZFilter's sticker model Component (not served): the frame folder h, the cycle
// length i in ms, the texture anchor j, the frame size k x l, the frame count m and the frame
// paths n.
package cn.ezandroid.ezfilter.extra.sticker.model;

import java.util.List;

public class Component {
    public String h;
    public int i;
    public TextureAnchor j;
    public int k;
    public int l;
    public int m;
    public List<String> n;
}
