/*
 * Drives the glitch editor under Robolectric. Before every test, open starts a FunctionActivity
 * with the value 8, picks a 40 x 30 PNG through the gallery and takes the GlitchFxFragment from
 * the content container. The pick helper clicks an effect row and reads the fragment's current
 * effect by reflection. pipelineFilters reads the list held by the fragment's pipeline, so tests
 * can check which filter is applied without rendering anything. Idling the main looper after a
 * step lets posted work and fragment transactions finish before the assertions read the result.
 */
package com.soltara.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cn.ezandroid.ezfilter.core.FilterRender;

import com.PsPhotoeditor.andriod.R;
import com.soltara.gallery.GalleryTest;
import com.soltara.gallery.model.PhotoModel;
import com.soltara.gallery.util.ExtraKeys;
import com.soltara.photoeditor.activity.FunctionActivity;
import com.soltara.photoeditor.effects.DoubleSampleFilter;
import com.soltara.photoeditor.effects.InvertBlinkFilter;
import com.soltara.photoeditor.fragment.GlitchFxFragment;
import com.soltara.photoeditor.fragment.PreviewFragment;
import com.soltara.photoeditor.model.IndexedItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlitchFxTest {
    /**
     * Rebuilt by open before every test; the broken-photo test replaces it with its own activity.
     */
    private FunctionActivity activity;
    /**
     * Rebuilt by open before every test; the broken-photo test reassigns it from its own activity.
     */
    private GlitchFxFragment fragment;

    /** Value 8, with a 40 x 30 photo picked in the gallery. */
    @Before
    public void open() throws Exception {
        GalleryTest.setUpDevice();
        // The photo is written under Pictures/Camera on external storage so the gallery can list
        // it; the grid click below takes the first position.
        File photo = new File(Environment.getExternalStorageDirectory(), "Pictures/Camera/photo.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank bitmap is enough, since only the 40 / 30 aspect ratio is checked later.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity = Robolectric.buildActivity(FunctionActivity.class, new Intent().putExtra("0x00", 8)).setup().get();
        // The pick request is captured before it is followed, because receiveResult must be given
        // the same intent that was started for a result.
        Intent pick = shadowOf(activity).peekNextStartedActivityForResult().intent;
        Activity gallery = AppLauncher.follow(activity);
        // Idling lets the gallery fill its grid, so the view holder at position 0 exists before it
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) gallery.findViewById(R.id.gallery_grid)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The gallery's result code and intent are handed back to the editor by hand, because
        // Robolectric does not pass results between activities.
        shadowOf(activity).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The glitch fragment is in place only after the result is handled and the looper has
        // idled.
        fragment = (GlitchFxFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    private View view(int id) {
        return fragment.requireView().findViewById(id);
    }

    /**
     * Scrolls to the row and forces a measure and layout at the list's current size so a view
     * holder for index exists, then clicks it and returns the filter that the click stored in the
     * fragment's currentEffect.
     */
    private FilterRender pick(int index) {
        RecyclerView list = (RecyclerView) view(R.id.rvGlitch);
        list.scrollToPosition(index);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        return ReflectionHelpers.<IndexedItem>getField(fragment, "currentEffect").getItem();
    }

    /**
     * Reads the fragment's pipeline field, then that object's filters list, both by reflection;
     * tests check filter instances against it with contains.
     */
    private List<FilterRender> pipelineFilters() {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(fragment, "pipeline"), "filters");
    }

    @Test
    public void opensThePickedPhoto() {
        Bitmap shown = ((BitmapDrawable) ((ImageView) view(R.id.surfaceFitView)).getDrawable()).getBitmap();
        // Compared as a ratio rather than a size, so a scaled display bitmap still passes: 40 / 30
        // = 1.333, within 0.01.
        assertEquals(40f / 30f, (float) shown.getWidth() / shown.getHeight(), 0.01f);
    }

    /**
     * Native graphics mode makes bitmap decoding real, so the three junk bytes fail to decode.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoThatFailsToLoadLeavesTheEffectListStill() throws Exception {
        File broken = new File(Environment.getExternalStorageDirectory(), "Pictures/Camera/broken.png");
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        // This second activity skips the gallery: the result intent is built directly, with a
        // PhotoModel whose path is the broken file.
        activity = Robolectric.buildActivity(FunctionActivity.class, new Intent().putExtra("0x00", 8)).setup().get();
        PhotoModel model = new PhotoModel(activity);
        model.path = broken.getPath();
        ArrayList<PhotoModel> photos = new ArrayList<>();
        photos.add(model);
        // getNextStartedActivity returns the pick request this activity started during setup,
        // which the result must answer.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(ExtraKeys.EXTRA_CHANGED_PHOTOS, photos));
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (GlitchFxFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
        // A failed load is reported through the file_error toast.
        assertEquals(activity.getString(R.string.file_error), ShadowToast.getTextOfLatestToast());
        pick(1);
        // Picking index 1 shows the adjust slider when the photo loaded (see the next test), but
        // here the slider must stay gone.
        assertEquals(View.GONE, view(R.id.seekBarAdjust).getVisibility());
    }

    @Test
    public void chosenEffectTakesTheSliderValues() {
        // Index 1 must be a DoubleSampleFilter; selecting it must put it in the pipeline and show
        // the adjust slider.
        FilterRender filter = pick(1);
        assertTrue(filter instanceof DoubleSampleFilter);
        assertTrue(pipelineFilters().contains(filter));
        assertEquals(View.VISIBLE, view(R.id.seekBarAdjust).getVisibility());
        ((SeekBar) view(R.id.seekBarAdjust)).setProgress(30);
        ((SeekBar) view(R.id.seekBarOffset)).setProgress(20);
        // Adjust progress 30 reaches the filter as 30 / 100 = 0.3, while the offset bar's 20 is
        // passed unchanged.
        assertEquals(0.3f, ReflectionHelpers.<Float>getField(filter, "sliderValue"), 1e-6);
        assertEquals(20, (int) ReflectionHelpers.<Integer>getField(filter, "offset"));
    }

    @Test
    public void holdShowsTheOriginalAndReleaseRestoresTheSliders() {
        // Index 10 must be an InvertBlinkFilter; its offset is set to 20 so the test can check
        // that release keeps it.
        FilterRender filter = pick(10);
        assertTrue(filter instanceof InvertBlinkFilter);
        ((SeekBar) view(R.id.seekBarOffset)).setProgress(20);
        View compare = view(R.id.imgOriginalGlitch);
        long now = SystemClock.uptimeMillis();
        // Pressing the compare view must take the filter out of the pipeline so the unedited photo
        // shows.
        compare.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(pipelineFilters().contains(filter));
        // ACTION_CANCEL must end the hold like a release, putting the same filter instance back
        // with its offset still 20.
        compare.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        assertTrue(pipelineFilters().contains(filter));
        assertEquals(20, (int) ReflectionHelpers.<Integer>getField(filter, "offset"));
    }

    @Test
    public void saveWritesAFileAndOpensThePreview() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Storage is reported as mounted with 10000 blocks of stats for the external storage
        // directory, so the save sees mounted storage with space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        view(R.id.tvSaveGlitch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof PreviewFragment);
        // The saved file is found by its photo_ prefix in the save folder; exactly one must exist
        // and it must not be empty.
        File[] saved = new File(MainActivity.saveFolderPath).listFiles((dir, name) -> name.startsWith("photo_"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void closeAsksThenLeaves() {
        // Close must first show a confirmation dialog and leave the activity running; only the
        // positive button finishes it.
        view(R.id.imgHideGlitch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
