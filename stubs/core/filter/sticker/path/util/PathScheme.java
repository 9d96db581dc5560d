// Stand-in for EZFilter's Path (cn.ezandroid.ezfilter.core.util.Path, not served): the schemes
// of the paths a sticker's frames are listed from.
package core.filter.sticker.path.util;

public enum PathScheme {
    ASSETS("file:///android_asset/"),
    FILE("file://");

    private final String scheme;

    PathScheme(String scheme) {
        this.scheme = scheme;
    }

    public boolean matches(String path) {
        return path.startsWith(scheme);
    }

    public String strip(String path) {
        return path.substring(scheme.length());
    }
}
