package com.lib.collageview.sticker;

import java.util.ArrayList;

/** The stickers of a collage in drawing order; callers may remove entries directly. */
public class StickerViewList extends ArrayList<BaseSticker> {
    private int selectedIndex = -1;

    /** -1 when no sticker is selected, or the selected one was removed. */
    public int getSelectedIndex() {
        return selectedIndex < size() ? selectedIndex : -1;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
