package com.soltara.photoeditor.helpers;

/** Static data shared by the screens: the save folder and the asset lists of the tools. */
public class AdManager {
    public static String FOLDER_NAME = "PhotoEditor";

    /** Ad calls of the overlay screen: no ad is shown, so they do nothing. */
    public static void prepare() {
    }

    public static void refresh() {
    }
}
