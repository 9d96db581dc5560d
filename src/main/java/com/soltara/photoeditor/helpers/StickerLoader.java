package com.soltara.photoeditor.helpers;

import android.content.Context;
import android.text.TextUtils;

import cn.ezandroid.ezfilter.extra.sticker.model.Component;
import cn.ezandroid.ezfilter.core.util.NumberUtil;
import cn.ezandroid.ezfilter.core.util.Path;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StickerLoader {
    public static void loadStickerFrames(Context context, Component component, String subPath) {
        // Prepends subPath to src in place, so a second call on the same model prefixes it twice.
        // Sets length to the entry count and resources to the sorted full paths.
        component.src = subPath + component.src;
        String[] names = null;
        if(Path.ASSETS.belongsTo(component.src)) {
            try {
                // On IOException names stays null, and the model ends with zero frames.
                names = context.getAssets().list(Path.ASSETS.crop(component.src));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if(Path.FILE.belongsTo(component.src)) {
            File file = new File(Path.FILE.crop(component.src));
            names = file.list();
        }else {
            File file = new File(component.src);
            names = file.list();
        }

        List<String> sortFiles = new ArrayList<>();
        if(names != null) {
            for (String name : names) {
                // Skips folder metadata files, matched without regard to case.
                if(!name.toLowerCase().contains(".DS_Store".toLowerCase()) && !name.toLowerCase().contains("Thumbs.db".toLowerCase()))
                    sortFiles.add(component.src + "/" + name);
            }
        }

        component.length = sortFiles.size();
        // Sort by the number after the last underscore; non-numeric names use their last two characters
        Collections.sort(sortFiles, (file1, file2) -> {
            String[] split1 = file1.split("_");
            String[] split2 = file2.split("_");
            // For example, "stk/face_12.png" yields "12". A non-numeric part keeps only its last
            // two characters, or the whole part when it is shorter.
            String name1 = split1[split1.length - 1];

            if(name1.contains("."))
                name1 = name1.substring(0, name1.indexOf("."));
            if(!TextUtils.isDigitsOnly(name1))
                name1 = name1.substring(Math.max(0, name1.length() - 2));

            String name2 = split2[split2.length - 1];
            if(name2.contains("."))
                name2 = name2.substring(0, name2.indexOf("."));
            if(!TextUtils.isDigitsOnly(name2))
                name2 = name2.substring(Math.max(0, name2.length() - 2));

            return NumberUtil.parseInt(name1) - NumberUtil.parseInt(name2);
        });

        component.resources = sortFiles;
    }
}
