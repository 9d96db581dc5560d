/*
 * Robolectric tests of the photo picker as the editor screens use it. Each test fakes a phone with
 * its media store, puts PNGs under Pictures/Camera with set modification times, opens the gallery
 * through the screen that asks for photos, taps the grid and checks the list the gallery hands
 * back. setUpDevice and putPicture are public and static so other suites can start from the same
 * device.
 */
package com.soltara.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.Spinner;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.android.providers.media.MediaProvider;
import com.soltara.gallery.loader.PhotoLoader;
import com.soltara.gallery.model.PhotoModel;
import com.soltara.gallery.util.ExtraKeys;
import com.soltara.photoeditor.AppLauncher;
import com.soltara.photoeditor.MainActivity;
import com.soltara.photoeditor.activity.FunctionActivity;
import com.soltara.photoeditor.helpers.AdManager;
import com.soltara.photoeditor.helpers.PermissionHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Before
    public void setUp() {
        // Everything lives in static setUpDevice so EditorTest can call it too.
        setUpDevice();
    }

    /** A fresh process on a phone with its media store and the storage permissions granted; background tasks run at once. */
    public static void setUpDevice() {
        // Static state lives on between tests in the same JVM: the loader is cleared here, and
        // FileProvider's static sCache below is emptied so its paths resolve against this test's
        // storage folder.
        PhotoLoader.clear();
        // Each test has its own storage folder, where a phone's process starts with these paths unset.
        MainActivity.saveFolderPath = new File(Environment.getExternalStorageDirectory(), "Pictures/" + AdManager.FOLDER_NAME).getPath();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The media provider answers under the "media" authority, and AsyncTasks run at once on
        // the calling thread, so a load finishes inside the call that starts it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.PERMISSIONS);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Puts a small image into the device's Pictures/Camera folder, modified at the given second. */
    public static String putPicture(String name, long second) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "Pictures/Camera/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Media dates are whole seconds, so second 2000 becomes 2000000 ms here; the first test
        // relies on the later picture coming first.
        file.setLastModified(second * 1000);
        return file.getAbsolutePath();
    }

    private static FunctionActivity function(int value) {
        return Robolectric.buildActivity(FunctionActivity.class, new Intent().putExtra("0x00", value)).setup().get();
    }

    private static RecyclerView grid(Activity gallery) {
        // Idling first lets the gallery's posted results reach the grid's adapter.
        shadowOf(Looper.getMainLooper()).idle();
        return gallery.findViewById(R.id.gallery_grid);
    }

    private static ArrayList<PhotoModel> result(Activity gallery) {
        // Fails at once if the gallery ended any way other than RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        return shadowOf(gallery).getResultIntent().getParcelableArrayListExtra(ExtraKeys.EXTRA_CHANGED_PHOTOS);
    }

    @Test
    public void fromHomeGalleryListsPicturesAndReturnsTheOneTapped() throws IOException {
        putPicture("old.png", 1000);
        // The upper-case extension still counts as a picture: the grid shows two items, and
        // position 0 is the one with the later time.
        String newest = putPicture("new.JPG", 2000);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_blender).performClick();
        // Two starts are followed from the home screen before the gallery is reached.
        Activity gallery = AppLauncher.follow(AppLauncher.follow(home));
        RecyclerView grid = grid(gallery);
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(gallery.isFinishing());
        assertEquals(1, result(gallery).size());
        assertEquals(newest, result(gallery).get(0).path);
    }

    @Test
    public void collageSlotsFillInTurnUntilDone() throws IOException {
        String picture = putPicture("a.png", 1000);
        // With value 5 the gallery returns four slots; each tap fills the next empty one, so two
        // taps of the same picture fill slots 0 and 1.
        Activity gallery = AppLauncher.follow(function(5));
        RecyclerView grid = grid(gallery);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Taps alone don't close the gallery here; only Done returns the slots, with the unfilled
        // ones null.
        assertFalse(gallery.isFinishing());
        gallery.findViewById(R.id.btn_gallery_done).performClick();
        ArrayList<PhotoModel> slots = result(gallery);
        assertEquals(4, slots.size());
        assertEquals(picture, slots.get(1).path);
        assertNull(slots.get(2));
    }

    @Test
    public void emptyPicturesListNothingAndBackEndsThePhotoStep() {
        FunctionActivity function = function(8);
        // peek leaves the request queued, so follow can still start the gallery from it.
        Intent pick = shadowOf(function).peekNextStartedActivityForResult().intent;
        Activity gallery = AppLauncher.follow(function);
        assertEquals(0, grid(gallery).getAdapter().getItemCount());
        gallery.findViewById(R.id.btn_gallery_back).performClick();
        // The gallery's result is passed back by hand, as Robolectric does not route it to the
        // activity that asked.
        shadowOf(function).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        assertTrue(function.isFinishing());
    }

    @Test
    public void galleryLeftAndOpenedAgainBeforeItsLoadEndsListsTheAlbumOnce() throws IOException {
        putPicture("a.png", 1000);
        List<Runnable> loads = new ArrayList<>();
        // Queued instead of run, so both galleries' loads are still pending when the first gallery
        // is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        Intent pick = shadowOf(function(8)).peekNextStartedActivityForResult().intent;
        Robolectric.buildActivity(GalleryActivity.class, pick).setup().destroy();
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
        // Both loads run only now, after the second gallery exists; the album spinner's entry 1
        // must still list the one picture once, not twice.
        loads.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) gallery.findViewById(R.id.gallery_albums)).setSelection(1);
        assertEquals(1, grid(gallery).getAdapter().getItemCount());
    }
}
