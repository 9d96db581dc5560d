/*
 * Callback interface with two events: a photo model paired with a View, and a list of bucket
 * names.
 */
package com.soltara.gallery.listener;

import android.view.View;

import com.soltara.gallery.model.PhotoModel;

import java.util.List;

public interface PhotoListener {
    void onPhotoClick(PhotoModel model, View view);

    void onBucketsLoaded(List<String> buckets);
}
