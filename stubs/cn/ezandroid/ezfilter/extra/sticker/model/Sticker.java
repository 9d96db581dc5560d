// Stand-in for EZFilter's sticker model Sticker (not served): its components.
package cn.ezandroid.ezfilter.extra.sticker.model;

import java.util.List;

public class Sticker {
    public List<Component> components;
}
