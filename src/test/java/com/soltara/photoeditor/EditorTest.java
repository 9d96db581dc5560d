/*
 * Drives the photo editor end to end under Robolectric. open puts a four-colour PNG on storage,
 * answers the editor's gallery request with it and waits until the photo shows; each test then
 * taps buttons or list items, or touches the sticker layer, and checks the shown bitmap, the
 * CollageView's items or the bottom menu. The main looper is advanced with real sleeps in between,
 * since loading and saving finish in background tasks.
 */
package com.soltara.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.soltara.gallery.GalleryTest;
import com.soltara.gallery.model.PhotoModel;
import com.soltara.gallery.util.ExtraKeys;
import com.soltara.photoeditor.activity.FunctionActivity;
import com.soltara.photoeditor.custom.text.CollageView;
import com.soltara.photoeditor.custom.text.StickerItem;
import com.soltara.photoeditor.custom.text.TextItem;
import com.soltara.photoeditor.editor.EditerFragment;
import com.soltara.photoeditor.editor.OpacityFragment;
import com.soltara.photoeditor.fragment.LibraryFragment;
import com.soltara.photoeditor.fragment.PreviewFragment;
import com.soltara.photoeditor.fragment.StickerFragment;
import com.soltara.photoeditor.helpers.AssetPreloader;
import com.soltara.photoeditor.helpers.BitmapLoader;
import com.soltara.photoeditor.text.FontOptionFragment;
import com.soltara.photoeditor.text.TextMenuFragment;
import com.soltara.photoeditor.text.TextSettingFragment;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The photo editor (value 1) from the gallery's answer on, driven through its buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * Kept so a test can drive the activity's lifecycle, as the last test does when it destroys
     * it.
     */
    private ActivityController<FunctionActivity> controller;
    private FunctionActivity activity;

    /** Runs the main looper, with time passing, while the editor's background tasks finish. */
    private static void settle() {
        settle(() -> true);
    }

    private static void settle(BooleanSupplier done) {
        // At least 15 rounds always run, then more until done holds or 300 rounds pass; each round
        // moves the looper 50 ms ahead and sleeps 10 ms so other threads can post their results.
        for (int i = 0; i < 15 || (i < 300 && !done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** A 200x100 photo: red, blue above; green, yellow below. */
    private File writePhoto(boolean decodable) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "pick.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The undecodable file holds plain text, for the error path.
            if (!decodable) {
                out.write("not an image".getBytes());
                return file;
            }
            Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            int[] colors = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW};
            Paint paint = new Paint();
            for (int i = 0; i < 4; i++) {
                paint.setColor(colors[i]);
                // Quadrant i is column i % 2 and row i / 2, each 100 by 50: red top-left, blue
                // top-right, green bottom-left, yellow bottom-right.
                canvas.drawRect(i % 2 * 100, i / 2 * 50, i % 2 * 100 + 100, i / 2 * 50 + 50, paint);
            }
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The editor on a decodable photo, on a device with mounted storage to save to. */
    private void openWithStorage() throws Exception {
        GalleryTest.setUpDevice();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers block counts for the storage root so free-space queries on it report 10000
        // available blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        open(true);
    }

    private LibraryFragment open(boolean decodable) throws Exception {
        AssetPreloader.preload();
        controller = Robolectric.buildActivity(FunctionActivity.class, new Intent().putExtra("0x00", 1)).setup();
        activity = controller.get();
        // The editor's first start is the gallery pick, answered below with one photo as
        // RESULT_OK.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        PhotoModel photo = new PhotoModel(activity);
        photo.path = writePhoto(decodable).getAbsolutePath();
        ArrayList<PhotoModel> photos = new ArrayList<>();
        photos.add(photo);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(ExtraKeys.EXTRA_CHANGED_PHOTOS, photos));
        // Waits until the photo is shown or the editor gives up and finishes, as it does for an
        // undecodable file.
        settle(() -> activity.isFinishing() || ((ImageView) activity.findViewById(R.id.img_photo)).getDrawable() != null);
        return (LibraryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    private Bitmap photo() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_photo)).getDrawable()).getBitmap();
    }

    private CollageView collage() {
        return activity.findViewById(R.id.collageview_photo);
    }

    private Fragment menu() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_menu_bottom);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Taps a view of the list's item at that position. */
    private void clickItem(RecyclerView list, int position, int viewId) {
        // A RecyclerView creates view holders only when laid out, so the list gets a 1000 by 600
        // layout before its item is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 600);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        settle();
    }

    private void touch(View view, int action, float x, float y) {
        // Down time and event time are 0 and there is no meta state; one pointer at x, y.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        settle();
    }

    private static void assertColor(int expected, int actual) {
        // Each channel may differ by less than 40; the hex of the actual colour is the failure
        // message.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    @Test
    public void pickedPhotoOpensInEditor() throws Exception {
        LibraryFragment editor = open(true);
        assertNotNull(editor);
        Bitmap photo = photo();
        // The 200 by 100 file must keep its 2:1 shape, and its top-left must be red.
        assertEquals(2.0, photo.getWidth() / (double) photo.getHeight(), 0.02);
        assertColor(Color.RED, photo.getPixel(2, 2));
        // The sticker layer covers exactly the photo as shown.
        assertEquals(collage().getWidth(), 2 * collage().getHeight(), 2);
        // Prints the path of a PNG of the screen, for looking at by hand.
        System.out.println("editor: " + AppLauncher.draw(activity, "i4_editor"));
    }

    @Test
    public void undecodableFileShowsErrorAndCloses() throws Exception {
        open(false);
        assertEquals(activity.getString(R.string.imgerror), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotateAndFlip() throws Exception {
        open(true);
        int width = photo().getWidth();
        // Turning right puts the bottom-left green at the top-left and makes the old width the
        // height; turning left again restores red.
        click(R.id.btn_rotate_right);
        assertEquals(width, photo().getHeight());
        assertColor(Color.GREEN, photo().getPixel(2, 2));
        click(R.id.btn_rotate_left);
        assertEquals(width, photo().getWidth());
        assertColor(Color.RED, photo().getPixel(2, 2));
        // A horizontal flip brings top-right blue to the corner; the vertical flip after it brings
        // the original bottom-right yellow there.
        click(R.id.btn_flip_horizon);
        assertColor(Color.BLUE, photo().getPixel(2, 2));
        click(R.id.btn_flip_vertical);
        assertColor(Color.YELLOW, photo().getPixel(2, 2));
    }

    @Test
    public void stickerIsAddedEditedAndDeleted() throws Exception {
        open(true);
        click(R.id.btn_sticker);
        View picker = menu().getView();
        assertTrue(menu() instanceof StickerFragment);
        // Item 1 of the category list is chosen, then sticker 0 of that category is added.
        clickItem(picker.findViewById(R.id.sticker_rview), 1, R.id.btn_icon_sticker);
        clickItem(picker.findViewById(R.id.recycle_sticker_child), 0, R.id.img_icon);
        StickerItem sticker = (StickerItem) collage().getListItem().get(0);
        // The sticker bitmap is 96 pixels wide, so its centre is its translation plus 48 on each
        // axis.
        assertEquals(96, sticker.getBitmap().getWidth());
        float[] values = new float[9];
        sticker.getMatrix().getValues(values);
        float x = values[2] + 48;
        float y = values[5] + 48;
        // A drag from the centre 20 px to the left moves the sticker and opens its action menu.
        touch(collage(), MotionEvent.ACTION_DOWN, x, y);
        touch(collage(), MotionEvent.ACTION_MOVE, x - 20, y);
        touch(collage(), MotionEvent.ACTION_UP, x - 20, y);
        assertTrue(menu() instanceof EditerFragment);
        float left = values[2];
        sticker.getMatrix().getValues(values);
        // The x translation moved by exactly the 20 px of the drag.
        assertEquals(left - 20, values[2], 0.1);
        System.out.println("sticker: " + AppLauncher.draw(activity, "i4_sticker"));
        View actions = menu().getView();
        // Action 7 scales by 1.05 from 1, read from the matrix's x scale.
        clickItem(actions.findViewById(R.id.editer_rview), 7, R.id.btn_editer_icon);
        sticker.getMatrix().getValues(values);
        assertEquals(1.05f, values[0], 0.001);
        // Action 1 rotates: the matrix's skew entry is no longer 0.
        clickItem(actions.findViewById(R.id.editer_rview), 1, R.id.btn_editer_icon);
        sticker.getMatrix().getValues(values);
        assertNotEquals(0f, values[1], 0.001);
        clickItem(actions.findViewById(R.id.editer_rview), 0, R.id.btn_editer_icon);
        assertTrue(menu() instanceof OpacityFragment);
        ((android.widget.SeekBar) menu().getView().findViewById(R.id.seekbar_opacity)).setProgress(100);
        assertEquals(120, sticker.getAlpha());
        // Maps the sticker's own origin through its matrix, so the touch lands on its top-left
        // corner after the move, scale and turn; a touch there removes it and closes the menu.
        float[] corners = {0, 0};
        sticker.getMatrix().mapPoints(corners);
        touch(collage(), MotionEvent.ACTION_DOWN, corners[0], corners[1]);
        assertTrue(collage().getListItem().isEmpty());
        assertNull(menu());
    }

    @Test
    public void textIsTypedStyledAndDone() throws Exception {
        open(true);
        click(R.id.btn_text);
        TextMenuFragment textMenu = (TextMenuFragment) menu();
        // The shared menu's typing target, which only PIP reads, shows no box here.
        View box = activity.findViewById(R.id.txt_sticker);
        // A box that takes no space: fully transparent and at most one device pixel high.
        assertTrue(box.getAlpha() == 0 && box.getHeight() <= Math.ceil(activity.getResources().getDisplayMetrics().density));
        TextItem text = (TextItem) collage().getCurrentItem();
        // Typing goes through the collage view's input connection, as a keyboard's would.
        collage().onCreateInputConnection(new EditorInfo()).commitText("Hi", 1);
        assertEquals("Hi", text.getText());
        ViewGroup tabs = activity.findViewById(R.id.material_tabs);
        tabs.getChildAt(2).performClick();
        settle();
        TextSettingFragment settings = null;
        for (Fragment page : textMenu.getChildFragmentManager().getFragments()) {
            if (page instanceof TextSettingFragment) {
                settings = (TextSettingFragment) page;
            }
        }
        // Each setting acts on the current text at once, with no save step in between.
        clickItem(settings.getView().findViewById(R.id.recycle_view), 2, R.id.btn_color);
        assertEquals(0xFFF44336, text.getTextPaint().getColor());
        ((DiscreteSeekBar) settings.getView().findViewById(R.id.sb_size_text)).setProgress(16);
        assertEquals(30f, text.getTextSize(), 0);
        ((DiscreteSeekBar) settings.getView().findViewById(R.id.sb_padding_text)).setProgress(10);
        assertEquals(10f, text.getPadding(), 0);
        clickItem(settings.getView().findViewById(R.id.recycle_view_pattenr), 0, R.id.img_pattern_2);
        assertTrue(text.getTextPaint().getShader() instanceof BitmapShader);
        tabs.getChildAt(1).performClick();
        settle();
        for (Fragment page : textMenu.getChildFragmentManager().getFragments()) {
            if (page instanceof FontOptionFragment) {
                // Position 1 is the first asset font, after FontOptionFragment's default entry at
                // 0.
                clickItem((RecyclerView) page.getView(), 1, R.id.btn_font);
            }
        }
        assertNotEquals(Typeface.DEFAULT, text.getTextPaint().getTypeface());
        System.out.println("text: " + AppLauncher.draw(activity, "i4_text"));
        // Tab 3 ends the text edit: the menu closes and no item stays selected.
        tabs.getChildAt(3).performClick();
        settle();
        assertNull(menu());
        assertNull(collage().getCurrentItem());
    }

    @Test
    public void resetAfterConfirmAndExitAfterAsking() throws Exception {
        open(true);
        click(R.id.btn_rotate_right);
        click(R.id.btn_library_reset);
        // Reset asks first; the positive button of its dialog puts the unrotated photo back.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertColor(Color.RED, photo().getPixel(2, 2));
        click(R.id.btn_library_exit);
        // Exit is a DialogFragment tagged ExitDialog, whose positive button finishes the editor.
        DialogFragment exit = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ExitDialog");
        ((AlertDialog) exit.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveRendersStickerTextAndRotationThenPreviews() throws Exception {
        openWithStorage();
        // After a right turn the shown photo is portrait, and the saved file must match its size.
        click(R.id.btn_rotate_right);
        click(R.id.btn_sticker);
        // Sticker 0 of the list shown first is added.
        clickItem(menu().getView().findViewById(R.id.recycle_sticker_child), 0, R.id.img_icon);
        StickerItem sticker = (StickerItem) collage().getListItem().get(0);
        // Moving it to the collage's origin puts its centre at 48, 48 in view pixels.
        sticker.getMatrix().setTranslate(0, 0);
        click(R.id.btn_text);
        collage().onCreateInputConnection(new EditorInfo()).commitText("HHHH", 1);
        activity.findViewById(R.id.btn_library_save).performClick();
        // Waits until the save has swapped content_main to the preview.
        settle(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof PreviewFragment);
        Fragment preview = activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
        assertTrue(preview instanceof PreviewFragment);
        System.out.println("preview: " + AppLauncher.draw(activity, "i4_preview"));
        File[] saved = new File(MainActivity.saveFolderPath).listFiles();
        // saved[0] is the only file, as the folder is fresh for each test.
        Bitmap file = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        assertEquals(photo().getWidth(), file.getWidth());
        assertEquals(photo().getHeight(), file.getHeight());
        // The view-to-file factor, so the sticker centre at 48 view pixels lands at 48 times scale
        // in the file.
        float scale = photo().getWidth() / (float) collage().getWidth();
        Bitmap asset = BitmapLoader.load(activity.getResources(), "sticker/sticker1/1.png");
        assertColor(asset.getPixel(32, 32), file.getPixel((int) (48 * scale), (int) (48 * scale)));
        int white = 0;
        for (int x = 0; x < file.getWidth(); x++) {
            // No quadrant colour has both red and blue above 200, so such a pixel on the middle
            // row comes from what was drawn over the photo.
            if (Color.red(file.getPixel(x, file.getHeight() / 2)) > 200 && Color.blue(file.getPixel(x, file.getHeight() / 2)) > 200) {
                white++;
            }
        }
        assertTrue(white > 0);
    }

    @Test
    public void textureAndFontLeaveADeselectedTextAlone() throws Exception {
        open(true);
        click(R.id.btn_text);
        TextMenuFragment textMenu = (TextMenuFragment) menu();
        TextItem text = (TextItem) collage().getCurrentItem();
        Typeface typeface = text.getTextPaint().getTypeface();
        // A tap beside the text deselects it; the text menu stays open.
        touch(collage(), MotionEvent.ACTION_DOWN, 1, 1);
        assertNull(collage().getCurrentItem());
        assertTrue(menu() instanceof TextMenuFragment);
        ViewGroup tabs = activity.findViewById(R.id.material_tabs);
        // Tabs 2 and 1 are shown in turn so both pages exist before their lists are searched.
        tabs.getChildAt(2).performClick();
        settle();
        tabs.getChildAt(1).performClick();
        settle();
        for (Fragment page : textMenu.getChildFragmentManager().getFragments()) {
            if (page instanceof TextSettingFragment) {
                clickItem(page.getView().findViewById(R.id.recycle_view_pattenr), 0, R.id.img_pattern_2);
            }
        }
        // With nothing selected, the pattern and font picks must leave the text untouched.
        assertNull(text.getTextPaint().getShader());
        for (Fragment page : textMenu.getChildFragmentManager().getFragments()) {
            if (page instanceof FontOptionFragment) {
                clickItem((RecyclerView) page.getView(), 1, R.id.btn_font);
            }
        }
        assertEquals(typeface, text.getTextPaint().getTypeface());
    }

    @Test
    public void leavingWhileThePreviewWaitsDoesNotCrash() throws Exception {
        openWithStorage();
        activity.findViewById(R.id.btn_library_save).performClick();
        // The save ends (its dialog closes); the preview is due 200 ms later.
        for (int i = 0; i < 300 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            // idle runs only what is due now, without moving the clock, so the 200 ms preview post
            // stays pending.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One file means the save itself finished before the activity is torn down.
        assertEquals(1, new File(MainActivity.saveFolderPath).listFiles().length);
        // The editor is destroyed with the preview still pending; settle then moves time past it,
        // and the test passes if nothing throws.
        controller.pause().stop().destroy();
        settle();
    }
}
