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
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.soltara.gallery.model.PhotoModel;
import com.soltara.gallery.util.ExtraKeys;
import com.soltara.photoeditor.activity.FunctionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** FunctionActivity with 6: the picked photo in MirrorFragment, its styles, save and exit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorTest {

    /** Starts value 6 and answers the gallery with a 300x200 photo whose colour changes across it. */
    private FunctionActivity openMirror() throws Exception {
        Intent start = new Intent().putExtra("0x00", 6);
        FunctionActivity activity = Robolectric.buildActivity(FunctionActivity.class, start).setup().get();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 200; y++) {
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
        return ((ViewGroup) activity.findViewById(R.id.mirror_photo)).getChildAt(0);
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void tapItem(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.mirror_recycler);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    private static void assertSame(int expected, int actual) {
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 8
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 8);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void opensOnThePickedPhotoMirroredLeftToRight() throws Exception {
        FunctionActivity activity = openMirror();
        View view = mirrorView(activity);
        Bitmap shown = draw(view);
        int w = shown.getWidth();
        int y = shown.getHeight() / 2;
        assertSame(shown.getPixel(20, y), shown.getPixel(w - 21, y));
        assertNotEquals(shown.getPixel(20, y), shown.getPixel(w / 2 - 20, y));

        // a drag moves the source crop: the picture changes and stays mirrored
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, y, 0));
        Bitmap dragged = draw(view);
        assertNotEquals(shown.getPixel(20, y), dragged.getPixel(20, y));
        assertSame(dragged.getPixel(20, y), dragged.getPixel(w - 21, y));

        // a 3D style draws its overlay over the same mirror
        activity.findViewById(R.id.btn_mirror_3d).performClick();
        tapItem(activity, 0);
        assertNotEquals(shown.getPixel(20, y), draw(view).getPixel(20, y));
    }

    @Test
    public void fourPanelStyleMirrorsBothWays() throws Exception {
        FunctionActivity activity = openMirror();
        tapItem(activity, 4);
        Bitmap shown = draw(mirrorView(activity));
        int w = shown.getWidth();
        int h = shown.getHeight();
        assertSame(shown.getPixel(20, 40), shown.getPixel(w - 21, 40));
        assertSame(shown.getPixel(20, 40), shown.getPixel(20, h - 41));
        assertSame(shown.getPixel(20, 40), shown.getPixel(w - 21, h - 41));
    }

    @Test
    public void ratioSetsTheMirrorShape() throws Exception {
        FunctionActivity activity = openMirror();
        activity.findViewById(R.id.btn_mirror_rario).performClick();
        tapItem(activity, 9);
        // 16:9 over the 320 px width: 180 px tall, centred
        Bitmap shown = draw(mirrorView(activity));
        int middle = shown.getHeight() / 2;
        assertEquals(0, Color.alpha(shown.getPixel(20, middle - 95)));
        assertEquals(255, Color.alpha(shown.getPixel(20, middle - 85)));
        assertEquals(255, Color.alpha(shown.getPixel(20, middle + 85)));
        assertEquals(0, Color.alpha(shown.getPixel(20, middle + 95)));
    }

    @Test
    public void saveWritesTheMirroredImage() throws Exception {
        FunctionActivity activity = openMirror();
        File result = new File(activity.getCacheDir(), "img_mirror");
        activity.findViewById(R.id.btn_mirror_save).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_main) == null);
        Bitmap saved = BitmapFactory.decodeFile(result.getAbsolutePath());
        assertEquals(saved.getWidth(), saved.getHeight());
        int y = saved.getHeight() / 2;
        assertSame(saved.getPixel(100, y), saved.getPixel(saved.getWidth() - 101, y));
    }

    @Test
    public void exitLeavesWithoutAResult() throws Exception {
        FunctionActivity activity = openMirror();
        activity.findViewById(R.id.btn_mirror_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(new File(activity.getCacheDir(), "img_mirror").exists());
    }
}
