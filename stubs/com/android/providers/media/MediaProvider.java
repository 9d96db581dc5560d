// Stand-in for the phone's media store (com.android.providers.media, authority "media"), which
// Robolectric does not have: answers MediaStore.Images queries with the image files found in the
// device's picture folders plus the rows that the app inserts, and deletes rows. Selections: none,
// or "<column>=?"; sort: "<column> [DESC]".
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Unlike the platform's store, scanned rows are rebuilt on each query and never kept, so delete
 * removes only inserted rows and a scanned file returns on the next query.
 */
public class MediaProvider extends ContentProvider {
    private static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DESCRIPTION,
            MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.ORIENTATION};
    private final List<ContentValues> inserted = new ArrayList<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put(MediaStore.Images.Media._ID, nextId++);
        String path = row.getAsString(MediaStore.Images.Media.DATA);
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, new File(path).getParentFile().getName());
        delete(uri, MediaStore.Images.Media.DATA + "=?", new String[]{path});
        inserted.add(row);
        return ContentUris.withAppendedId(uri, row.getAsLong(MediaStore.Images.Media._ID));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> rows = new ArrayList<>();
        for (ContentValues row : allRows()) {
            if (matches(row, selection, selectionArgs)) {
                rows.add(row);
            }
        }
        if (sortOrder != null) {
            String[] order = sortOrder.trim().split("\\s+");
            Comparator<ContentValues> comparator = Comparator.comparing(row -> row.getAsLong(order[0]),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            rows.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? comparator.reversed() : comparator);
        }
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
        for (ContentValues row : rows) {
            Object[] values = new Object[cursor.getColumnCount()];
            for (int i = 0; i < values.length; i++) {
                values[i] = row.get(cursor.getColumnName(i));
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        for (int i = inserted.size() - 1; i >= 0; i--) {
            if (matches(inserted.get(i), selection, selectionArgs)) {
                inserted.remove(i);
                count++;
            }
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and reports 0 rows, where the platform store updates the matching rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Gives no MIME type for any Uri, where the platform store names the type of the item or
        // list.
        return null;
    }

    private static boolean matches(ContentValues row, String selection, String[] selectionArgs) {
        if (selection == null) {
            return true;
        }
        String column = selection.substring(0, selection.indexOf('=')).trim();
        return selectionArgs[0].equals(row.getAsString(column));
    }

    /** The inserted rows, then a row for each other image file in Pictures and DCIM, as a scan finds them. */
    private List<ContentValues> allRows() {
        List<ContentValues> rows = new ArrayList<>(inserted);
        List<String> known = new ArrayList<>();
        for (ContentValues row : inserted) {
            known.add(row.getAsString(MediaStore.Images.Media.DATA));
        }
        // Scanned ids count up from nextId afresh on each query, so a file's _ID can differ from
        // one query to the next, unlike the store's fixed row ids.
        long id = nextId;
        for (String folder : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
            List<File> files = new ArrayList<>();
            collectImages(new File(Environment.getExternalStorageDirectory(), folder), files);
            for (File file : files) {
                if (known.contains(file.getAbsolutePath())) {
                    continue;
                }
                String name = file.getName();
                ContentValues row = new ContentValues();
                row.put(MediaStore.Images.Media._ID, id++);
                row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                row.put(MediaStore.Images.Media.TITLE, name.substring(0, name.lastIndexOf('.')));
                row.put(MediaStore.Images.Media.MIME_TYPE, URLConnection.guessContentTypeFromName(name));
                row.put(MediaStore.Images.Media.SIZE, file.length());
                row.put(MediaStore.Images.Media.DATE_ADDED, file.lastModified() / 1000);
                row.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
                row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
                row.put(MediaStore.Images.Media.ORIENTATION, 0);
                rows.add(row);
            }
        }
        return rows;
    }

    private static void collectImages(File folder, List<File> files) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectImages(child, files);
            } else {
                String type = URLConnection.guessContentTypeFromName(child.getName());
                if (type != null && type.startsWith("image/")) {
                    files.add(child);
                }
            }
        }
    }
}
