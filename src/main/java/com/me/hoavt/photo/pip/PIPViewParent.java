package com.me.hoavt.photo.pip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.me.hoavt.photo.pip.sticker.StickerItem;

import java.util.ArrayList;

/** The PIP picture with its sticker layer (issue 8 fills it in); the text settings read the selected sticker. */
public class PIPViewParent extends View {
    private final ArrayList<StickerItem> stickers = new ArrayList<>();
    private int selectedIndex = -1;

    public PIPViewParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerItem getCurrentSticker() {
        return selectedIndex < 0 ? null : stickers.get(selectedIndex);
    }
}
