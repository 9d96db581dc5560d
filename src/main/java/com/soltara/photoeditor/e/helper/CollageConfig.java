package com.soltara.photoeditor.e.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.soltara.photoeditor.imaging.TemplateLoader;
import com.soltara.photoeditor.model.TemplateModel;

import java.util.List;

/** The collage's templates (loaded at the start) and the settings it keeps. */
public class CollageConfig {
    private static final String PREFS = "collage";
    private static final String KEY_KEYBOARD_HEIGHT = "keyboard_height";
    private static final String KEY_FIRST_TEXT_INPUT = "first_text_input";

    /** The first square template for the number of photos, 1 to SIZE_COUNT. */
    public static TemplateModel getDefaultTemplate(int photoCount) {
        int count = Math.max(1, Math.min(TemplateModel.SIZE_COUNT, photoCount));
        return TemplateLoader.getTemplates(TemplateModel.TYPE_SQUARE, count).get(0);
    }

    /** The templates of every photo count of one layout tab: 0 freestyle, 1 square, else circle. */
    public static List<TemplateModel> getTemplates(int tab) {
        int type = tab == 0 ? TemplateModel.TYPE_SHAPE : tab == 1 ? TemplateModel.TYPE_SQUARE : TemplateModel.TYPE_CIRCLE;
        return TemplateLoader.templateCacheByType.get(String.valueOf(type));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The soft keyboard's last measured height, -1 before it was measured. */
    public static int getKeyboardHeight(Context context) {
        return prefs(context).getInt(KEY_KEYBOARD_HEIGHT, -1);
    }

    public static void saveKeyboardHeight(Context context, int height) {
        prefs(context).edit().putInt(KEY_KEYBOARD_HEIGHT, height).apply();
    }

    public static boolean isFirstTextInput(Context context) {
        return prefs(context).getBoolean(KEY_FIRST_TEXT_INPUT, true);
    }

    public static void setFirstTextInput(Context context, boolean first) {
        prefs(context).edit().putBoolean(KEY_FIRST_TEXT_INPUT, first).apply();
    }
}
