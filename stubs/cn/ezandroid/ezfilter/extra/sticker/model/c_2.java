// Stand-in for EZFilter's sticker model Sticker (not served): its components as h.
package cn.ezandroid.ezfilter.extra.sticker.model;

import java.util.List;

public class c_2 {
    public List<a_2> h;
}
