package com.soltara.photoeditor.helpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The font files of the device's system font folder. */
public class FontRepository {
    private static final String SYSTEM_FONT_DIR = "/system/fonts";

    public static class SystemFont {
        public String name;
        public String path;
    }

    /** Every .ttf and .otf file of the folder, sorted by name; empty when there is none. */
    public static List<SystemFont> getSystemFonts() {
        List<SystemFont> fonts = new ArrayList<>();
        File[] files = new File(SYSTEM_FONT_DIR).listFiles((dir, name) -> name.endsWith(".ttf") || name.endsWith(".otf"));
        if (files == null) {
            return fonts;
        }
        Arrays.sort(files);
        for (File file : files) {
            SystemFont font = new SystemFont();
            font.name = file.getName().substring(0, file.getName().lastIndexOf('.'));
            font.path = file.getAbsolutePath();
            fonts.add(font);
        }
        return fonts;
    }
}
