/*
 * Robolectric tests of the filter tools, from pure value mappings up to the full editor. A tool
 * fragment is run on a tiny bitmap and its output compared pixel for pixel; the editor is opened
 * on a one-colour photo handed over as the gallery would, a tool is applied and saved, and the
 * centre pixel of the shown photo is checked. Waits poll the main looper with short real sleeps so
 * background work can finish.
 */
package com.soltara.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.PsPhotoeditor.andriod.R;
import com.soltara.gallery.model.PhotoModel;
import com.soltara.gallery.util.ExtraKeys;
import com.soltara.photoeditor.activity.FunctionActivity;
import com.soltara.photoeditor.fragment.ToolFragment;
import com.soltara.photoeditor.imaging.BitmapCache;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Native graphics mode makes bitmaps hold real pixels, which sameAs and getPixel below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterToolsTest {
    private FragmentActivity activity;
    /**
     * Set by the ToolFragment's callback once it saves; awaitResult polls for it.
     */
    private Bitmap result;

    /**
     * A one-pixel-high bitmap with one pixel per colour; createBitmap from a colour array is
     * immutable, so the copy gives a mutable one.
     */
    private static Bitmap photo(int... colors) {
        return Bitmap.createBitmap(colors, colors.length, 1, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
    }

    private void show(Fragment fragment) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment)
                .addToBackStack(null).commit();
        // Lets the fragment commit and its view appear, running the main looper over 300 ms of
        // time.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Polls at most 300 times, about 10 ms apart, and returns null if the callback never ran.
     */
    private Bitmap awaitResult() throws InterruptedException {
        for (int i = 0; i < 300 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result;
    }

    @Test
    public void filterValuesAreNeutralAtDefaultsAndSpanTheirRanges() {
        // Row i holds one mapping read at three slider positions, to be matched by expected row i;
        // brightness, for example, maps 0, 50 and 100 to -0.5, 0 and 0.5.
        float[][] valueAtZeroDefaultMax = {
                {FilterValues.brightnessValue(0), FilterValues.brightnessValue(50), FilterValues.brightnessValue(100)},
                {FilterValues.contrastValue(0), FilterValues.contrastValue(50), FilterValues.contrastValue(100)},
                {FilterValues.hueValue(0), FilterValues.hueValue(50), FilterValues.hueValue(100)},
                {FilterValues.toneValue(0), FilterValues.toneValue(50), FilterValues.toneValue(100)},
                {FilterValues.saturationValue(0), FilterValues.saturationValue(50), FilterValues.saturationValue(100)},
                {FilterValues.warmthValue(0), FilterValues.warmthValue(50), FilterValues.warmthValue(50)},
                {FilterValues.fadeValue(0), FilterValues.fadeValue(0), FilterValues.fadeValue(100)},
                {FilterValues.vignetteValue(0), FilterValues.vignetteValue(0), FilterValues.vignetteValue(100)}};
        float[][] expected = {{-0.5f, 0, 0.5f}, {0.5f, 1, 1.5f}, {-180, 0, 180}, {-1, 0, 1}, {0, 1, 2},
                {1, 0, 0}, {0, 0, 1}, {0, 0, 1}};
        for (int i = 0; i < expected.length; i++) {
            for (int j = 0; j < 3; j++) {
                assertEquals("mapping " + i + " at " + j, expected[i][j], valueAtZeroDefaultMax[i][j], 1e-5f);
            }
        }
    }

    @Test
    public void adjustToolsAtTheirDefaultsAndOriginalPresetLeaveThePhotoEqual() throws Exception {
        Bitmap input = photo(0xFF808080, 0xFFC03020, 0xFF20A040, 0xFF1030E0, 0xFFFFFFFF, 0xFF000000);
        // Group 0, preset 0 must give back the same pixels before any tool runs.
        assertTrue(FilterFragment.createPreset(0, 0).apply(input).sameAs(input));
        // The callback copies BitmapCache.blurredBitmap into result, so that field is where the
        // saved tool output is read.
        show(ToolFragment.newInstance(() -> result = BitmapCache.blurredBitmap, input));
        int[] tools = {R.id.img_adjust_7, R.id.img_adjust_5, R.id.img_adjust_6, R.id.img_adjust_3,
                R.id.img_adjust_2, R.id.img_adjust_4, R.id.img_adjust_1};
        // Each adjust tool is opened and closed without moving its slider, so every one stays at
        // its default.
        for (int tool : tools) {
            click(tool);
            click(R.id.btn_adjust_close_menu);
        }
        click(R.id.btn_save);
        assertTrue(awaitResult().sameAs(input));
    }

    /** The editor (value 1) on a 200x100 photo of one colour, as the gallery hands it over. */
    private void openEditor(int color) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "filter.png");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // FunctionActivity with extra "0x00" set to 1 starts the gallery first; that pick is
        // answered below with RESULT_OK and a one-photo list, as the gallery itself would.
        activity = Robolectric.buildActivity(FunctionActivity.class, new Intent().putExtra("0x00", 1)).setup().get();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        PhotoModel photo = new PhotoModel(activity);
        photo.path = file.getAbsolutePath();
        ArrayList<PhotoModel> photos = new ArrayList<>();
        photos.add(photo);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(ExtraKeys.EXTRA_CHANGED_PHOTOS, photos));
        // The shown photo has the given colour, so this wait runs until it reads another colour or
        // its rounds end, giving the load time to finish.
        editorPixel(color);
    }

    /** The centre pixel of the editor's photo, once it differs from the given colour. */
    private int editorPixel(int before) throws InterruptedException {
        int pixel = before;
        // At most 300 rounds; each advances the main looper 50 ms and sleeps 10 ms of real time so
        // off-thread work can post back. The colour passed in is returned if the centre never
        // changes.
        for (int i = 0; i < 300 && pixel == before; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            Drawable drawable = ((ImageView) activity.findViewById(R.id.img_photo)).getDrawable();
            if (drawable != null) {
                Bitmap shown = ((BitmapDrawable) drawable).getBitmap();
                pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
            }
        }
        return pixel;
    }

    private void clickAndSettle(int id) {
        click(id);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    @Test
    public void adjustBrightnessUpLightensTheEditorsPhoto() throws Exception {
        openEditor(0xFF808080);
        clickAndSettle(R.id.btn_Adjust);
        clickAndSettle(R.id.img_adjust_1);
        ((DiscreteSeekBar) activity.findViewById(R.id.adjust_seekbar)).setProgress(80);
        clickAndSettle(R.id.btn_adjust_save);
        click(R.id.btn_save);
        // The slider at 80 must lift red from 0x80 (128) to 205, within 1.
        assertEquals(0x80 + 77, Color.red(editorPixel(0xFF808080)), 1);
    }

    @Test
    public void overlayBlendsTheTextureIntoTheEditorsPhoto() throws Exception {
        openEditor(0xFF404040);
        clickAndSettle(R.id.btn_Overlay);
        click(R.id.btn_overlay_save);
        // the orange texture in screen mode, mixed in at 40%: 0x40 + 0.4 * (0xFF - 0x40)
        assertEquals(140, Color.red(editorPixel(0xFF404040)), 2);
    }

    @Test
    public void filterPresetTurnsTheEditorsPhotoGrey() throws Exception {
        // These static selections carry over between tests in one JVM, so they are reset to group
        // 0, preset 0 before the filter menu opens.
        FilterFragment.selectedGroupIndex = 0;
        FilterFragment.selectedFilterIndex = 0;
        openEditor(0xFFC03020);
        clickAndSettle(R.id.btn_Filter);
        ((ViewGroup) activity.findViewById(R.id.filter_groups)).getChildAt(1).performClick();
        ((ViewGroup) activity.findViewById(R.id.filter_presets)).getChildAt(0).performClick();
        // Child 1 of the groups and child 0 of its presets were tapped above; saving applies that
        // preset to the editor's photo.
        click(R.id.btn_filter_save);
        int pixel = editorPixel(0xFFC03020);
        // Equal red, green and blue channels mean the red-dominant input came out grey.
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.green(pixel), Color.blue(pixel));
    }
}
