package com.soltara.photoeditor.effects;

import android.content.Context;

import cn.ezandroid.ezfilter.extra.sticker.model.AnchorPoint;

import com.soltara.photoeditor.helpers.StickerLoader;

import java.util.ArrayList;

public class SnowStickerFilter extends c.a.a.e.g.b_2 {
    public SnowStickerFilter(Context context) {
        super(context);
        cn.ezandroid.ezfilter.extra.sticker.model.c_2 sticker = new cn.ezandroid.ezfilter.extra.sticker.model.c_2();
        sticker.h = new ArrayList<>();
        cn.ezandroid.ezfilter.extra.sticker.model.a_2 component = new cn.ezandroid.ezfilter.extra.sticker.model.a_2();
        component.i = 3000;
        component.h = "src_1";
        component.k = 281;
        component.l = 500;
        cn.ezandroid.ezfilter.extra.sticker.model.d_2 textureAnchor = new cn.ezandroid.ezfilter.extra.sticker.model.d_2();
        textureAnchor.h = new AnchorPoint(-1, 0, 0);
        textureAnchor.i = new AnchorPoint(-2, 0, 0);
        // The anchor copies k and l, so they must be assigned on the component first. Reassigning
        // them on the component later does not change the anchor.
        textureAnchor.j = component.k;
        textureAnchor.k = component.l;
        component.j = textureAnchor;
        sticker.h.add(component);
        // Frames load from the snow asset folder into the same component object already added to
        // the sticker's list.
        StickerLoader.loadStickerFrames(context, component, "file:///android_asset/snow/");

        a(sticker);

        cn.ezandroid.ezfilter.extra.sticker.model.b_2 screenAnchor = new cn.ezandroid.ezfilter.extra.sticker.model.b_2();
        screenAnchor.h = new AnchorPoint(-1, 0, 0);
        screenAnchor.i = new AnchorPoint(-2, 0, 0);
        a(screenAnchor);
    }
}
