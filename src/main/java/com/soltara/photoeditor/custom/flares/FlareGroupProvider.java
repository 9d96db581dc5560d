package com.soltara.photoeditor.custom.flares;

import android.content.Context;

import com.soltara.photoeditor.helpers.AdManager;
import com.soltara.photoeditor.helpers.BitmapLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The flares of the list, in the order of AdManager.flareItems: each item's asset folder holds the
 * pieces of one flare, in name order from the light source on.
 */
public class FlareGroupProvider {
    private final List<FlareGroupItem> items = new ArrayList<>();

    public FlareGroupProvider(Context context) {
        for (String icon : AdManager.flareItems) {
            String folder = icon.substring(0, icon.lastIndexOf('/'));
            try {
                String[] names = context.getAssets().list(folder);
                Arrays.sort(names);
                Flare[] pieces = new Flare[names.length];
                for (int i = 0; i < names.length; i++) {
                    pieces[i] = new Flare(BitmapLoader.load(context.getResources(), folder + "/" + names[i]));
                }
                items.add(new FlareGroupItem(pieces));
            } catch (IOException e) {
                throw new IllegalStateException("flare assets missing: " + folder, e);
            }
        }
    }

    public int getCount() {
        return items.size();
    }

    public Flare getItem(int position) {
        return items.get(position);
    }
}
