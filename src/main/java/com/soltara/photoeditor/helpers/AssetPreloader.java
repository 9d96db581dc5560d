/*
 * Builds a map from each sticker category key to its asset paths and hands it to
 * TemplateRegistry.addTemplates.
 */
package com.soltara.photoeditor.helpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Fills the asset lists that the pickers read; the sticker files lie in assets/sticker/stickerN/. */
public class AssetPreloader {
    public static final String STICKER_FOLDER = "sticker/";
    public static final int STICKER_CATEGORIES = 14;
    public static final int STICKERS_PER_CATEGORY = 2;
    /** The collage's background and pattern swatches: assets/bg/ic_bag_N.png. */
    public static final String BACKGROUND_PATH = "bg/";
    public static final String PATTERN_FOLDER = "bg/";

    /**
     * Creates a new map on every call, with 14 keys of 2 paths each.
     */
    public static void preload() {
        Map<String, List<String>> map = new HashMap<>();
        for (int category = 1; category <= STICKER_CATEGORIES; category++) {
            List<String> paths = new ArrayList<>();
            for (int i = 1; i <= STICKERS_PER_CATEGORY; i++) {
                // Category 3, sticker 2 yields sticker/ + STICKER_TAG + 3/2.png, using the same
                // tag that names the map key.
                paths.add(STICKER_FOLDER + TemplateRegistry.STICKER_TAG + category + "/" + i + ".png");
            }
            map.put(TemplateRegistry.STICKER_TAG + category, paths);
        }
        TemplateRegistry.addTemplates(map);
    }
}
