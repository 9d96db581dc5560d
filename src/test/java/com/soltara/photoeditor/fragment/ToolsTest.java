package com.soltara.photoeditor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.isseiaoki.simplecropview.CropImageView;
import com.soltara.photoeditor.helpers.BitmapSaver;
import com.soltara.photoeditor.imaging.BitmapCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsTest {
    private FragmentActivity activity;
    private String result;

    /** A 300x400 photo of 10 px stripes, red from x 0, blue from x 10 ... */
    private static Bitmap photo() {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 400; y++) {
                bitmap.setPixel(x, y, (x / 10) % 2 == 0 ? Color.RED : Color.BLUE);
            }
        }
        return bitmap;
    }

    private void host(Fragment fragment) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File file = new File(activity.getCacheDir(), "photo.png");
        BitmapSaver.save(photo(), Bitmap.CompressFormat.PNG, file.getPath());
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("img_path", file.getPath()).commit();
        BitmapCache.cachedBitmap = photo();
        BitmapCache.blurredBitmap = null;
        result = null;
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private View row(int list, int position) {
        RecyclerView recyclerView = activity.findViewById(list);
        recyclerView.scrollToPosition(position);
        idle();
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void drag(View view, float x, float y, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    @Test
    public void blurKeepsTheMovedShapeSharpAndBlursTheRest() {
        host(BlurFragment.newInstance(bundle -> result = bundle.getString("fun_fragment")));
        row(R.id.blur_recycler, 1).performClick();
        View blurView = ((ViewGroup) activity.findViewById(R.id.blur_container)).getChildAt(0);
        // The band of shape 2 lies across the middle; move it up by 30% of the photo.
        drag(blurView, blurView.getWidth() / 2f, blurView.getHeight() / 2f, 0, -0.3f * blurView.getHeight());
        View seekBar = ((ViewGroup) activity.findViewById(R.id.blur_intencity)).getChildAt(0);
        touch(seekBar, MotionEvent.ACTION_DOWN, 0, seekBar.getHeight() / 2f);
        touch(seekBar, MotionEvent.ACTION_UP, 0, seekBar.getHeight() / 2f);
        activity.findViewById(R.id.btn_blur_save).performClick();
        idle();

        assertEquals("BLUR", result);
        Bitmap out = BitmapCache.blurredBitmap;
        int sharp = out.getPixel(165, 85);
        assertTrue(Integer.toHexString(sharp), Color.blue(sharp) > 240 && Color.red(sharp) < 15);
        // The least radius keeps the middle of a stripe but mixes its edges.
        int middle = out.getPixel(165, 300), edge = out.getPixel(160, 300);
        assertTrue(Integer.toHexString(middle), Color.blue(middle) > 200 && Color.red(middle) < 60);
        assertTrue(Integer.toHexString(edge), Color.blue(edge) > 60 && Color.red(edge) > 60);
        assertNull(activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
    }

    @Test
    public void cropRatiosShapeTheFrameAndDoneCutsIt() {
        Bitmap[] cropped = new Bitmap[1];
        host(CropFragment.newInstance(photo(), bitmap -> cropped[0] = bitmap));
        CropImageView cropView = activity.findViewById(R.id.cropImageView);
        int[][] sizes = {{300, 400}, {300, 400}, {300, 300}, {300, 300}, {300, 225}, {300, 400}, {300, 169}, {225, 400}};
        for (int i = 0; i < sizes.length; i++) {
            row(R.id.recycler_ratio, i).performClick();
            idle();
            Bitmap bitmap = cropView.getCroppedBitmap();
            assertEquals("ratio " + i, sizes[i][0], bitmap.getWidth(), 1);
            assertEquals("ratio " + i, sizes[i][1], bitmap.getHeight(), 1);
            assertEquals("ratio " + i, i == 3 ? 0 : 255, Color.alpha(bitmap.getPixel(0, 0)));
        }
        // The 9:16 frame starts in the middle (blue at its left edge); drag it to the left edge.
        drag(cropView, cropView.getWidth() / 2f, cropView.getHeight() / 2f, -cropView.getWidth(), 0);
        activity.findViewById(R.id.btn_crop_done).performClick();
        idle();

        assertEquals(225, cropped[0].getWidth(), 1);
        assertEquals(Color.RED, cropped[0].getPixel(2, 2));
        assertNull(activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
    }

    @Test
    public void splashKeepsTheShapeInColourAndStylesTheRest() {
        host(SplashFragment.newInstance(bundle -> result = bundle.getString("fun_fragment")));
        row(R.id.splash_rview, 1).findViewById(R.id.img_splash).performClick();
        idle();
        row(R.id.splash_rview, 1).findViewById(R.id.img_stype).performClick();
        row(R.id.splash_rview, 1).findViewById(R.id.img_stype).performClick();
        activity.findViewById(R.id.btn_splash_save).performClick();

        assertEquals("SPLASH", result);
        Bitmap out = BitmapCache.blurredBitmap;
        assertEquals(Color.BLUE, out.getPixel(165, 213));
        // Polka dots: white between the dots.
        assertEquals(Color.WHITE, out.getPixel(10, 10));
    }

    @Test
    public void flareIsDrawnOnThePhotoAtItsAlpha() {
        host(FlareFragment.newInstance(bundle -> result = bundle.getString("fun_fragment")));
        row(R.id.flares_rview, 1).performClick();
        ((org.adw.library.widgets.discreteseekbar.DiscreteSeekBar) activity.findViewById(R.id.flares_seekbar)).setProgress(50);
        activity.findViewById(R.id.btn_flares_save).performClick();

        assertEquals("FLARE", result);
        // Flare 2's glow (#81D4FA) at half alpha over red, at the light source.
        int pixel = BitmapCache.blurredBitmap.getPixel(100, 133);
        assertEquals(Integer.toHexString(pixel), 106, Color.green(pixel), 8);
        assertEquals(Integer.toHexString(pixel), 125, Color.blue(pixel), 8);
        assertEquals(Color.RED, BitmapCache.blurredBitmap.getPixel(285, 395));
    }

    @Test
    public void backLeavesThePhotoAsItWas() {
        Fragment[] tools = {BlurFragment.newInstance(b -> result = "BLUR"), SplashFragment.newInstance(b -> result = "SPLASH"),
                FlareFragment.newInstance(b -> result = "FLARE"), CropFragment.newInstance(photo(), b -> result = "CROP")};
        int[] exits = {R.id.btn_blur_exit, R.id.btn_splash_exit, R.id.btn_flares_exit, R.id.btn_crop_exit};
        for (int i = 0; i < tools.length; i++) {
            host(tools[i]);
            activity.findViewById(exits[i]).performClick();
            idle();
            assertNull(activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
            assertNull(result);
            assertNull(BitmapCache.blurredBitmap);
        }
    }
}
