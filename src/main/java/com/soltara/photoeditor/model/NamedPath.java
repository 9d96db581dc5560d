/*
 * Pairs a name with a path string; both fields are public, and the no-argument constructor leaves
 * them null.
 */
package com.soltara.photoeditor.model;

public class NamedPath {
    public String path;
    public String name;

    /**
     * Takes the name before the path.
     */
    public NamedPath(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public NamedPath() {
    }
}
