package com.soltara.photoeditor.effects;

import android.content.Context;

import cn.ezandroid.ezfilter.extra.sticker.model.AnchorPoint;
import cn.ezandroid.ezfilter.extra.sticker.model.Component;
import cn.ezandroid.ezfilter.extra.sticker.model.ScreenAnchor;
import cn.ezandroid.ezfilter.extra.sticker.model.Sticker;
import cn.ezandroid.ezfilter.extra.sticker.model.TextureAnchor;

import com.soltara.photoeditor.helpers.StickerLoader;

import java.util.ArrayList;

public class SnowStickerFilter extends c.a.a.e.g.b_2 {
    public SnowStickerFilter(Context context) {
        super(context);
        Sticker sticker = new Sticker();
        sticker.h = new ArrayList<>();
        Component component = new Component();
        component.i = 3000;
        component.h = "src_1";
        component.k = 281;
        component.l = 500;
        TextureAnchor textureAnchor = new TextureAnchor();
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

        ScreenAnchor screenAnchor = new ScreenAnchor();
        screenAnchor.h = new AnchorPoint(-1, 0, 0);
        screenAnchor.i = new AnchorPoint(-2, 0, 0);
        a(screenAnchor);
    }
}
