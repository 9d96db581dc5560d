/*
 * Plain data holder with public name and count, plus index and folder behind getters and setters;
 * the defaults are null and zero.
 */
package com.soltara.gallery.model;

public class BaseModel {
    public String name = null;

    public int count = 0;

    private int index = 0;

    private String folder = null;

    public int getIndex() {
        return index;
    }

    public String getFolder() {
        return folder;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }
}
