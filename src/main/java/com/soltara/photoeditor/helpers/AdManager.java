package com.soltara.photoeditor.helpers;

import com.soltara.photoeditor.model.TextItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    /** Icons of the blur shapes, one per shape 1..n (asset paths). */
    public static List<String> blurItems = new ArrayList<>();
    /** Icons of the flare groups, row p is group p of FlareGroupProvider (asset paths). */
    public static List<String> flareItems = new ArrayList<>();
    /** Colour-splash shapes, row p is shape p + 1 (asset paths of the masks). */
    public static ArrayList<String> splashShapes = new ArrayList<>();

    public static void loadBlurItems() {
        if (blurItems.isEmpty()) {
            blurItems.addAll(Arrays.asList("blur/blur_icon/1.png", "blur/blur_icon/2.png", "blur/blur_icon/3.png"));
        }
    }

    public static void loadFlareItems() {
        if (flareItems.isEmpty()) {
            flareItems.addAll(Arrays.asList("flare/1/0.png", "flare/2/0.png"));
        }
    }

    public static void initSplashShapes() {
        if (splashShapes.isEmpty()) {
            splashShapes.addAll(Arrays.asList("splash/1.png", "splash/2.png"));
        }
    }

    /** Crop ratios: x 1000 is free, 0 fits the image, 100 is a circle, any other x:y a fixed ratio. */
    private static final List<TextItem> ratioItems = Arrays.asList(new TextItem(null, "Free", 1000, 0),
            new TextItem(null, "Fit", 0, 0), new TextItem(null, "1:1", 1, 1), new TextItem(null, "Circle", 100, 100),
            new TextItem(null, "4:3", 4, 3), new TextItem(null, "3:4", 3, 4),
            new TextItem(null, "16:9", 16, 9), new TextItem(null, "9:16", 9, 16));

    public static List<TextItem> getRatioItems() {
        return ratioItems;
    }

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

    /** Ad calls of the overlay screen: no ad is shown, so they do nothing. */
    public static void prepare() {
    }

    public static void refresh() {
    }
}
