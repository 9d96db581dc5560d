/*
 * A name paired with a list of asset path strings; the list is kept as passed, so later changes to
 * it by the caller show here.
 */
package com.soltara.photoeditor.e.data;

import java.util.List;

/** A named group of asset paths. */
public class NamedList {
    private final String name;
    private final List<String> items;

    public NamedList(String name, List<String> items) {
        this.name = name;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public List<String> getItems() {
        return items;
    }
}
