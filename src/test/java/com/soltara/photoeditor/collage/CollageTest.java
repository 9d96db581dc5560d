/*
 * Drives the collage screen under Robolectric with native graphics. Setup starts FunctionActivity
 * with value 5, rebuilds the template caches, and answers the gallery request with three
 * one-colour PNGs plus a null entry. Each test then clicks the bottom tools and their lists, and
 * checks the outcome by drawing the CollageView into a bitmap and sampling pixels, mostly at the
 * centres of the photo cells. The helpers share the activity and collage fields set in open. Every
 * interaction is followed by idling the main looper 300 ms so that posted work has run before
 * anything is asserted.
 */
package com.soltara.photoeditor.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.PsPhotoeditor.andriod.R;
import com.lib.collageview.CollageView;
import com.lib.collageview.helpers.svg.SVGItem;
import com.lib.collageview.sticker.BaseSticker;
import com.lib.collageview.sticker.text.TextSticker;
import com.soltara.filter.FilterFragment;
import com.soltara.gallery.GalleryTest;
import com.soltara.gallery.model.PhotoModel;
import com.soltara.gallery.util.ExtraKeys;
import com.soltara.photoeditor.MainActivity;
import com.soltara.photoeditor.activity.FunctionActivity;
import com.soltara.photoeditor.fragment.PreviewFragment;
import com.soltara.photoeditor.imaging.TemplateLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The collage from value 5 with three picked photos (red, green, blue) in the default 3-column template. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {
    /**
     * The photos are added in this order, so the tests expect COLORS[i] at the centre of cell i;
     * each colour's hex form also names its file.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    private FunctionActivity activity;
    private CollageView collage;

    @Before
    public void open() throws Exception {
        // setup() runs create, start and resume; the activity is expected to have launched the
        // gallery picker by then, which getNextStartedActivity reads back below.
        activity = Robolectric.buildActivity(FunctionActivity.class, new Intent().putExtra("0x00", 5)).setup().get();
        // The template caches are reached through static calls, so they are cleared and refilled
        // so that a test does not start with templates cached by an earlier test in the same
        // process.
        TemplateLoader.clearCaches();
        TemplateLoader.ensureCaches();
        TemplateLoader.loadTemplates(activity, 17);
        ArrayList<PhotoModel> photos = new ArrayList<>();
        for (int color : COLORS) {
            photos.add(photo(color));
        }
        // The null entry follows the three photos; openShowsThePhotosInTheirCells still expects
        // exactly three cells, so the null must not become a photo cell.
        photos.add(null);
        // Delivers RESULT_OK to the activity as the answer to the picker intent it started, with
        // the photo list under EXTRA_CHANGED_PHOTOS.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(ExtraKeys.EXTRA_CHANGED_PHOTOS, photos));
        // Lets the collage decode the photos and lay itself out before the view is looked up and
        // measured.
        idle();
        collage = activity.findViewById(R.id.collageView);
    }

    /**
     * Writes a 60x40 bitmap of one colour as PNG, named by the colour in hex: Color.RED
     * (0xFFFF0000) gives "ffff0000.png". swapExchangesTwoPhotos finds a photo again by that
     * suffix.
     */
    private PhotoModel photo(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), Integer.toHexString(color) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoModel model = new PhotoModel(activity);
        model.path = file.getAbsolutePath();
        return model;
    }

    /**
     * idleFor moves the shadow clock ahead 300 ms and runs every main-looper task that falls due
     * within that time, including delayed ones.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that has not been laid out, so
     * the list is scrolled there and idled before the holder is looked up.
     */
    private void clickItem(int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Draws the whole collage into a new bitmap on each call, so the sample reflects the current
     * state; the float coordinates are cut toward zero.
     */
    private int pixel(float x, float y) {
        Bitmap bitmap = Bitmap.createBitmap(collage.getWidth(), collage.getHeight(), Bitmap.Config.ARGB_8888);
        collage.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) x, (int) y);
    }

    /**
     * Bounds of the cell's clip path in collage coordinates; exact=true measures the path's real
     * extent, which for a round cell is its circle rather than its control points.
     */
    private RectF cell(int index) {
        RectF bounds = new RectF();
        collage.getPhotoViewList().get(index).getPath().computeBounds(bounds, true);
        return bounds;
    }

    /**
     * MotionEvent.obtain takes the down time (always 0 here) and then the event time, so the times
     * the caller passes decide how long the finger counts as held; the event lands at the centre
     * of the rect.
     */
    private void touch(int action, long time, RectF at) {
        collage.dispatchTouchEvent(MotionEvent.obtain(0, time, action, at.centerX(), at.centerY(), 0));
        idle();
    }

    @Test
    public void openShowsThePhotosInTheirCells() {
        // Four entries went in, and only three cells are expected.
        assertEquals(3, collage.getPhotoViewList().size());
        for (int i = 0; i < 3; i++) {
            assertEquals(COLORS[i], pixel(cell(i).centerX(), cell(i).centerY()));
        }
    }

    @Test
    public void templateParsing() throws Exception {
        // A template read straight from assets: three cells, with cell 1 given in the template's
        // own units.
        SVGItem shape = TemplateLoader.loadSvgItem(activity, "11/Shape/3/shape_1.xml");
        assertEquals(3, shape.getCount());
        assertEquals(new RectF(125, 0, 300, 150), shape.getBounds(1));
        SVGItem tall = TemplateLoader.loadSvgItem(activity, "916/Circle/3/circle_1.xml");
        // For the 9:16 template the width over height must be 0.5625, and its circle cell's bounds
        // must be square.
        assertEquals(9 / 16f, tall.getWidth() / tall.getHeight(), 0.001);
        assertEquals(tall.getBounds(0).width(), tall.getBounds(0).height(), 0.001);
    }

    @Test
    public void layoutPicksAnotherTemplateAndTakesThePhotosBack() {
        // Template 2 has two cells; switching on to template 6 must bring back all three photos in
        // order and leave the fourth cell empty.
        click(R.id.collageLayout);
        clickItem(R.id.rvListTemplate, 2);
        assertEquals(2, collage.getPhotoViewList().size());
        clickItem(R.id.rvListTemplate, 6);
        idle();
        assertEquals(4, collage.getPhotoViewList().size());
        for (int i = 0; i < 3; i++) {
            assertEquals(COLORS[i], pixel(cell(i).centerX(), cell(i).centerY()));
        }
        assertNull(collage.getPhotoViewList().get(3).getBitmap());
    }

    @Test
    public void borderSpacingAndCornerRounding() {
        click(R.id.collageBorder);
        // Cell 0 is measured before the spacing changes, so its old right edge falls in the gap
        // once the margin is at its maximum.
        RectF first = cell(0);
        SeekBar margin = activity.findViewById(R.id.seekbarMargin);
        // setProgress from code reports fromUser as false to the listener; the collage is still
        // expected to respond.
        margin.setProgress(margin.getMax());
        assertEquals(Color.WHITE, pixel(first.right, first.centerY()));
        SeekBar corner = activity.findViewById(R.id.seekbarRoundConner);
        // Measured after the margin change. A point 3 px inside the top-left corner is inside the
        // photo while the corners are square and outside the curve once rounding is at its
        // maximum.
        RectF spaced = cell(0);
        assertEquals(Color.RED, pixel(spaced.left + 3, spaced.top + 3));
        corner.setProgress(corner.getMax());
        assertEquals(Color.WHITE, pixel(spaced.left + 3, spaced.top + 3));
    }

    @Test
    public void backgroundPatternAndOuterColour() {
        // The pattern check below reads one pixel right of cell 0, which shows the background only
        // if the cells do not touch there, so the view's inner border is set first.
        collage.setInnerBorder(0, 0, 100);
        click(R.id.collageBackground);
        clickItem(R.id.rvPatternBackground, 2);
        assertEquals(0xFFE91E63, pixel(cell(0).right + 1, cell(0).centerY()));
        activity.onBackPressed();
        click(R.id.collageOuter);
        // The swatches are the first child of the first child of the outer-colour fragment's root;
        // swatch 4 is expected to give red.
        ViewGroup swatches = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.fragmentColorOuter)).getChildAt(0)).getChildAt(0);
        swatches.getChildAt(4).performClick();
        // One pixel inside the left edge of the collage rect lies in the outer border, which must
        // take the chosen colour.
        RectF area = collage.getCollageRect();
        assertEquals(Color.RED, pixel(area.left + 1, area.centerY()));
    }

    @Test
    public void ratioPresetsGiveTheirSizesAndCirclesStayRound() {
        click(R.id.collageLayout);
        ViewPager tabs = activity.findViewById(R.id.viewPagerTemplate);
        // Picks circle template 4 on the third page, then checks that no item on the second page
        // still shows its selected marker.
        RecyclerView circles = ((ViewGroup) tabs.getChildAt(2)).findViewById(R.id.rvListTemplate);
        circles.findViewHolderForAdapterPosition(4).itemView.performClick();
        idle();
        RecyclerView squares = ((ViewGroup) tabs.getChildAt(1)).findViewById(R.id.rvListTemplate);
        for (int i = 0; i < squares.getChildCount(); i++) {
            assertEquals(View.GONE, squares.getChildAt(i).findViewById(R.id.svgSelected).getVisibility());
        }
        activity.onBackPressed();
        click(R.id.collageBorder);
        // Listed in the order of the ratio list, from 1:2 up to 2:1. Each ratio must give a
        // collage rect within 0.02 of it and keep the red photo in cell 0. The loop walks from 2:1
        // back to 1:2.
        float[] ratios = {1 / 2f, 9 / 16f, 2 / 3f, 3 / 4f, 4 / 5f, 1, 5 / 4f, 4 / 3f, 3 / 2f, 16 / 9f, 2};
        for (int i = ratios.length - 1; i >= 0; i--) {
            clickItem(R.id.rvRatio, i);
            RectF area = collage.getCollageRect();
            assertEquals(ratios[i], area.width() / area.height(), 0.02);
            assertEquals(COLORS[0], pixel(cell(0).centerX(), cell(0).centerY()));
        }
        // Position 5 is 1:1; at that ratio the circle cell must stay round to within a pixel.
        clickItem(R.id.rvRatio, 5);
        assertEquals(cell(0).width(), cell(0).height(), 1);
    }

    @Test
    public void photoToolsZoomFilterDeleteAndAdd() {
        RectF first = cell(0);
        // A short DOWN and UP on cell 0 selects it and shows the photo tools.
        touch(MotionEvent.ACTION_DOWN, 0, first);
        touch(MotionEvent.ACTION_UP, 10, first);
        // After item 10, a point 3 px below the cell's top edge is expected to be light gray, so
        // the photo no longer reaches it.
        clickItem(R.id.rvEditPhoto, 10);
        assertEquals(Color.LTGRAY, pixel(first.centerX(), first.top + 3));
        // Opening Border and backing out, then selecting the cell again, must keep that state.
        click(R.id.collageBorder);
        activity.onBackPressed();
        touch(MotionEvent.ACTION_DOWN, 20, first);
        touch(MotionEvent.ACTION_UP, 30, first);
        assertEquals(Color.LTGRAY, pixel(first.centerX(), first.top + 3));
        // Item 0 replaces the main content with the filter screen.
        clickItem(R.id.rvEditPhoto, 0);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof FilterFragment);
        activity.onBackPressed();
        idle();
        // After item 2 the centre of cell 0 must read black; Add Photo then opens the gallery
        // aimed at index 0.
        clickItem(R.id.rvEditPhoto, 2);
        assertEquals(Color.BLACK, pixel(first.centerX(), first.centerY()));
        click(R.id.collageAddPhoto);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(0, gallery.getIntExtra(ExtraKeys.EXTRA_CURRENT_INDEX, -1));
    }

    @Test
    public void swapExchangesTwoPhotos() {
        // The MOVE is stamped 100 ms after the long-press timeout, so by event time the finger was
        // held long enough to start dragging cell 0 onto cell 1.
        long held = ViewConfiguration.getLongPressTimeout() + 100;
        touch(MotionEvent.ACTION_DOWN, 0, cell(0));
        touch(MotionEvent.ACTION_MOVE, held, cell(1));
        touch(MotionEvent.ACTION_UP, held + 10, cell(1));
        assertEquals(Color.GREEN, pixel(cell(0).centerX(), cell(0).centerY()));
        assertEquals(Color.RED, pixel(cell(1).centerX(), cell(1).centerY()));
        activity.onBackPressed();
        // The photo list sent to the gallery must follow the swap too: its first entry is now the
        // green file.
        click(R.id.collageAddPhoto);
        ArrayList<PhotoModel> sent = shadowOf(activity).getNextStartedActivity()
                .getParcelableArrayListExtra(ExtraKeys.EXTRA_PHOTO_MODEL_LIST);
        assertTrue(sent.get(0).path.endsWith(Integer.toHexString(Color.GREEN) + ".png"));
    }

    @Test
    public void stickerAndTextWithTheirTools() throws Exception {
        click(R.id.collageSticker);
        RecyclerView grid = activity.findViewById(R.id.rvStickerChild);
        // Groups are clicked from 13 down to 0. Group g must show as many stickers as there are
        // files in assets folder "sticker/(g+1)", so group 0 is compared with "sticker/1".
        for (int group = 13; group >= 0; group--) {
            clickItem(R.id.rvStickerIcon, group);
            assertEquals(activity.getAssets().list("sticker/" + (group + 1)).length, grid.getAdapter().getItemCount());
        }
        // The loop ends on group 0, so this adds that group's sticker 34.
        clickItem(R.id.rvStickerChild, 34);
        BaseSticker sticker = collage.getCurrentSticker();
        assertNotNull(sticker.getBitmap());
        // Items 1, 3 and 7 are applied in turn.
        clickItem(R.id.rvEditSticker, 1);
        clickItem(R.id.rvEditSticker, 3);
        clickItem(R.id.rvEditSticker, 7);
        float[] values = new float[9];
        // In Matrix.getValues order, index 1 is MSKEW_X; it is non-zero only if the sticker was
        // rotated or skewed.
        sticker.getMatrix().getValues(values);
        assertNotEquals(0, values[1], 0.0001);
        clickItem(R.id.rvEditSticker, 0);
        ((SeekBar) activity.findViewById(R.id.seekbarOpacity)).setProgress(80);
        assertEquals(100, sticker.getOpacity());
        // The copy fixes the values now, so the comparison after the ratio change does not just
        // compare an object with itself.
        Matrix placed = new Matrix(sticker.getMatrix());
        click(R.id.collageBorder);
        clickItem(R.id.rvRatio, 1);
        assertEquals(placed, collage.getStickerViewList().get(0).getMatrix());
        activity.onBackPressed();

        // The Text tool adds a text sticker; typing into the edit field must update it and leave
        // two stickers.
        click(R.id.collageText);
        ((EditText) activity.findViewById(R.id.edtTextCollage)).setText("Hi");
        assertEquals("Hi", ((TextSticker) collage.getCurrentSticker()).getText());
        assertEquals(2, collage.getStickerViewList().size());
    }

    @Test
    public void textSettingsTabRebuiltByATabSwitchListsEachPatternOnce() {
        click(R.id.collageText);
        ViewGroup tabs = activity.findViewById(R.id.tabTextCollage);
        // Switching to tab 2, away to tab 0 and back to tab 2 builds the settings tab again, and
        // its pattern list must still hold 14 items, not twice as many.
        for (int tab : new int[]{2, 0, 2}) {
            tabs.getChildAt(tab).performClick();
            idle();
        }
        assertEquals(14, ((RecyclerView) activity.findViewById(R.id.rvTextPattern)).getAdapter().getItemCount());
    }

    @Test
    public void saveWritesTheChangedCollageAtItsRatio() throws Exception {
        // registerStats gives external storage 1000 blocks in all, free and available, so StatFs
        // queries report space. The save folder is made up front because listFiles below must find
        // the output there.
        GalleryTest.setUpDevice();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        new File(MainActivity.saveFolderPath).mkdirs();
        // Builds a changed collage: template 2, margin 100, ratio 9 (16:9) and pattern 2.
        click(R.id.collageLayout);
        clickItem(R.id.rvListTemplate, 2);
        activity.onBackPressed();
        click(R.id.collageBorder);
        ((SeekBar) activity.findViewById(R.id.seekbarMargin)).setProgress(100);
        clickItem(R.id.rvRatio, 9);
        activity.onBackPressed();
        click(R.id.collageBackground);
        clickItem(R.id.rvPatternBackground, 2);
        activity.onBackPressed();
        click(R.id.collageText);
        BaseSticker text = collage.getCurrentSticker();
        // The text sticker's bitmap, mapped through its matrix, must lie inside the collage rect,
        // or it would be cut from the saved image.
        RectF box = new RectF(0, 0, text.getBitmap().getWidth(), text.getBitmap().getHeight());
        text.getMatrix().mapRect(box);
        assertTrue(collage.getCollageRect().contains(box));
        click(R.id.tvSaveCollage);
        // The save finishes off the main thread, so this polls up to 100 times, 50 ms of real
        // sleep plus 300 ms of looper time each, until the preview screen is shown.
        for (int i = 0; i < 100 && !(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof PreviewFragment); i++) {
            SystemClock.sleep(50);
            idle();
        }
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof PreviewFragment);
        File[] saved = new File(MainActivity.saveFolderPath).listFiles();
        Bitmap image;
        try (FileInputStream in = new FileInputStream(saved[0])) {
            image = BitmapFactory.decodeStream(in);
        }
        int w = image.getWidth(), h = image.getHeight();
        // The image must be 16:9. Red is sampled at (w/6, h/4) and green at (w*5/6, h*3/4), and
        // the pattern colour at the centre and 2 px from the left edge.
        assertEquals(16 / 9f, w / (float) h, 0.02);
        assertNear(Color.RED, image.getPixel(w / 6, h / 4));
        assertNear(Color.GREEN, image.getPixel(w * 5 / 6, h * 3 / 4));
        assertNear(0xFFE91E63, image.getPixel(w / 2, h / 2));
        assertNear(0xFFE91E63, image.getPixel(2, h / 2));
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        // Red, green and the pattern colour each have a channel at or below 200, so a pixel above
        // 200 on all three channels has to come from something else, such as the text.
        assertTrue(Arrays.stream(pixels).anyMatch(pixel -> Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) > 200));
    }

    /**
     * Shifts 0, 8 and 16 give blue, green and red, each compared within 40; alpha is not checked.
     * 0xFFE5205F against 0xFFE91E63 differs by 4, 2 and 4, so it passes.
     */
    private static void assertNear(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 0xFF, actual >> shift & 0xFF, 40);
        }
    }
}
