// Stand-in for the colour picker's listener under f.a.a (obfuscated code of unknown origin):
// p(colour) reports the colour picked.
package f.a.a;

public interface d_2 {
    void p(int color);
}
