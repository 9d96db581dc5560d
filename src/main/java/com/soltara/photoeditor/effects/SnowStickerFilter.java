/*
 * Builds an animated sticker with one component, whose frames are loaded from the snow folder in
 * the app assets, and hands it to the StickerRender base along with a screen anchor. The
 * constructor does all the work in order: it fills a Component, attaches a TextureAnchor sized
 * from it, loads the frames, then calls setSticker and finally setScreenAnchor.
 */
package com.soltara.photoeditor.effects;

import android.content.Context;

import cn.ezandroid.ezfilter.extra.sticker.StickerRender;
import cn.ezandroid.ezfilter.extra.sticker.model.AnchorPoint;
import cn.ezandroid.ezfilter.extra.sticker.model.Component;
import cn.ezandroid.ezfilter.extra.sticker.model.ScreenAnchor;
import cn.ezandroid.ezfilter.extra.sticker.model.Sticker;
import cn.ezandroid.ezfilter.extra.sticker.model.TextureAnchor;

import com.soltara.photoeditor.helpers.StickerLoader;

import java.util.ArrayList;

public class SnowStickerFilter extends StickerRender {
    public SnowStickerFilter(Context context) {
        super(context);
        Sticker sticker = new Sticker();
        sticker.components = new ArrayList<>();
        Component component = new Component();
        // The duration 3000 and the 281 × 500 size are set before the anchor reads them. The
        // frames themselves are added by StickerLoader below.
        component.duration = 3000;
        component.src = "src_1";
        component.width = 281;
        component.height = 500;
        TextureAnchor textureAnchor = new TextureAnchor();
        textureAnchor.leftAnchor = new AnchorPoint(-1, 0, 0);
        textureAnchor.rightAnchor = new AnchorPoint(-2, 0, 0);
        // The anchor copies width and height, so they must be assigned on the component first.
        // Reassigning them on the component later does not change the anchor.
        textureAnchor.width = component.width;
        textureAnchor.height = component.height;
        component.textureAnchor = textureAnchor;
        sticker.components.add(component);
        // Frames are loaded after the component joins the sticker's list and before setSticker, so
        // the sticker handed to the base already refers to a loaded component.
        StickerLoader.loadStickerFrames(context, component, "file:///android_asset/snow/");

        setSticker(sticker);

        ScreenAnchor screenAnchor = new ScreenAnchor();
        screenAnchor.leftAnchor = new AnchorPoint(-1, 0, 0);
        screenAnchor.rightAnchor = new AnchorPoint(-2, 0, 0);
        // The screen anchor uses the same anchor points as the texture anchor.
        setScreenAnchor(screenAnchor);
    }
}
