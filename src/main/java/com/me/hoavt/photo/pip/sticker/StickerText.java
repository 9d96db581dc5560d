package com.me.hoavt.photo.pip.sticker;

/** A text sticker on the PIP picture (issue 8 fills it in): size 14..44, padding 0..50. */
public class StickerText extends StickerItem {
    private int textSize = 22;
    private int padding = 0;

    public int getTextSize() {
        return textSize;
    }

    public int getPadding() {
        return padding;
    }
}
