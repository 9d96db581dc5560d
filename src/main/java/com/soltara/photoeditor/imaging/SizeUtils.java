package com.soltara.photoeditor.imaging;

public class SizeUtils {

    /** True when any of the sizes is zero or less. */
    public static boolean isInvalid(int[] sizes) {
        for (int size : sizes) {
            if (size <= 0) {
                return true;
            }
        }
        return false;
    }
}
