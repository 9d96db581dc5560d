package com.soltara.photoeditor.e.data;

/** A tool entry: its icon's resource id and its label. */
public class IndexedLabel {
    private final int iconRes;
    private final String label;

    public IndexedLabel(int iconRes, String label) {
        this.iconRes = iconRes;
        this.label = label;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getLabel() {
        return label;
    }
}
