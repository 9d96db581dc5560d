/*
 * Starts Android share, view, email and link activities for images and for the app, and lists
 * saved images from the media store. Intents that hand out files take their URI from
 * getUriForFile, which gives a FileProvider content URI on Android N and above and a plain file
 * URI below it. queryImages fills the static mediaItems list, and each call replaces that list.
 * saveBitmapToCache writes a PNG into the app cache directory. Every method is static, and
 * mediaItems is the only state kept.
 */
package com.soltara.photoeditor.helpers;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.MainActivity;
import com.soltara.photoeditor.model.ResourceInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ShareUtils {
    /**
     * Reassigned to a new list at the start of each queryImages call, so a reference kept from an
     * earlier call still holds the older results.
     */
    public static ArrayList<ResourceInfo> mediaItems;

    /**
     * Wraps intent in a system chooser. When isOpenWith is true the chooser is titled with
     * share_via; otherwise createSetAsChooser builds it with the setas title. The flags go on the
     * chooser intent that is started, not on the wrapped one.
     */
    public static void shareWithChooser(Context activity, Intent intent, boolean isOpenWith) {
        List<LabeledIntent> targetedShareIntents = new ArrayList<>();

        if (isOpenWith) {
            Intent chooserIntent = Intent.createChooser(intent, activity.getString(R.string.share_via));
            // Nothing is added to targetedShareIntents, so the chooser gets an empty array of
            // extra targets and lists only the apps that match intent.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new LabeledIntent[targetedShareIntents.size()]));
            intent = chooserIntent;
        } else {
            intent = createSetAsChooser(activity, intent);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public static void viewImage(Context activity, File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
        // FLAG_GRANT_READ_URI_PERMISSION lets the viewer read the content URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // getUriForFile returns a content URI on Android N and above, and the read grant added
        // above lets the chosen viewer open it.
        intent.setDataAndType(getUriForFile(file, activity), "image/*");
        activity.startActivity(intent);
    }

    /**
     * Returns the chooser without starting it, so the caller decides when to launch it. As in
     * shareWithChooser, the initial-intents extra is an empty array.
     */
    public static Intent createSetAsChooser(Context activity, Intent intent) {
        List<LabeledIntent> targetedShareIntents = new ArrayList<>();

        Intent chooserIntent = Intent.createChooser(intent, activity.getString(R.string.setas));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new LabeledIntent[targetedShareIntents.size()]));
        return chooserIntent;
    }

    /**
     * Builds a single-image send intent but does not start it. The only access it attaches is a
     * read grant on uri.
     */
    public static Intent createSendImageIntent(Uri uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static void shareAppLink(Context activity, String appName) {
        Intent share_app_intent = new Intent();
        share_app_intent.setAction(Intent.ACTION_SEND);
        // The shared text is appName, a colon, and then the store listing link built from this
        // app's own package name.
        share_app_intent.putExtra(Intent.EXTRA_TEXT, appName + ": " + "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        share_app_intent.setType("text/plain");
        activity.startActivity(Intent.createChooser(share_app_intent, "Share"));
    }

    public static void sendFeedbackEmail(Context activity, String appName, String email) {
        // ACTION_SENDTO with a mailto URI limits matches to apps that handle email addresses. The
        // subject is appName followed by ": Feedback".
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, appName + ": Feedback");
        activity.startActivity(Intent.createChooser(emailIntent, "Feedback"));
    }

    public static void openTwitter(Context activity) {
        Intent intent;
        try {
            // getPackageInfo throws PackageManager.NameNotFoundException when the named package is
            // not installed. The catch then falls back to the web profile URL, which any browser
            // can open.
            activity.getPackageManager().getPackageInfo("com.twitter.android", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=000000000000000000"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/SampleStudio"));
        }
        activity.startActivity(intent);
    }

    /**
     * Writes bitmap as a PNG named filename in the app cache directory and overwrites any file
     * already there. PNG is lossless, so the quality argument 100 does not change the output.
     */
    public static void saveBitmapToCache(Context context, Bitmap bitmap, String filename) {
        File file = context.getCacheDir();
        File filePath = new File(file, filename);
        FileOutputStream fos = null;
        try {
            try {
                fos = new FileOutputStream(filePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // The finally block closes the stream even when flush throws, and that IOException is
            // then caught and printed below.
            try {
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the static mediaItems on every call. Without both storage permissions it returns an
     * empty list. A null cursor yields a list holding one null element, which callers must handle.
     */
    public static ArrayList<ResourceInfo> queryImages(Context context, ContentResolver contentResolver) {
        // Holds each formatted day already seen during this call, so the first row of each day can
        // be marked.
        List<String> seenDates = new ArrayList<>();
        // A day-level pattern, so rows from the same calendar day in the default time zone format
        // to the same string. Day and month names follow the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault());
        mediaItems = new ArrayList<>();
        // Both the read and the write storage permission must be granted; otherwise the fresh,
        // empty mediaItems is returned.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            Cursor cursor;
            Uri uri = FileUtils.getImageCollectionUri();
            // On Android Q and above all rows are queried and then filtered by path below. Earlier
            // versions filter in the selection by a fixed description value. Both sort newest
            // first by date_added.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                cursor = contentResolver.query(uri,
                        new String[]{"_id", "title", "_display_name", "_data", "_size", "date_added", "description"},
                        null, null, "date_added DESC");
            } else {
                cursor = contentResolver.query(uri,
                        new String[]{"_id", "title", "_display_name", "_data",
                                "_size", "date_added", "description"},
                        "description = '0xblender' ", null, "date_added DESC");
            }
            if (cursor == null) {
                mediaItems.add(null);
            } else {
                // On an empty cursor isAfterLast is already true, so the loop body never runs and
                // an empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int columnIndex = cursor.getColumnIndex("title");
                    String path = cursor.getString(cursor.getColumnIndex("_data"));
                    long date = cursor.getLong(cursor.getColumnIndex("date_added"));
                    ResourceInfo media = new ResourceInfo(cursor.getString(columnIndex), path,
                            cursor.getInt(cursor.getColumnIndex("_size")),
                            date);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Rows whose _data path does not contain MainActivity.saveFolderPath are
                        // dropped and never enter seenDates.
                        if (path.contains(MainActivity.saveFolderPath)) {
                            // date_added is in seconds and Date takes milliseconds, so a stored
                            // value of 1,700 becomes 1,700,000 ms.
                            media.date = simpleDateFormat.format(new Date(date * 1000L));
                            // Rows arrive newest first, so only the first row of each formatted
                            // day gets firstOfDay = true. Later rows of the same day keep the
                            // default.
                            if (!seenDates.contains(media.date)) {
                                media.firstOfDay = true;
                                seenDates.add(media.date);
                            }
                            mediaItems.add(media);
                        }
                    } else {
                        // Below Q every returned row is kept, because the query's selection has
                        // already filtered them.
                        media.date = simpleDateFormat.format(new Date(date * 1000L));
                        if (!seenDates.contains(media.date)) {
                            media.firstOfDay = true;
                            seenDates.add(media.date);
                        }
                        mediaItems.add(media);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
                return mediaItems;
            }
        }
        return mediaItems;
    }

    public static void shareFile(Context mContext, File file) {
        Uri uri = getUriForFile(file, mContext);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The chooser is the intent actually started, so it also gets FLAG_ACTIVITY_NEW_TASK,
        // which lets a non-Activity context launch it.
        mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.share)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void shareMultiple(List<File> files, Context context) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            Uri u = getUriForFile(file, context);
            uris.add(u);
        }
        Intent intent;
        intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_via)));
    }

    public static Uri getUriForFile(File file, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FileProvider resolves the file against the provider registered under this authority
            // and throws IllegalArgumentException if the file lies outside that provider's
            // configured paths.
            return FileProvider.getUriForFile(context, "com.photo.blender.collagemaker.photoeditor.provider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    public static void viewUri(Context context, Uri uri) {
        // A null uri returns without starting anything.
        if (uri != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "image/*");
            context.startActivity(intent);
        }
    }

    public static void shareFileToPackage(String packageName, Context mContext, File file) {
        Uri uri = getUriForFile(file, mContext);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setPackage limits matching to the named app, so the chooser offers only that app's send
        // targets.
        intent.setPackage(packageName);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.share_picture_to)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
