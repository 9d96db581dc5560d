/*
 * Builds and holds the sticker catalogue in two static lists. stickerGroups holds one LayerState
 * list per category index 0 to 8, and stickers holds one entry per category. reloadStickers
 * rebuilds both lists. clearStickers empties both and sets them to null, so reading either one
 * after clearStickers gives null until reloadStickers runs again.
 */
package com.soltara.photoeditor.helpers;

import com.soltara.photoeditor.model.LayerState;
import com.soltara.photoeditor.helpers.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class StickerCache {
    private static final String TAG = "d0";
    public static final int STICKER_TOTAL = 35;
    public static final int CATEGORY_1 = 1;
    public static final int CATEGORY_2 = 2;
    public static final int CATEGORY_3 = 3;
    public static final int CATEGORY_4 = 4;
    public static final int CATEGORY_5 = 5;
    public static final int CATEGORY_6 = 6;
    public static final int CATEGORY_7 = 7;
    public static final int CATEGORY_8 = 8;
    public static final int CATEGORY_0 = 0;

   /**
    * A flat list that holds the first sticker, 0.png, of each category, so after reloadStickers it
    * has 9 entries.
    */
   public static ArrayList<LayerState> stickers = new ArrayList<>();
    public static ArrayList<List<LayerState>> stickerGroups = new ArrayList<>();

    public static String stickerFolder = "stickers/";


    /**
     * In index order the groups hold 7, 7, 7, 6, 7, 5, 7, 6 and 7 stickers, 59 in all. Each entry
     * is named by its position from 0.png upward and tagged with its category index. If either
     * static list is null, it is recreated first.
     */
    public static void reloadStickers() {
        if (stickers == null) {
            stickers = new ArrayList<>();
        }

        if (stickerGroups == null) {
            stickerGroups = new ArrayList<>();
        }

        // Empties the existing lists in place, so any other code holding these same list objects
        // sees them empty too.
        stickers.removeAll(stickers);
        stickerGroups.removeAll(stickerGroups);

        // These locals shadow the static fields, which is why the static flat list is written
        // through StickerCache.stickers below.
        List<List<LayerState>> stickerGroups = new ArrayList<>();
        List<LayerState> stickers;
        int total = 9;

        for (int i = 0; i < total; i++) {
            stickers = new ArrayList<>();
            if (i == 0) {
                for (int j = 0; j < 7; j++) {
                    stickers.add(new LayerState(j + ".png", i));
                }
                stickerGroups.add(stickers);
            } else if (i == 1) {
                for (int j = 0; j < 7; j++) {
                    stickers.add(new LayerState(j + ".png", i));
                }
                stickerGroups.add(stickers);
            } else if (i == 2) {
                for (int j = 0; j < 7; j++) {
                    stickers.add(new LayerState(j + ".png", i));
                }
                stickerGroups.add(stickers);
            } else if (i == 3) {
                for (int j = 0; j < 6; j++) {
                    stickers.add(new LayerState(j + ".png", i));
                }
                stickerGroups.add(stickers);
            } else if (i == 4) {
                for (int j = 0; j < 7; j++) {
                    stickers.add(new LayerState(j + ".png", i));
                }
                stickerGroups.add(stickers);
            } else if (i == 5) {
                for (int j = 0; j < 5; j++) {
                    stickers.add(new LayerState(j + ".png", i));
                }
                stickerGroups.add(stickers);
            }
            else if (i == 6) {
                for (int j = 0; j < 7; j++) {
                    stickers.add(new LayerState(j + ".png", i));
                }
                stickerGroups.add(stickers);
            }
            else if (i == 7) {
                for (int j = 0; j < 6; j++) {
                    stickers.add(new LayerState(j + ".png", i));
                }
                stickerGroups.add(stickers);
            }
            else if (i == 8) {
                for (int j = 0; j < 7; j++) {
                    stickers.add(new LayerState(j + ".png", i));
                }
                stickerGroups.add(stickers);
            }

            StickerCache.stickers.add(new LayerState("0.png", i));
        }

        // The cast holds because the local list was created as an ArrayList. The static field now
        // points at this new list, not at the one emptied above.
        StickerCache.stickerGroups = (ArrayList<List<LayerState>>) stickerGroups;
        // Logs the sizes of groups 0 and 1, which are 7 and 7.
        DebugLog.log(TAG, "getListSticker: " + stickerGroups.get(0).size() + " " +stickerGroups.get(1).size());
    }

    public static void clearStickers() {
        if (stickers != null) {
            stickers.clear();
        }
        stickers = null;

        if (stickerGroups != null) {
            stickerGroups.clear();
        }
        stickerGroups = null;
    }
}
