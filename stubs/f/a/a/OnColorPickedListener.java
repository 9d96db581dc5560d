// Stand-in for the colour picker's listener under f.a.a (obfuscated code of unknown origin):
// onColorPicked(colour) reports the colour picked.
package f.a.a;

public interface OnColorPickedListener {
    void onColorPicked(int color);
}
