package com.lib.collageview.photo.list;

import com.lib.collageview.photo.view.PhotoView;

import java.util.ArrayList;

/** The cells of a collage; index i is slot i of the template. */
public class PhotoViewList extends ArrayList<PhotoView> {
    private int selectedIndex = -1;

    /** -1 when no cell is selected. */
    public int getSelectedIndex() {
        return selectedIndex < size() ? selectedIndex : -1;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public PhotoView getSelected() {
        int index = getSelectedIndex();
        return index < 0 ? null : get(index);
    }
}
