/*
 * Describes one collage template by group, shape type and photo count, and maps those to asset
 * folders and file names. buildAssetPath gives the folder, and getPath appends fileName and stores
 * the result in path. The Parcelable methods carry the fields between components in a fixed order.
 * svgItem is not written to the parcel, so it is null after unparceling.
 */
package com.soltara.photoeditor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lib.collageview.helpers.svg.SVGItem;

import java.io.File;

public class TemplateModel implements Parcelable {
    public static final String SHAPE_FILE_FORMAT = "shape_%d.xml";
    public static final String CIRCLE_FILE_FORMAT = "circle_%d.xml";
    public static final String SQUARE_FILE_FORMAT = "square_%d.xml";

    public static final int GROUP_TYPE_45 = 0x45;
    public static final int GROUP_TYPE_34 = 0x34;
    public static final int GROUP_TYPE_11 = 0x11;

    public static final int DEFAULT_ITEM_COUNT = 25;

    public static final int DEFAULT_COUNT = 1;

    // Photo-count groups: template_info.xml gives size_1 .. size_SIZE_COUNT for each type.
    public static final int SIZE_COUNT = 4;

    public static final int TYPE_SHAPE = 0x1011;
    public static final int TYPE_CIRCLE = 0x1001;
    public static final int TYPE_SQUARE = 0x1111;
    public static final int TYPE_MAGAZINE = 8466;

    /**
     * Public and non-final, so any caller can change it for every instance.
     */
    public static int sampleCount = 6;
    // /file:///android_asset/34/Shape/25/shape_25.xml
    public static final String ASSET_PREFIX = "file:///android_asset";

    private int shapeGroup = GROUP_TYPE_11;
    private int count = DEFAULT_COUNT;
    private int shapeType = TYPE_SHAPE;
    /**
     * Empty until getPath runs; writeToParcel sends whatever value it holds at that moment.
     */
    private String path = "";
    private String fileName = "";
    private SVGItem svgItem = null;

    public static String buildAssetPath(int shapeGroup, int shapeType, int count) {
        StringBuilder pSb = new StringBuilder();

        // Magazine templates ignore shapeGroup: count 3 gives magazine/path/3. In the other
        // branch, GROUP_TYPE_34 with TYPE_SHAPE and count 25 gives 34/Shape/25.
        if (shapeType == TYPE_MAGAZINE) {
            pSb.append("magazine/path")
                    .append(File.separator)
                    .append(count);
        } else {
            // Groups are compared by equality, so any value other than the 11 and 34 groups maps
            // to the 45 folder.
            if (shapeGroup == GROUP_TYPE_11)
                pSb.append("11/");
            else if (shapeGroup == GROUP_TYPE_34)
                pSb.append("34/");
            else
                pSb.append("45/");

            // Any type other than circle or shape reaching this branch falls to Square.
            if (shapeType == TYPE_CIRCLE)
                pSb.append("Circle/").append(count);
            else if (shapeType == TYPE_SHAPE)
                pSb.append("Shape/").append(count);
            else
                pSb.append("Square/").append(count);
        }

        return pSb.toString();
    }

    public SVGItem getSvgItem() {
        return svgItem;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        // Rebuilt on each call, for example 34/Shape/25/shape_25.xml; the result carries no
        // ASSET_PREFIX.
        path = new StringBuilder()
                .append(buildAssetPath(shapeGroup, shapeType, count))
                .append(File.separator).append(fileName).toString();
        return path;
    }

    public int getCount() {
        return count;
    }

    public int getShapeType() {
        return shapeType;
    }

    @Override
    public String toString() {
        return "number of image: " + count;
    }

    public TemplateModel(int shapeGroup, int shapeType, int count, String fileName) {
        super();

        this.shapeGroup = shapeGroup;
        this.shapeType = shapeType;
        this.count = count;
        this.fileName = fileName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor, because changing one without the
        // other shifts every value read back.
        dest.writeInt(shapeGroup);
        dest.writeInt(count);
        dest.writeInt(shapeType);
        dest.writeString(path);
        dest.writeString(fileName);
        dest.writeString(imageName);
    }

    public static final Parcelable.Creator<TemplateModel> CREATOR = new Parcelable.Creator<TemplateModel>() {
        public TemplateModel createFromParcel(Parcel pc) {
            return new TemplateModel(pc);
        }

        public TemplateModel[] newArray(int size) {
            return new TemplateModel[size];
        }
    };

    public void setSvgItem(SVGItem svgItem) {
        this.svgItem = svgItem;
    }

    /**
     * Unknown types get the square_ prefix; TYPE_CIRCLE with count 4 gives circle_4.xml.
     */
    public static String buildTemplateFileName(int shapeType, int count) {
        if (shapeType == TYPE_CIRCLE)
            return TextUtils.concat("circle_", Integer.toString(count), ".xml").toString();
        else if (shapeType == TYPE_SHAPE)
            return TextUtils.concat("shape_", Integer.toString(count), ".xml").toString();
        else if (shapeType == TYPE_MAGAZINE)
            return TextUtils.concat("magazine_", Integer.toString(count), ".xml").toString();
        else
            return TextUtils.concat("square_", Integer.toString(count), ".xml").toString();
    }

    /**
     * Field initializers run before any constructor body, so the four-argument constructor keeps
     * this default.
     */
    public String imageName = "ic_magazine_1.png";

    public TemplateModel(int shapeGroup, int shapeType, int count, String fileName, String imageName) {
        super();

        this.shapeGroup = shapeGroup;
        this.shapeType = shapeType;
        this.count = count;
        this.fileName = fileName;
        this.imageName = imageName;
    }

    /**
     * Reads in the same order writeToParcel wrote; svgItem keeps its null default.
     */
    protected TemplateModel(Parcel in) {
        shapeGroup = in.readInt();
        count = in.readInt();
        shapeType = in.readInt();
        path = in.readString();
        fileName = in.readString();
        imageName = in.readString();
    }


}
