/*
 * Holds shared prefix and tag constants and a static map from string keys to string lists.
 * addTemplates merges entries with putAll, so a later call replaces the list of any key already
 * present.
 */
package com.soltara.photoeditor.helpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateRegistry {
    public static final String LAYOUT_PREFIX = "layout_";
    public static final String BG_PREFIX = "bg_";
    public static final String BORDER_PREFIX = "border_";
    public static final String STICKER_TAG = "sticker";

    public static final String PATTERN_TAG = "pattern";
    public static final String SQUARE_FRAME_TAG = "square_frame";

    public static Map<String, List<String>> templateMap = new HashMap<>();

    public static void addTemplates(Map<String, List<String>> map) {
        templateMap.putAll(map);
    }
}
