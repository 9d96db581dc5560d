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
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.soltara.gallery.model.PhotoModel;
import com.soltara.gallery.util.ExtraKeys;
import com.soltara.photoeditor.activity.FunctionActivity;
import com.soltara.photoeditor.effects.DoubleSampleFilter;
import com.soltara.photoeditor.effects.InvertBlinkFilter;
import com.soltara.photoeditor.fragment.GlitchFxFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlitchFxTest {
    private FunctionActivity activity;
    private GlitchFxFragment fragment;

    /** Value 8 with a 40 x 30 photo picked in the gallery. */
    @Before
    public void open() throws Exception {
        activity = Robolectric.buildActivity(FunctionActivity.class, new Intent().putExtra("0x00", 8)).setup().get();
        File photo = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo.png");
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoModel picked = new PhotoModel(activity);
        picked.path = photo.getAbsolutePath();
        ArrayList<PhotoModel> photos = new ArrayList<>();
        photos.add(picked);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(ExtraKeys.EXTRA_CHANGED_PHOTOS, photos));
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (GlitchFxFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    private View view(int id) {
        return fragment.requireView().findViewById(id);
    }

    private c.a.a.d.c_2 pick(int index) {
        RecyclerView list = (RecyclerView) view(R.id.rvGlitch);
        list.scrollToPosition(index);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        return ReflectionHelpers.<com.soltara.photoeditor.model.IndexedItem>getField(fragment, "currentEffect").getItem();
    }

    private List<c.a.a.d.c_2> pipelineFilters() {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(fragment, "pipeline"), "filters");
    }

    @Test
    public void opensThePickedPhoto() {
        Bitmap shown = ((BitmapDrawable) ((android.widget.ImageView) view(R.id.surfaceFitView)).getDrawable()).getBitmap();
        assertEquals(40f / 30f, (float) shown.getWidth() / shown.getHeight(), 0.01f);
    }

    @Test
    public void chosenEffectTakesTheSliderValues() {
        c.a.a.d.c_2 filter = pick(1);
        assertTrue(filter instanceof DoubleSampleFilter);
        assertTrue(pipelineFilters().contains(filter));
        assertEquals(View.VISIBLE, view(R.id.seekBarAdjust).getVisibility());
        ((SeekBar) view(R.id.seekBarAdjust)).setProgress(30);
        ((SeekBar) view(R.id.seekBarOffset)).setProgress(20);
        assertEquals(0.3f, ReflectionHelpers.<Float>getField(filter, "sliderValue"), 1e-6);
        assertEquals(20, (int) ReflectionHelpers.<Integer>getField(filter, "offset"));
    }

    @Test
    public void holdShowsTheOriginalAndReleaseRestoresTheSliders() {
        c.a.a.d.c_2 filter = pick(10);
        assertTrue(filter instanceof InvertBlinkFilter);
        ((SeekBar) view(R.id.seekBarOffset)).setProgress(20);
        View compare = view(R.id.imgOriginalGlitch);
        long now = SystemClock.uptimeMillis();
        compare.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(pipelineFilters().contains(filter));
        compare.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        assertTrue(pipelineFilters().contains(filter));
        assertEquals(20, (int) ReflectionHelpers.<Integer>getField(filter, "offset"));
    }

    @Test
    public void closeAsksThenLeaves() {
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
