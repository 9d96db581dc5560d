package com.lib.collageview.helpers.svg;

import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed collage template: the design box and one closed outline per photo slot, in document
 * order. It is shared by thumbnails and the editor, so the paths handed out are copies.
 */
public class SVGItem {
    private final float width;
    private final float height;
    private final List<Path> paths = new ArrayList<>();

    public SVGItem(float width, float height) {
        this.width = width;
        this.height = height;
    }

    void addPath(Path path) {
        paths.add(path);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public int getCount() {
        return paths.size();
    }

    public List<Path> getPaths() {
        List<Path> copies = new ArrayList<>();
        for (Path path : paths) {
            copies.add(new Path(path));
        }
        return copies;
    }

    public RectF getBounds(int index) {
        RectF bounds = new RectF();
        paths.get(index).computeBounds(bounds, true);
        return bounds;
    }
}
