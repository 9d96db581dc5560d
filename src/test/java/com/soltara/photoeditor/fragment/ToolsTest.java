/*
 * Exercises the editor's blur, crop, colour splash and flare tools under Robolectric with native
 * graphics. openEditor saves a striped 300x400 PNG, starts FunctionActivity with value 1, answers
 * the gallery with that file and waits until the photo view has a drawable. Each test then opens a
 * tool, acts on its views with clicks and synthetic drags, saves or exits, and reads the result
 * back through photo(). The editor shows the photo at 320 px wide, so photo coordinates are the
 * stripe coordinates times 320/300.
 */
package com.soltara.photoeditor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.isseiaoki.simplecropview.CropImageView;
import com.soltara.gallery.GalleryTest;
import com.soltara.gallery.model.PhotoModel;
import com.soltara.gallery.util.ExtraKeys;
import com.soltara.photoeditor.MainActivity;
import com.soltara.photoeditor.activity.FunctionActivity;
import com.soltara.photoeditor.helpers.AssetPreloader;
import com.soltara.photoeditor.helpers.BitmapSaver;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** The editor's canvas tools (blur, crop, colour splash, flare), from the editor on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsTest {
    private FunctionActivity activity;

    /** Opens the editor (value 1) on a 300x400 photo of 10 px stripes, red from x 0, blue from x 10 ... */
    private void openEditor() throws Exception {
        // The assets are preloaded before the activity starts, so its tools can use them.
        AssetPreloader.preload();
        Bitmap stripes = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 400; y++) {
                // A stripe is red when x/10 is even: x 0 to 9 red, 10 to 19 blue. After scaling to
                // 320 wide, x 165 maps to about 154.7, which is in blue stripe 15.
                stripes.setPixel(x, y, (x / 10) % 2 == 0 ? Color.RED : Color.BLUE);
            }
        }
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "stripes.png");
        BitmapSaver.save(stripes, Bitmap.CompressFormat.PNG, file.getPath());
        // Built only after the PNG is on disk, since the gallery answer below points at that file.
        activity = Robolectric.buildActivity(FunctionActivity.class, new Intent().putExtra("0x00", 1)).setup().get();
        PhotoModel photo = new PhotoModel(activity);
        photo.path = file.getPath();
        ArrayList<PhotoModel> photos = new ArrayList<>();
        photos.add(photo);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(ExtraKeys.EXTRA_CHANGED_PHOTOS, photos));
        // The i == 0 test forces at least one sleep and idle; after that it loops until the
        // drawable is set, for up to 100 rounds.
        for (int i = 0; i < 100 && (i == 0 || ((ImageView) activity.findViewById(R.id.img_photo)).getDrawable() == null); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /** The photo that the editor shows. */
    private Bitmap photo() {
        // Assumes the shown drawable is a BitmapDrawable; the class cast fails otherwise.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_photo)).getDrawable()).getBitmap();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private View row(int list, int position) {
        RecyclerView recyclerView = activity.findViewById(list);
        recyclerView.scrollToPosition(position);
        idle();
        // Scrolled and idled first, because a holder exists only for a position that has been laid
        // out.
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the event is recycled once it has been
        // dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void drag(View view, float dx, float dy) {
        // Starts at the view's centre and reaches the end point in two MOVE steps, half the way
        // and then the rest.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    @Test
    public void blurKeepsTheMovedShapeSharpAndBlursTheRest() throws Exception {
        openEditor();
        click(R.id.btn_Blur);
        row(R.id.blur_recycler, 1).performClick();
        // The blur view is the first child of its container.
        View blurView = ((ViewGroup) activity.findViewById(R.id.blur_container)).getChildAt(0);
        // The band of shape 2 lies across the middle; move it up by 30% of the photo.
        drag(blurView, 0, -0.3f * blurView.getHeight());
        View seekBar = ((ViewGroup) activity.findViewById(R.id.blur_intencity)).getChildAt(0);
        // A press and release at x 0 on the seek bar is expected to set its lowest value, which is
        // the least radius referred to below.
        touch(seekBar, MotionEvent.ACTION_DOWN, 0, seekBar.getHeight() / 2f);
        touch(seekBar, MotionEvent.ACTION_UP, 0, seekBar.getHeight() / 2f);
        click(R.id.btn_blur_save);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof LibraryFragment);
        Bitmap out = photo();
        // 300 px scaled to 320; the blurred result keeps that width.
        assertEquals(320, out.getWidth());
        // (165, 85) maps into blue stripe 15 and into the band after it has been moved up, so it
        // must stay nearly pure blue.
        int sharp = out.getPixel(165, 85);
        assertTrue(Integer.toHexString(sharp), Color.blue(sharp) > 240 && Color.red(sharp) < 15);
        // The least radius keeps the middle of a stripe but mixes its edges.
        int middle = out.getPixel(165, 300), edge = out.getPixel(160, 300);
        // x 165 maps to about 154.7, the middle of blue stripe 150 to 159; x 160 maps to 150, its
        // border with the red stripe to the left.
        assertTrue(Integer.toHexString(middle), Color.blue(middle) > 200 && Color.red(middle) < 60);
        assertTrue(Integer.toHexString(edge), Color.blue(edge) > 60 && Color.red(edge) > 60);
    }

    @Test
    public void cropRatiosShapeTheFrameAndDoneCutsIt() throws Exception {
        openEditor();
        click(R.id.btn_crop);
        CropImageView cropView = activity.findViewById(R.id.cropImageView);
        // Free, fit, 1:1, circle, 4:3, 3:4, 16:9, 9:16 on the 320x426 photo.
        int[][] sizes = {{320, 426}, {320, 426}, {320, 320}, {320, 320}, {320, 240}, {320, 426}, {320, 180}, {240, 426}};
        for (int i = 0; i < sizes.length; i++) {
            row(R.id.recycler_ratio, i).performClick();
            Bitmap bitmap = cropView.getCroppedBitmap();
            assertEquals("ratio " + i, sizes[i][0], bitmap.getWidth(), 1);
            assertEquals("ratio " + i, sizes[i][1], bitmap.getHeight(), 1);
            // Only the circle ratio (index 3) leaves the corner pixel transparent; the others are
            // fully opaque there.
            assertEquals("ratio " + i, i == 3 ? 0 : 255, Color.alpha(bitmap.getPixel(0, 0)));
        }
        // The 9:16 frame starts in the middle (blue at its left edge); drag it to the left edge.
        drag(cropView, -cropView.getWidth(), 0);
        click(R.id.btn_crop_done);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof LibraryFragment);
        // The cut photo must be 9:16, and red at (2, 2), because source x 0 starts a red stripe.
        assertEquals(9 / 16.0, photo().getWidth() / (double) photo().getHeight(), 0.01);
        assertEquals(Color.RED, photo().getPixel(2, 2));
    }

    @Test
    public void splashKeepsTheShapeInColourAndStylesTheRest() throws Exception {
        openEditor();
        click(R.id.btn_Slash);
        // The tap on row 1's image and the two taps on its style view are expected to end in the
        // polka-dot style.
        row(R.id.splash_rview, 1).findViewById(R.id.img_splash).performClick();
        idle();
        row(R.id.splash_rview, 1).findViewById(R.id.img_stype).performClick();
        row(R.id.splash_rview, 1).findViewById(R.id.img_stype).performClick();
        click(R.id.btn_splash_save);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof LibraryFragment);
        // (165, 213) maps to blue stripe 15 in the middle of the photo, where the shape keeps its
        // colour.
        assertEquals(Color.BLUE, photo().getPixel(165, 213));
        // Polka dots: white between the dots.
        assertEquals(Color.WHITE, photo().getPixel(10, 10));
    }

    @Test
    public void flareIsDrawnOnThePhotoAtItsAlphaAndSaved() throws Exception {
        // Storage is mounted and StatFs reports 10000 free blocks before the editor opens, so the
        // later save can write.
        GalleryTest.setUpDevice();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        openEditor();
        click(R.id.btn_Flare);
        row(R.id.flares_rview, 1).performClick();
        ((DiscreteSeekBar) activity.findViewById(R.id.flares_seekbar)).setProgress(50);
        click(R.id.btn_flares_save);

        // Flare 2's glow (#81D4FA) at half alpha over a red stripe, by the light source.
        int pixel = photo().getPixel(90, 142);
        assertEquals(Integer.toHexString(pixel), 106, Color.green(pixel), 8);
        assertEquals(Integer.toHexString(pixel), 125, Color.blue(pixel), 8);
        // (305, 420) maps to source (about 286, 394), red stripe 28, far from the flare, so it
        // stays pure red.
        assertEquals(Color.RED, photo().getPixel(305, 420));
        activity.findViewById(R.id.btn_library_save).performClick();
        // Polls up to 100 rounds of 50 ms sleep and 500 ms looper time until the preview screen
        // shows, then decodes the first file in the save folder and checks the same flare pixel.
        for (int i = 0; i < 100 && !(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof PreviewFragment); i++) {
            Thread.sleep(50);
            idle();
        }
        Bitmap saved = BitmapFactory.decodeFile(new File(MainActivity.saveFolderPath).listFiles()[0].getPath());
        assertEquals(Integer.toHexString(saved.getPixel(90, 142)), 106, Color.green(saved.getPixel(90, 142)), 8);
    }

    @Test
    public void backLeavesThePhotoAsItWas() throws Exception {
        openEditor();
        Bitmap before = photo();
        // Each pair is a tool's open button and its exit button.
        int[][] tools = {{R.id.btn_Blur, R.id.btn_blur_exit}, {R.id.btn_Slash, R.id.btn_splash_exit},
                {R.id.btn_Flare, R.id.btn_flares_exit}, {R.id.btn_crop, R.id.btn_crop_exit}};
        for (int[] tool : tools) {
            // Exit, open again and back must each return to the library screen with the very same
            // bitmap object, so assertSame checks identity, not equal pixels.
            click(tool[0]);
            click(tool[1]);
            click(tool[0]);
            activity.onBackPressed();
            idle();
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof LibraryFragment);
            assertSame(before, photo());
        }
    }
}
