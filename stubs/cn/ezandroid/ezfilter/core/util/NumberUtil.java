// Stand-in for EZFilter's NumberUtil (cn.ezandroid.ezfilter.core.util.NumberUtil, not served).
package cn.ezandroid.ezfilter.core.util;

public class NumberUtil {

    /** The int that the text spells, or 0 when it spells none. */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
