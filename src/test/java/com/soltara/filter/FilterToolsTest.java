package com.soltara.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.fragment.OverlayFragment;
import com.soltara.photoeditor.fragment.ToolFragment;
import com.soltara.photoeditor.imaging.BitmapCache;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterToolsTest {
    private FragmentActivity activity;
    private Bitmap result;

    private static Bitmap photo(int... colors) {
        return Bitmap.createBitmap(colors, colors.length, 1, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
    }

    private void show(Fragment fragment) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment)
                .addToBackStack(null).commit();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private Bitmap awaitResult() throws InterruptedException {
        for (int i = 0; i < 300 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result;
    }

    @Test
    public void filterValuesAreNeutralAtDefaultsAndSpanTheirRanges() {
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
        assertTrue(FilterFragment.createPreset(0, 0).apply(input).sameAs(input));
        show(ToolFragment.newInstance(() -> result = BitmapCache.blurredBitmap, input));
        int[] tools = {R.id.img_adjust_7, R.id.img_adjust_5, R.id.img_adjust_6, R.id.img_adjust_3,
                R.id.img_adjust_2, R.id.img_adjust_4, R.id.img_adjust_1};
        for (int tool : tools) {
            click(tool);
            click(R.id.btn_adjust_close_menu);
        }
        click(R.id.btn_save);
        assertTrue(awaitResult().sameAs(input));
    }

    @Test
    public void adjustBrightnessUpLightensTheFullPhoto() throws Exception {
        Bitmap grey = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        grey.eraseColor(0xFF808080);
        show(ToolFragment.newInstance(() -> result = BitmapCache.blurredBitmap, grey));
        click(R.id.img_adjust_1);
        ((DiscreteSeekBar) activity.findViewById(R.id.adjust_seekbar)).setProgress(80);
        click(R.id.btn_adjust_save);
        click(R.id.btn_save);
        Bitmap out = awaitResult();
        assertEquals(1200, out.getWidth());
        assertEquals(0x80 + 77, Color.red(out.getPixel(600, 450)), 1);
    }

    @Test
    public void overlayBlendsTheTextureAtItsIntensity() throws Exception {
        BitmapCache.cachedBitmap = photo(0xFF404040, 0xFF404040, 0xFF404040);
        Bundle args = new Bundle();
        args.putString("overlay", "TEXTURE");
        show(OverlayFragment.newInstance(args, () -> result = BitmapCache.blurredBitmap));
        click(R.id.btn_overlay_save);
        // the orange texture in screen mode, mixed in at 40%: 0x40 + 0.4 * (0xFF - 0x40)
        assertEquals(140, Color.red(awaitResult().getPixel(1, 0)), 2);
    }

    @Test
    public void filterPresetComesBackAtFullSize() throws Exception {
        FilterFragment.selectedGroupIndex = 0;
        FilterFragment.selectedFilterIndex = 0;
        show(FilterFragment.newInstance(photo(0xFFC03020, 0xFF20A040), bitmap -> result = bitmap));
        ((ViewGroup) activity.findViewById(R.id.filter_groups)).getChildAt(1).performClick();
        ((ViewGroup) activity.findViewById(R.id.filter_presets)).getChildAt(0).performClick();
        click(R.id.btn_filter_save);
        Bitmap out = awaitResult();
        assertEquals(2, out.getWidth());
        int pixel = out.getPixel(0, 0);
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.green(pixel), Color.blue(pixel));
    }
}
