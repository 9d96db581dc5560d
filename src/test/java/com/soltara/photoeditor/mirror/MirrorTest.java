/*
 * Tests the mirror screen, both opened directly with value 6 and as the editor's Mirror tool. open
 * starts FunctionActivity, answers its gallery request with a 300x200 gradient PNG and idles, so
 * every test begins with the photo loaded. The tests draw the mirror view into a bitmap and
 * compare pixels at positions that should reflect one another. They tap style and ratio list
 * items, save back into the editor and wait for fragment changes with waitFor. Because the
 * gradient gives each position its own red and green, equal colours at two points show that one is
 * a mirror copy of the other.
 */
package com.soltara.photoeditor.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.android.providers.media.MediaProvider;
import com.soltara.gallery.model.PhotoModel;
import com.soltara.gallery.util.ExtraKeys;
import com.soltara.photoeditor.activity.FunctionActivity;
import com.soltara.photoeditor.fragment.LibraryFragment;
import com.soltara.photoeditor.fragment.PreviewFragment;
import com.soltara.photoeditor.g.task.BackgroundTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The mirror from value 6 and from the editor's Mirror tool: its styles, save into the editor, exit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorTest {

    /** Starts the value and answers the gallery with a 300x200 photo whose colour changes across it. */
    private FunctionActivity open(int value) throws Exception {
        Intent start = new Intent().putExtra("0x00", value);
        FunctionActivity activity = Robolectric.buildActivity(FunctionActivity.class, start).setup().get();
        // The gallery intent is captured first; receiveResult below answers it.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 200; y++) {
                // Red rises with x and green with y, and blue stays at 100: x 150, y 100 gives
                // rgb(127, 127, 100).
                photo.setPixel(x, y, Color.rgb(x * 255 / 300, y * 255 / 200, 100));
            }
        }
        File file = new File(activity.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoModel model = new PhotoModel(activity);
        model.path = file.getAbsolutePath();
        ArrayList<PhotoModel> photos = new ArrayList<>();
        photos.add(model);
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(ExtraKeys.EXTRA_CHANGED_PHOTOS, photos));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View mirrorView(Activity activity) {
        // The mirror view is the first child of the mirror_photo container.
        return ((ViewGroup) activity.findViewById(R.id.mirror_photo)).getChildAt(0);
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static View item(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.mirror_recycler);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolled and idled first, so the holder for the position exists.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapItem(Activity activity, int position) {
        item(activity, position).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static Fragment top(FunctionActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    private static Bitmap editorPhoto(Activity activity) {
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_photo)).getDrawable();
        return shown == null ? null : shown.getBitmap();
    }

    /**
     * Compares only red and green, within 8 each; blue is the same everywhere in the gradient, and
     * alpha is not checked.
     */
    private static void assertSame(int expected, int actual) {
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 8
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 8);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms real sleep and 50 ms looper time, then a final assertion, so a
        // condition that never holds fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void opensOnThePickedPhotoMirroredLeftToRight() throws Exception {
        FunctionActivity activity = open(6);
        View view = mirrorView(activity);
        Bitmap shown = draw(view);
        int w = shown.getWidth();
        int y = shown.getHeight() / 2;
        // x 20 and w - 21 are mirror positions (x against w - 1 - x), so they must match, while a
        // point near the centre of the left half must differ.
        assertSame(shown.getPixel(20, y), shown.getPixel(w - 21, y));
        assertNotEquals(shown.getPixel(20, y), shown.getPixel(w / 2 - 20, y));

        // a drag moves the source crop: the picture changes and stays mirrored
        long t = SystemClock.uptimeMillis();
        // Both events carry the same time; the 50 px drag to the left must move the source crop.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, y, 0));
        Bitmap dragged = draw(view);
        assertNotEquals(shown.getPixel(20, y), dragged.getPixel(20, y));
        assertSame(dragged.getPixel(20, y), dragged.getPixel(w - 21, y));

        // a 3D style draws its overlay over the same mirror
        activity.findViewById(R.id.btn_mirror_3d).performClick();
        tapItem(activity, 0);
        // Selecting the first 3D style must change the same pixel, since its overlay is drawn over
        // the mirror.
        assertNotEquals(shown.getPixel(20, y), draw(view).getPixel(20, y));
    }

    @Test
    public void twoDStyleSixteenIsFourColumnsAndStaysMarkedAcrossTabs() throws Exception {
        FunctionActivity activity = open(6);
        tapItem(activity, 15);
        // 1:1 over the 320 px width: columns of 80 px, image | mirror | mirror | image
        Bitmap shown = draw(mirrorView(activity));
        int y = shown.getHeight() / 2;
        // Column 1 spans 80 to 159, and the mirror of x 20 within it is 159 - 20 = 139; x 260 is
        // 20 px into column 3, which repeats column 0.
        assertSame(shown.getPixel(20, y), shown.getPixel(139, y));
        assertSame(shown.getPixel(20, y), shown.getPixel(260, y));
        assertNotEquals(shown.getPixel(20, y), shown.getPixel(60, y));

        // Opening the 3D tab and returning to 2D must leave item 15 marked with a white
        // background.
        activity.findViewById(R.id.btn_mirror_3d).performClick();
        activity.findViewById(R.id.btn_mirror2d).performClick();
        assertEquals(Color.WHITE, ((ColorDrawable) item(activity, 15).getBackground()).getColor());
    }

    @Test
    public void editorsMirrorToolGivesAFourPanelStyleBack() throws Exception {
        FunctionActivity activity = open(1);
        // the editor shows the 3:2 photo once it is loaded
        waitFor(() -> editorPhoto(activity) != null
                && Math.abs(editorPhoto(activity).getWidth() * 2 - editorPhoto(activity).getHeight() * 3) < 4);
        activity.findViewById(R.id.btn_Mirror).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 4 is expected to give four panels, each mirrored across both the vertical and the
        // horizontal centre lines.
        tapItem(activity, 4);
        activity.findViewById(R.id.btn_mirror_save).performClick();
        waitFor(() -> top(activity) instanceof LibraryFragment);
        Bitmap shown = editorPhoto(activity);
        int w = shown.getWidth();
        int h = shown.getHeight();
        // (100, 200) must match its horizontal, vertical and diagonal reflections, and differ from
        // a point within the same panel.
        assertSame(shown.getPixel(100, 200), shown.getPixel(w - 101, 200));
        assertSame(shown.getPixel(100, 200), shown.getPixel(100, h - 201));
        assertSame(shown.getPixel(100, 200), shown.getPixel(w - 101, h - 201));
        assertNotEquals(shown.getPixel(100, 200), shown.getPixel(w / 2 - 100, 200));
    }

    @Test
    public void ratioSetsTheMirrorShape() throws Exception {
        FunctionActivity activity = open(6);
        activity.findViewById(R.id.btn_mirror_rario).performClick();
        tapItem(activity, 9);
        // 16:9 over the 320 px width: 180 px tall, centred
        Bitmap shown = draw(mirrorView(activity));
        int middle = shown.getHeight() / 2;
        // A 180 px tall picture centred in the view ends 90 px from the middle: 85 px away must be
        // opaque and 95 px away transparent.
        assertEquals(0, Color.alpha(shown.getPixel(20, middle - 95)));
        assertEquals(255, Color.alpha(shown.getPixel(20, middle - 85)));
        assertEquals(255, Color.alpha(shown.getPixel(20, middle + 85)));
        assertEquals(0, Color.alpha(shown.getPixel(20, middle + 95)));

        // 9:16 with styles 4 (two rows) and 5 (2x2): the whole 9:16 picture fits inside the view
        tapItem(activity, 1);
        activity.findViewById(R.id.btn_mirror2d).performClick();
        for (int position : new int[] {3, 4}) {
            tapItem(activity, position);
            shown = draw(mirrorView(activity));
            int x = shown.getWidth() / 2;
            int top = 0;
            int bottom = shown.getHeight() - 1;
            int left = 0;
            while (Color.alpha(shown.getPixel(x, top)) == 0) top++;
            while (Color.alpha(shown.getPixel(x, bottom)) == 0) bottom--;
            while (Color.alpha(shown.getPixel(left, middle)) == 0) left++;
            assertEquals(9f / 16, (shown.getWidth() - 2f * left) / (bottom - top + 1), 0.02);
        }
    }

    @Test
    public void saveOpensTheEditorOnTheMirroredImage() throws Exception {
        // Registers the media provider and mounts storage with free blocks, so both the mirror
        // save and the later editor save can write.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        FunctionActivity activity = open(6);
        activity.findViewById(R.id.btn_mirror_save).performClick();
        waitFor(() -> top(activity) instanceof LibraryFragment);
        Bitmap shown = editorPhoto(activity);
        // The editor must show exactly the image the mirror wrote to img_mirror in the cache
        // directory.
        assertTrue(shown.sameAs(BitmapFactory.decodeFile(new File(activity.getCacheDir(), "img_mirror").getPath())));
        int y = shown.getHeight() / 2;
        assertSame(shown.getPixel(100, y), shown.getPixel(shown.getWidth() - 101, y));
        // the editor saves it
        activity.findViewById(R.id.btn_library_save).performClick();
        waitFor(() -> top(activity) instanceof PreviewFragment);
    }

    @Test
    public void saveFinishesWhenThePhoneTurnsMeanwhile() throws Exception {
        FunctionActivity activity = open(6);
        // The save's export waits on its worker until the activity has been recreated.
        Executor worker = ReflectionHelpers.getStaticField(BackgroundTask.class, "WORKER");
        CountDownLatch turned = new CountDownLatch(1);
        worker.execute(() -> {
            try {
                turned.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        activity.findViewById(R.id.btn_mirror_save).performClick();
        activity.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        turned.countDown();
        CountDownLatch saved = new CountDownLatch(1);
        // The test takes the run of this task, queued after the save's work, as the sign that the
        // export is done, and waits up to 30 s for it.
        worker.execute(saved::countDown);
        assertTrue(saved.await(30, TimeUnit.SECONDS));
        // Runs whatever the save posted back to the main thread before the cache file is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(activity.getCacheDir(), "img_mirror").exists());
    }

    @Test
    public void exitLeavesWithoutAResult() throws Exception {
        FunctionActivity activity = open(6);
        activity.findViewById(R.id.btn_mirror_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Exit must finish the activity without writing img_mirror.
        assertFalse(new File(activity.getCacheDir(), "img_mirror").exists());
    }
}
