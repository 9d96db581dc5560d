/*
 * Tests the studio of saved images, opened with the value 7, and the preview shown after a save.
 * save runs ImageSaveTask on a 20 x 20 bitmap and, from its listener, adds a PreviewFragment on
 * the back stack. So each save leaves a file in the save folder and a media row, which mediaRows
 * counts by its DATA path. The helpers idle the main looper after each action so fragment changes,
 * dialogs and started intents are in place before they are read.
 */
package com.soltara.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.soltara.gallery.GalleryActivity;
import com.soltara.gallery.GalleryTest;
import com.soltara.photoeditor.activity.FunctionActivity;
import com.soltara.photoeditor.fragment.PreviewFragment;
import com.soltara.photoeditor.fragment.StudioFragment;
import com.soltara.photoeditor.helpers.FileUtils;
import com.soltara.photoeditor.helpers.ImageSaveTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StudioTest {

    @Before
    public void setUp() {
        GalleryTest.setUpDevice();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves a bitmap as the editors do, and opens the preview on it as they do. */
    private static String save(FunctionActivity activity) {
        // A one-element array lets the listener lambda hand the path out, because a captured local
        // must be effectively final.
        String[] saved = new String[1];
        ImageSaveTask task = new ImageSaveTask(activity, Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        task.setOnSaveListener(path -> {
            saved[0] = path;
            activity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_main, PreviewFragment.newInstance(0, true, path)).addToBackStack(null).commit();
        });
        task.execute();
        // Idling lets the task finish and its listener run before the path is read; if the
        // listener never fires, null is returned.
        idle();
        return saved[0];
    }

    private static FunctionActivity studio() {
        FunctionActivity activity = Robolectric.buildActivity(FunctionActivity.class, new Intent().putExtra("0x00", 7)).setup().get();
        idle();
        return activity;
    }

    /**
     * Idles first so a pending commit is applied before the top fragment is read.
     */
    private static Fragment top(FunctionActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Presses the positive button of the most recent dialog, which must be an AlertDialog, then
     * idles so its callback's work completes.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Shares go through a chooser, so the real intent is taken from the chooser's EXTRA_INTENT and
     * its action is checked.
     */
    private static Intent chosen(Activity activity, String action) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, intent.getAction());
        return intent;
    }

    /**
     * Counts rows in the image collection whose DATA column equals the path; 0 after a delete
     * means the media row went too.
     */
    private static int mediaRows(Activity activity, String path) {
        try (Cursor cursor = activity.getContentResolver().query(FileUtils.getImageCollectionUri(), null,
                MediaStore.Images.Media.DATA + "=?", new String[]{path}, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void fromHomeStudioIsEmptyAndLeavesOtherPicturesOut() throws Exception {
        // With another picture put on the device first, the studio opened from home must still
        // show its create new button.
        GalleryTest.putPicture("camera.png", 1000);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_studio).performClick();
        FunctionActivity activity = (FunctionActivity) AppLauncher.follow(home);
        assertTrue(top(activity) instanceof StudioFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_create_new).getVisibility());
        click(activity, R.id.btn_studio_exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveWritesFileAndRowThenPreviewSharesViewsAndGoesHome() {
        FunctionActivity activity = studio();
        String path = save(activity);
        // The saved file must sit directly in the save folder and must not be empty.
        assertTrue(new File(path).getParent().equals(MainActivity.saveFolderPath) && new File(path).length() > 0);
        assertEquals(1, mediaRows(activity, path));
        assertTrue(top(activity) instanceof PreviewFragment);
        click(activity, R.id.btn_preview_share);
        Uri stream = chosen(activity, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream must be a content URI rather than a file path.
        assertEquals("content", stream.getScheme());
        click(activity, R.id.btn_preview_gallery);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // Home from the preview must finish the whole activity.
        click(activity, R.id.btn_preview_home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void studioSelectsSharesDeletesAllThenCreatesNew() throws Exception {
        // The first studio only serves to save one image; a byte copy named older.jpg placed next
        // to it gives the later studio two files.
        String path = save(studio());
        File older = new File(MainActivity.saveFolderPath, "older.jpg");
        Files.copy(new File(path).toPath(), older.toPath());
        // A fresh studio is opened so its list is built with both files present.
        FunctionActivity activity = studio();
        RecyclerView list = activity.findViewById(R.id.rc_studio);
        assertEquals(2, list.getAdapter().getItemCount());
        // Flipping the first row selects it, shown in the title as "1 items"; select all then
        // raises the count to 2.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_flip).performClick();
        TextView title = activity.findViewById(R.id.tv_studio);
        assertEquals("1 items", title.getText().toString());
        click(activity, R.id.btn_studio_share);
        chosen(activity, Intent.ACTION_SEND);
        click(activity, R.id.btn_studio_select_all);
        assertEquals("2 items", title.getText().toString());
        click(activity, R.id.btn_studio_delete);
        // The yes callback leaves no row of the deleted images to tap, not even before the next layout pass.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running a single task checks the list just after the yes callback, before the rest of
        // the queued work that idle would run.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(0, list.getChildCount());
        idle();
        // After idling, both files and the saved file's media row must be gone, and the empty
        // studio must show create new.
        assertFalse(new File(path).exists() || older.exists());
        assertEquals(0, mediaRows(activity, path));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_create_new).getVisibility());
        click(activity, R.id.btn_create_new);
        assertTrue(activity.isFinishing());
        // Create new must finish the studio and start an editor with the value 1, which must in
        // turn open the gallery.
        Activity editor = AppLauncher.follow(activity);
        assertEquals(1, editor.getIntent().getIntExtra("0x00", 0));
        assertTrue(AppLauncher.follow(editor) instanceof GalleryActivity);
    }

    @Test
    public void studioRowOpensPreviewWhichDeletesAndReturnsToStudio() {
        String path = save(studio());
        FunctionActivity activity = studio();
        RecyclerView list = activity.findViewById(R.id.rc_studio);
        // The row's own button, not its flip button, opens the preview for that image.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_item_studio).performClick();
        assertTrue(top(activity) instanceof PreviewFragment);
        click(activity, R.id.btn_preview_delete);
        // Confirming the delete must remove the file and its row and return to the studio, which
        // is now empty and so shows create new.
        confirm();
        assertFalse(new File(path).exists());
        assertEquals(0, mediaRows(activity, path));
        assertTrue(top(activity) instanceof StudioFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_create_new).getVisibility());
    }
}
