/*
 * A parcelable record of one image's path, album, orientation, date and name, carried in intent
 * lists between the editor and the gallery.
 */
package com.soltara.gallery.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/** One image of the device's media store, as PhotoLoader reads it. */
public class PhotoModel implements Parcelable {
    public String path;
    public String bucketName;
    public String orientation;
    public long dateModified;
    public String displayName;

    /**
     * The context is not used; every field starts as null or 0.
     */
    public PhotoModel(Context context) {
    }

    /**
     * Reads in exactly the order writeToParcel writes, so changing one order without the other
     * shifts every field.
     */
    protected PhotoModel(Parcel in) {
        path = in.readString();
        bucketName = in.readString();
        orientation = in.readString();
        dateModified = in.readLong();
        displayName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(bucketName);
        dest.writeString(orientation);
        dest.writeLong(dateModified);
        dest.writeString(displayName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds models from a parcel, as getParcelableArrayListExtra needs.
     */
    public static final Creator<PhotoModel> CREATOR = new Creator<PhotoModel>() {
        @Override
        public PhotoModel createFromParcel(Parcel in) {
            return new PhotoModel(in);
        }

        @Override
        public PhotoModel[] newArray(int size) {
            return new PhotoModel[size];
        }
    };
}
