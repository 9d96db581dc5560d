package com.soltara.photoeditor.helpers;

import java.util.ArrayList;

/** Static data shared by the screens: the save folder and the asset lists of the tools. */
public class AdManager {
    public static String FOLDER_NAME = "PhotoEditor";
    public static final String PATTERN_FOLDER = "pattern/";
    public static final int PATTERN_COUNT = 4;

    /** Alpha of the selected sticker (20..255), where the opacity bar starts. */
    public static int stickerOpacity = 255;
    /** The text patterns in two rows: the odd-numbered files and the even-numbered ones. */
    public static ArrayList<String> patternIcons = new ArrayList<>();
    public static ArrayList<String> patternSources = new ArrayList<>();

    public static void initPatterns() {
        if (!patternIcons.isEmpty()) {
            return;
        }
        for (int i = 1; i < PATTERN_COUNT; i += 2) {
            patternIcons.add(PATTERN_FOLDER + i + ".png");
            patternSources.add(PATTERN_FOLDER + (i + 1) + ".png");
        }
    }
}
