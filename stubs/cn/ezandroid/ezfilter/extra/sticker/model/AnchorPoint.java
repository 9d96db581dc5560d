// Stand-in for EZFilter's sticker model AnchorPoint (not served): a point with the id of the
// corner it is taken from (-1 left top, -2 right top, -3 left bottom, -4 right bottom).
package cn.ezandroid.ezfilter.extra.sticker.model;

import android.graphics.PointF;

public class AnchorPoint extends PointF {
    public int id;

    public AnchorPoint(int id, int x, int y) {
        super(x, y);
        this.id = id;
    }
}
