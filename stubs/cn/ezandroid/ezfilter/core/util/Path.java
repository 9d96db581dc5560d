// Stand-in for EZFilter's Path (cn.ezandroid.ezfilter.core.util.Path, not served): the schemes
// of the paths a sticker's frames are listed from.
package cn.ezandroid.ezfilter.core.util;

public enum Path {
    ASSETS("file:///android_asset/"),
    FILE("file://");

    private final String scheme;

    Path(String scheme) {
        this.scheme = scheme;
    }

    public boolean belongsTo(String path) {
        return path.startsWith(scheme);
    }

    public String crop(String path) {
        return path.substring(scheme.length());
    }
}
