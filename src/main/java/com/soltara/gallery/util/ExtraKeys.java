/*
 * Holds five shared string keys, three of them equal to their own constant names, and DELAY_MS, a
 * long constant of 300.
 */
package com.soltara.gallery.util;

public class ExtraKeys {
    public static final String EXTRA_NUM_OF_PHOTOS = "EXTRA_NUM_OF_PHOTOS";
    public static final String EXTRA_CURRENT_INDEX = "EXTRA_CURRENT_INDEX_SELECTED";
    public static final String EXTRA_PHOTO_MODEL_LIST = "EXTRA_PHOTO_MODEL_LIST";
    public static final String EXTRA_CHANGED_PHOTOS = "EXTRA_CHANGED_PHOTOS";
    public static final long DELAY_MS = 300;
    public static final String EXTRA_PHOTO_TYPE = "EXTRA_PHOTO_STYPE";
}
