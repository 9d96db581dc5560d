package com.soltara.photoeditor.e.data;

/** A tool entry: its icon's resource id and its label. */
public class IndexedLabel {
    private final int index;
    private final String label;

    public IndexedLabel(int index, String label) {
        this.index = index;
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }
}
