/*
 * Collects string constants shared across the app as key names. Most values are the field name in
 * lower case. URI_EXTRA and LANG_EXTRA instead use a dotted prefix, and URI_KEY keeps upper case.
 */
package com.soltara.photoeditor.helpers;

public class IntentKeys {
    public static final String SPLASH = "splash";
    public static final String PICK_IMAGE = "pick_image";
    public static final String BLUR = "blur";
    public static final String BLUR_PICK_IMG = "blur_pick_img";
    public static final String IMG_PATH = "img_path";
    public static final String FUN_FRAGMENT = "fun_fragment";
    public static final String OVERLAY = "overlay";
    public static final String CROP_IMAGE = "crop_image";
    public static final String ICON_STICKER = "icon_sticker";

    public static final String SPLASH_PICK_IMG = "splash_pick_img";
    public static final String URI_EXTRA = "com.bsoft.keys.URI";
    public static final String LANG_EXTRA = "com.bsoft.keys.LANG";
    public static final String IMG_PATH_MIRROR = "img_path_mirror";

    public static final String TXT_HEIGHT = "txt_height";

    public static final String H_ADS = "h_ads";


    public static final String PHOTO_TYPE = "photo_type";
    /**
     * URI_KEY and SQUARE_PIC_IMAGE are not final. Any code can reassign them at run time, and
     * every later reader sees the new value.
     */
    public static String URI_KEY = "URI_KEY";
    public static String SQUARE_PIC_IMAGE = "square_pic_image";
}
