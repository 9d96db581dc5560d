package com.soltara.photoeditor.helpers;

import java.util.ArrayList;

/** Static data shared by the screens: the save folder and the asset lists of the tools. */
public class AdManager {
    public static String FOLDER_NAME = "PhotoEditor";

    /** Mirror style thumbnails: 2D position p is style p + 1; the 24 3D ones match MirrorFragment's overlays. */
    public static ArrayList<String> frames2d = assetNames("mirror/2d/", 20);
    public static ArrayList<String> frames3d = assetNames("mirror/3d/", 24);

    private static ArrayList<String> assetNames(String folder, int count) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            names.add(folder + i + ".png");
        }
        return names;
    }

    /** The mirror ratios as {width, height}, in the order of MirrorFragment.applyRatio. */
    public static int[][] getRatioShapes() {
        return new int[][]{{1, 2}, {9, 16}, {2, 3}, {3, 4}, {4, 5}, {1, 1}, {5, 4}, {4, 3}, {3, 2}, {16, 9}, {2, 1}};
    }

    /** Ads stand in: none is loaded or shown. */
    public static void initAds() {
    }

    public static void loadBannerAd() {
    }

    public static void loadInterstitialAd() {
    }

    public static void loadNativeAd() {
    }
}
