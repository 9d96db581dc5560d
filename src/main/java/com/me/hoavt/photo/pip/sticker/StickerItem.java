package com.me.hoavt.photo.pip.sticker;

/** A sticker on the PIP picture (issue 8 fills it in). */
public abstract class StickerItem {
}
