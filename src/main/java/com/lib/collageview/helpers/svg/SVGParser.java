/*
 * Pulls one template out of an XML stream: the root's viewBox gives the design box, and each
 * recognised shape element that follows becomes one closed Path added to the SVGItem, so document
 * order is slot order. The loop walks every start tag flat, so elements with other names are
 * passed over while their children are still read. A shape that comes before the root, or a stream
 * without a root, ends in XmlPullParserException.
 */
package com.lib.collageview.helpers.svg;

import android.graphics.Path;
import android.util.Xml;

import androidx.core.graphics.PathParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a collage template: a root svg with viewBox="minX minY width height" and one rect,
 * circle, ellipse, polygon or path element per photo slot, in slot order.
 */
public class SVGParser {

    public static SVGItem parse(InputStream inputStream) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, null);
        SVGItem item = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if ("svg".equals(tag)) {
                // viewBox numbers are split on spaces or commas, and only the third and fourth,
                // width and height, are used; e.g. "0 0 300 400" gives a 300 x 400 box.
                String[] box = parser.getAttributeValue(null, "viewBox").trim().split("[\\s,]+");
                item = new SVGItem(Float.parseFloat(box[2]), Float.parseFloat(box[3]));
                continue;
            }
            if (item == null) {
                throw new XmlPullParserException("template without svg root");
            }
            Path path = new Path();
            switch (tag) {
                case "rect":
                    // A missing x or y counts as 0 through attr.
                    path.addRect(attr(parser, "x"), attr(parser, "y"), attr(parser, "x") + attr(parser, "width"),
                            attr(parser, "y") + attr(parser, "height"), Path.Direction.CW);
                    break;
                case "circle":
                    path.addCircle(attr(parser, "cx"), attr(parser, "cy"), attr(parser, "r"), Path.Direction.CW);
                    break;
                case "ellipse":
                    float cx = attr(parser, "cx"), cy = attr(parser, "cy"), rx = attr(parser, "rx"), ry = attr(parser, "ry");
                    path.addOval(cx - rx, cy - ry, cx + rx, cy + ry, Path.Direction.CW);
                    break;
                case "polygon":
                    // points are read as x,y pairs; the i + 1 bound drops a trailing single
                    // number, and close joins the last point back to the first.
                    String[] points = parser.getAttributeValue(null, "points").trim().split("[\\s,]+");
                    path.moveTo(Float.parseFloat(points[0]), Float.parseFloat(points[1]));
                    for (int i = 2; i + 1 < points.length; i += 2) {
                        path.lineTo(Float.parseFloat(points[i]), Float.parseFloat(points[i + 1]));
                    }
                    path.close();
                    break;
                case "path":
                    // Path data goes to the androidx parser, whose result replaces the empty path.
                    path = PathParser.createPathFromPathData(parser.getAttributeValue(null, "d"));
                    break;
                default:
                    // This continue moves on to the next XML event, so unknown tags never reach
                    // addPath.
                    continue;
            }
            item.addPath(path);
        }
        if (item == null) {
            throw new XmlPullParserException("template without svg root");
        }
        return item;
    }

    /**
     * A missing attribute counts as 0; a non-numeric value throws NumberFormatException out of
     * parse.
     */
    private static float attr(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? 0f : Float.parseFloat(value);
    }
}
