// Stand-in for EZFilter's NumberUtil (cn.ezandroid.ezfilter.core.util.NumberUtil, not served).
package core.filter.sticker.path.util;

public class NumberUtils {

    /** The int that the text spells, or 0 when it spells none. */
    public static int toInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
