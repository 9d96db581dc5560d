/*
 * Loads external images from the MediaStore and keeps them in four static collections shared
 * across the process: a cache, a per-bucket map, sorted bucket names and a photos list.
 * requestPhotos answers at once from a non-empty cache. Otherwise it starts a background task that
 * runs loadPhotos under the class lock, sorts the names and fills the cache, then copies the
 * results into photos on the main thread and notifies the listener. clear takes the same lock and
 * empties all four, so the next request queries again.
 */
package com.soltara.gallery.loader;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.soltara.gallery.listener.PhotoListener;
import com.soltara.gallery.model.PhotoModel;
import com.soltara.gallery.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoLoader {

    private static final String TAG = "b";

    public static List<PhotoModel> photos;
    public static List<PhotoModel> photoCache;
    public static Map<String, List<PhotoModel>> photosByBucket;
    public static List<String> bucketNames;

    static {
        // The fields have no initializers, so at class load each check finds null and creates an
        // empty collection.
        if (photos == null) {
            photos = new ArrayList<>();
        }

        if (photoCache == null) {
            photoCache = new ArrayList<>();
        }

        if (photosByBucket == null) {
            photosByBucket = new HashMap<>();
        }

        if (bucketNames == null) {
            bucketNames = new ArrayList<>();
        }
    }

    public final static int SPAN_COUNT = 4;

    public static String ALL_ALBUM = "ALL";

    /**
     * Matched with String.contains against a lower-cased, dot-prefixed extension, so ".png" and
     * ".PNG" both pass.
     */
    public static String ALLOWED_EXTENSIONS = ".jpg, .png, .jpeg";

    /**
     * Returns the kept images newest-modified first. As a side effect it appends each one to its
     * bucket's list in photosByBucket and adds each new non-null bucket name to bucketNames; only
     * clear empties those two.
     */
    private static ArrayList<PhotoModel> loadPhotos(Activity activity) {

        final ArrayList<PhotoModel> data = new ArrayList<>();

        final Uri SOURCE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String[] PROJECTION = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.ORIENTATION
        };
        final String SORT_ORDER = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

        ContentResolver cr = activity.getContentResolver();
        Cursor cursor = cr.query(SOURCE_URI, PROJECTION, null, null, SORT_ORDER);
        if (cursor == null) {
            return data;
        }

        int indexOfData = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        int indexOfBucketDisplayName = cursor.getColumnIndexOrThrow(
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

        try {
            while (cursor.moveToNext()) {
                PhotoModel model = new PhotoModel(activity.getApplicationContext());

                String path = cursor.getString(indexOfData);
                model.bucketName = cursor.getString(indexOfBucketDisplayName);
                model.path = path;
                model.orientation = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
                model.dateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                model.displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));

                File file = new File(path);
                // Skips rows whose file is gone, whose name has no extension after its last dot
                // (such as 'IMG_1'), or that are GIFs in any letter case. Past this check the path
                // has a dot, so '/DCIM/a.JPG' yields '.JPG', which lowercases to '.jpg' and is
                // found in ALLOWED_EXTENSIONS.
                if (!file.exists() || file.getName() == null ||
                        StorageUtils.getFileExtension(file.getName()) == null ||
                        StorageUtils.getFileExtension(file.getName()).equalsIgnoreCase("GIF")) {
                    continue;
                }
                // Determine the extension of the file path
                String extension = path.substring(path.lastIndexOf("."));

                // If the extension is not allowed, ignore it
                if (!ALLOWED_EXTENSIONS.contains(extension.toLowerCase())) {
                    continue;
                }

                // A null bucket name is a valid HashMap key, so such photos are still grouped, but
                // only non-null names reach bucketNames.
                List<PhotoModel> results = photosByBucket.get(model.bucketName);
                if (results == null) {
                    results = new ArrayList<>();
                    results.add(model);
                    photosByBucket.put(model.bucketName, results);

                    if (model.bucketName != null) {
                        bucketNames.add(model.bucketName);
                    }
                } else {
                    results.add(model);
                }
                data.add(model);
            }
        } finally {
            cursor.close();
        }
        return data;
    }

    public static void requestPhotos(final Activity activity, final PhotoListener listener) {
        // With a filled cache the listener is called synchronously on the caller's thread, and
        // photos is left as it was.
        if (photoCache.size() > 0 && !photoCache.isEmpty()) {
            if (listener != null) {
                listener.onBucketsLoaded(bucketNames);
            }
        } else {
            new AsyncTask<Void, Void, List<PhotoModel>>() {
                @Override
                protected List<PhotoModel> doInBackground(Void... params) {
                    // Runs on a pool thread, so the static collections are filled off the main
                    // thread, by one load at a time; a load that another one has filled meanwhile
                    // takes its results.
                    synchronized (PhotoLoader.class) {
                        if (!photoCache.isEmpty()) {
                            return new ArrayList<>(photoCache);
                        }
                        ArrayList<PhotoModel> models = loadPhotos(activity);
                        // Case-sensitive String order puts 'Zoo' before 'apple'; no entry is null,
                        // since loadPhotos skips null names.
                        Collections.sort(bucketNames, new Comparator<String>() {
                            @Override
                            public int compare(String o1, String o2) {
                                return o1.compareTo(o2);
                            }
                        });
                        // Filling the cache last, inside the lock, means a non-empty cache follows
                        // a finished load and sort.
                        photoCache.addAll(models);
                        return models;
                    }
                }

                @Override
                protected void onPostExecute(List<PhotoModel> results) {
                    super.onPostExecute(results);
                    // Runs on the main thread, replacing photos with this task's list or with the
                    // cache copy that a waiting task returned.
                    photos.clear();
                    photos.addAll(results);

                    if (listener != null) {
                        listener.onBucketsLoaded(bucketNames);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Shares the class lock with the background load, so it waits for a running load rather than
     * emptying collections mid-fill.
     */
    public static synchronized void clear() {
        if (photoCache != null) {
            photoCache.clear();
        }

        if (photosByBucket != null) {
            photosByBucket.clear();
        }

        if (bucketNames != null) {
            bucketNames.clear();
        }

        if (photos != null) {
            photos.clear();
        }
    }

}
