/*
 * Robolectric tests that drive the picture-in-picture editor screen from end to end. Each test
 * starts FunctionActivity, answers its gallery request with a generated two-colour photo, and then
 * works the screen through button clicks, list taps and touch events sent to the PIPViewParent. It
 * then checks the drawn pixels, the photo matrix, the stickers and which fragment sits in each
 * container. The helpers share the activity, the pip view and a photo counter, all set in open.
 * Every helper that interacts with the screen ends by idling the main looper and laying out the
 * window again, so the next read sees settled views.
 */
package com.soltara.photoeditor.overlay2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.me.hoavt.photo.pip.PIPViewParent;
import com.me.hoavt.photo.pip.c.EntityConfig;
import com.me.hoavt.photo.pip.e.EntityFactory;
import com.me.hoavt.photo.pip.sticker.ImageSticker;
import com.me.hoavt.photo.pip.sticker.StickerItem;
import com.me.hoavt.photo.pip.sticker.StickerText;
import com.soltara.filter.FilterFragment;
import com.soltara.gallery.GalleryTest;
import com.soltara.gallery.model.PhotoModel;
import com.soltara.gallery.util.ExtraKeys;
import com.soltara.photoeditor.MainActivity;
import com.soltara.photoeditor.activity.FunctionActivity;
import com.soltara.photoeditor.editor.EditerFragment;
import com.soltara.photoeditor.editor.OpacityFragment;
import com.soltara.photoeditor.fragment.PreviewFragment;
import com.soltara.photoeditor.helpers.AssetPreloader;
import com.soltara.photoeditor.helpers.PermissionHelper;
import com.soltara.photoeditor.text.FontOptionFragment;
import com.soltara.photoeditor.text.StickerTextFragment;
import com.soltara.photoeditor.text.TextSettingFragment;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import io.karim.MaterialTabs;

/**
 * Native graphics mode makes bitmaps and canvases hold real pixels, which every colour assertion
 * below depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PipTest {
    /**
     * Replaced by showsAndMovesThePhotoWithoutStoragePermission, so helpers always act on
     * whichever activity the test built last.
     */
    private FunctionActivity activity;
    private PIPViewParent pip;
    /**
     * Counts picked photos so each written file gets its own name: p0.png, p1.png and so on.
     */
    private int photos;

    @Before
    public void open() throws Exception {
        GalleryTest.setUpDevice();
        AssetPreloader.preload();
        // The same intent extra is used again in showsAndMovesThePhotoWithoutStoragePermission, so
        // both tests open the same screen.
        activity = Robolectric.buildActivity(FunctionActivity.class, new Intent().putExtra("0x00", 3)).setup().get();
        pick(Color.RED, Color.BLUE);
        pip = activity.findViewById(R.id.pipview);
    }

    /** Answers the last gallery request with a new 100x100 photo, its halves in the two colours. */
    private void pick(int left, int right) throws Exception {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // Columns 0 to 49 keep the left colour and columns 50 to 99 get the right one, so the
        // split falls exactly at the photo's centre.
        photo.eraseColor(left);
        for (int x = 50; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                photo.setPixel(x, y, right);
            }
        }
        // Post-increment: the first call writes p0.png and bumps the counter to 1.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "p" + photos++ + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoded photo keeps the exact colours that the assertions
            // compare against; the quality argument has no effect for PNG.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        answer(file);
    }

    /** Answers the last gallery request with the file. */
    private void answer(File file) {
        // The result carries a list of one PhotoModel whose path points at the file, under the key
        // the gallery uses for changed photos.
        PhotoModel model = new PhotoModel(activity);
        model.path = file.getPath();
        ArrayList<PhotoModel> list = new ArrayList<>();
        list.add(model);
        // Takes the most recently started intent off the shadow's queue, so a click that opens the
        // gallery must come right before this.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(ExtraKeys.EXTRA_CHANGED_PHOTOS, list));
        idle();
    }

    private void idle() {
        // Runs the posted tasks first, then measures and lays out the decor view at its current
        // size. Views that those tasks added then have real sizes before a test reads widths or
        // view holders.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private Fragment panel(int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    /** Taps the view with the id inside the list item at the position. */
    private void tap(RecyclerView list, int position, int id) {
        // Scrolling and then idling binds the holder; findViewHolderForAdapterPosition returns
        // null for an unbound position, and the chained call would then throw.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        idle();
    }

    private Bitmap frameArt(int index) {
        // Decodes the frame art for a catalogue index from its maskResId, so it can be compared
        // with the mask bitmap the view holds.
        return BitmapFactory.decodeResource(activity.getResources(), pip.entityFactory.getEntity(index).maskResId);
    }

    private Bitmap drawPip() {
        // Draws the view at its laid-out size, so the view must already have a non-zero width and
        // height.
        Bitmap bitmap = Bitmap.createBitmap(pip.getWidth(), pip.getHeight(), Bitmap.Config.ARGB_8888);
        pip.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void touch(int action, float... xy) {
        // The arguments are x, y pairs, one per pointer; with an odd count the last value is
        // dropped. Pointer ids run 0, 1 and so on, in the order given.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are 0, and x and y precision are 1. The device, source, edge
        // and flag fields stay 0. Only the action, the pointers and the coordinates matter to the
        // view.
        pip.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Where the photo's centre and its unit x vector are on the view. */
    private float[] photoPlace() {
        float[] place = {pip.getBitmapImage().getWidth() / 2f, pip.getBitmapImage().getHeight() / 2f};
        // mapVectors ignores translation, so the mapped unit vector's length is the scale and its
        // direction is the turn. For example, a scale of 2 with a half turn maps (1, 0) to (-2,
        // 0).
        float[] unit = {1, 0};
        pip.getMatrixImage().mapPoints(place);
        pip.getMatrixImage().mapVectors(unit);
        return new float[]{place[0], place[1], unit[0], unit[1]};
    }

    @Test
    public void opensPhotoInFrameOverItsBlur() {
        // Draws the view as first opened, with the photo from open inside the first frame.
        Bitmap shown = drawPip();
        int w = shown.getWidth();
        // The window's middle holds the photo sharp: red left of the centre, blue right of it.
        assertEquals(Color.RED, shown.getPixel(w / 2 - 5, w / 2));
        assertEquals(Color.BLUE, shown.getPixel(w / 2 + 5, w / 2));
        // The frame's ring is neither, and outside it the halves' border is blurred: both colours.
        int ring = shown.getPixel(w / 2, w * 52 / 300);
        assertTrue(ring != Color.RED && ring != Color.BLUE);
        // Three pixels from the top, outside the frame, only the blurred background shows. Red and
        // blue both above 40 mean the blur mixed the two halves.
        int edge = shown.getPixel(w / 2, 3);
        assertTrue(Color.red(edge) > 40 && Color.blue(edge) > 40);
    }

    @Test
    public void showsAndMovesThePhotoWithoutStoragePermission() throws Exception {
        // Permissions are denied before a second activity is built, so the screen must start, show
        // the photo and accept a drag without them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PermissionHelper.PERMISSIONS);
        activity = Robolectric.buildActivity(FunctionActivity.class, new Intent().putExtra("0x00", 3)).setup().get();
        pick(Color.RED, Color.BLUE);
        pip = activity.findViewById(R.id.pipview);
        Bitmap shown = drawPip();
        int w = shown.getWidth();
        assertEquals(Color.RED, shown.getPixel(w / 2 - 5, w / 2));
        assertEquals(Color.BLUE, shown.getPixel(w / 2 + 5, w / 2));
        float c = w / 2f;
        touch(MotionEvent.ACTION_DOWN, c, c);
        touch(MotionEvent.ACTION_MOVE, c + 10, c);
        // A 10-pixel drag right moves the photo's centre 10 pixels right, within 1 pixel.
        assertEquals(c + 10, photoPlace()[0], 1);
    }

    @Test
    public void photoMovesPinchesAndTurnsInTheWindow() {
        float c = pip.getWidth() / 2f;
        float[] start = photoPlace();
        assertEquals(c, start[0], 1);
        assertEquals(c, start[1], 1);
        touch(MotionEvent.ACTION_DOWN, c, c);
        // The drag moves the centre from (c, c) to (c + 10, c + 6), and the pinches below are
        // centred on that point.
        touch(MotionEvent.ACTION_MOVE, c + 10, c + 6);
        touch(MotionEvent.ACTION_UP, c + 10, c + 6);
        float x = c + 10;
        float y = c + 6;
        // Twice: two fingers about the photo's centre twist a quarter turn and spread to double.
        for (int turn = 0; turn < 2; turn++) {
            touch(MotionEvent.ACTION_DOWN, x - 20, y);
            // The pointer index 1 is shifted into the action's index bits, marking the second
            // finger as the one going down.
            touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 20, y, x + 20, y);
            // The fingers go from 40 apart horizontally to 80 apart vertically, with their
            // midpoint fixed. That is a scale of 2 and a quarter turn, and the photo's centre
            // stays put.
            touch(MotionEvent.ACTION_MOVE, x, y - 40, x, y + 40);
            touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y - 40, x, y + 40);
            touch(MotionEvent.ACTION_UP, x, y - 40);
        }
        float[] end = photoPlace();
        assertEquals(x, end[0], 1);
        assertEquals(y, end[1], 1);
        // Two rounds give a scale of 4 and a half turn, so the mapped x unit becomes -4 times its
        // starting x component, and its y component returns to 0.
        assertEquals(-4 * start[2], end[2], 0.01);
        assertEquals(0, end[3], 0.01);
    }

    @Test
    public void frameCatalogueEndsHoldWindowInsideFrame() {
        // Uses a fresh catalogue rather than the view's copy. Only the first and last entries are
        // checked, which is why at least two are required.
        EntityFactory catalogue = new EntityFactory();
        assertTrue(catalogue.getCount() >= 2);
        for (int i : new int[]{0, catalogue.getCount() - 1}) {
            EntityConfig config = catalogue.getEntity(i);
            Bitmap frame = BitmapFactory.decodeResource(activity.getResources(), config.maskResId);
            Bitmap shape = BitmapFactory.decodeResource(activity.getResources(), config.shapeResId);
            assertNotNull(BitmapFactory.decodeResource(activity.getResources(), config.iconResId));
            // The window shape, placed at the entry's x and y offset, must fit inside the frame
            // art on both axes.
            assertTrue(config.x + shape.getWidth() <= frame.getWidth() && config.y + shape.getHeight() <= frame.getHeight());
            // The frame is clear over the middle of the window, where the shape is opaque.
            int mx = (int) config.x + shape.getWidth() / 2;
            int my = (int) config.y + shape.getHeight() / 2;
            assertEquals(0, Color.alpha(frame.getPixel(mx, my)));
            assertEquals(255, Color.alpha(shape.getPixel(shape.getWidth() / 2, shape.getHeight() / 2)));
        }
    }

    @Test
    public void framesPickRandomAndDone() {
        click(R.id.btn_sub_pip);
        assertTrue(panel(R.id.pip_bottom) instanceof SubPipFragment);
        int last = pip.entityFactory.getCount() - 1;
        tap(activity.findViewById(R.id.recycler_pip), last, R.id.img_frame);
        // Choosing the last frame makes the view's mask bitmap match that frame's decoded art
        // pixel for pixel.
        assertTrue(pip.getBitmapMaskImage().sameAs(frameArt(last)));
        click(R.id.btn_random_pip);
        assertFalse(pip.getBitmapMaskImage().sameAs(frameArt(last)));
        click(R.id.btn_done);
        // Done removes the bottom panel and shows the top bar again.
        assertNull(panel(R.id.pip_bottom));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pip_topBar).getVisibility());
    }

    @Test
    public void replacesPhotoAndCroppedBackgroundFromGallery() throws Exception {
        click(R.id.btn_replace);
        assertTrue(panel(R.id.container_menu_replace) instanceof ReplaceFragment);
        // Replacing the foreground with a picked photo swaps the photo straight in, with no crop
        // step.
        click(R.id.btn_force_ground);
        pick(Color.GREEN, Color.GREEN);
        assertEquals(Color.GREEN, pip.getBitmapImage().getPixel(1, 1));
        click(R.id.btn_replace);
        click(R.id.btn_back_round);
        pick(Color.YELLOW, Color.YELLOW);
        // Replacing the background goes through the crop screen; saving it returns to the editor
        // with the new background behind the photo.
        assertTrue(panel(R.id.content_main) instanceof CropFragment);
        click(R.id.btn_save);
        assertTrue(panel(R.id.content_main) instanceof PipFragment);
        Bitmap background = pip.getBitmapBackgroundBlured();
        assertEquals(Color.YELLOW, background.getPixel(background.getWidth() / 2, background.getHeight() / 2));
    }

    @Test
    public void foregroundThatFailsToDecodeKeepsThePhotoToFilter() throws Exception {
        click(R.id.btn_replace);
        click(R.id.btn_force_ground);
        File broken = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "broken.png");
        // Three bytes that no image decoder accepts, so the picked file cannot become a bitmap.
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        answer(broken);
        // Pixel (1, 1) lies in the red left half, so the photo from open is still in place.
        assertEquals(Color.RED, pip.getBitmapImage().getPixel(1, 1));
        click(R.id.btn_pip_filter);
        click(R.id.btn_force_ground);
        assertTrue(panel(R.id.content_main) instanceof FilterFragment);
    }

    @Test
    public void filtersPhotoAndBackground() throws Exception {
        int[] targets = {R.id.btn_force_ground, R.id.btn_back_round};
        for (int target : targets) {
            click(R.id.btn_pip_filter);
            click(target);
            assertTrue(panel(R.id.content_main) instanceof FilterFragment);
            // The black and white group's first preset.
            ((ViewGroup) activity.findViewById(R.id.filter_groups)).getChildAt(1).performClick();
            ((ViewGroup) activity.findViewById(R.id.filter_presets)).getChildAt(0).performClick();
            click(R.id.btn_filter_save);
            // Polls for up to 300 rounds of 10 ms, about 3 seconds, until PipFragment is back in
            // the main container. It stops early once it appears; if it never does, the assertions
            // below decide.
            for (int i = 0; i < 300 && !(panel(R.id.content_main) instanceof PipFragment); i++) {
                Thread.sleep(10);
                idle();
            }
        }
        for (int pixel : new int[]{pip.getBitmapImage().getPixel(1, 1), pip.getBitmapBackgroundBlured().getPixel(1, 1)}) {
            // A grey pixel has equal red, green and blue, which both the photo and the blurred
            // background must show after the black and white preset.
            assertEquals(Color.red(pixel), Color.green(pixel));
            assertEquals(Color.green(pixel), Color.blue(pixel));
        }
    }

    private StickerItem addSticker() {
        click(R.id.btn_pip_sticker);
        // Opens the first sticker group, then picks that group's first sticker.
        tap(activity.findViewById(R.id.sticker_rview), 0, R.id.btn_icon_sticker);
        tap(activity.findViewById(R.id.recycle_sticker_child), 0, R.id.img_icon);
        // Read before Done, while the new sticker is still the current one.
        StickerItem sticker = pip.getCurrentSticker();
        click(R.id.btn_done);
        return sticker;
    }

    @Test
    public void stickerAddSelectEditAndDelete() {
        StickerItem sticker = addSticker();
        assertTrue(sticker instanceof ImageSticker);
        assertNull(panel(R.id.pip_bottom));
        // mapCorner maps a point given in the sticker's own -1 to 1 coordinates onto the view, so
        // (0, 0) is the point this test drags and later touches.
        float[] centre = sticker.mapCorner(0, 0);
        touch(MotionEvent.ACTION_DOWN, centre[0], centre[1]);
        touch(MotionEvent.ACTION_MOVE, centre[0] + 10, centre[1]);
        touch(MotionEvent.ACTION_UP, centre[0] + 10, centre[1]);
        assertEquals(centre[0] + 10, sticker.mapCorner(0, 0)[0], 0.1);
        idle();
        assertTrue(panel(R.id.pip_bottom) instanceof EditerFragment);
        RecyclerView tools = activity.findViewById(R.id.editer_rview);
        // Turns, moves and zooms: each one moves the sticker's corner.
        for (int tool = 1; tool <= 8; tool++) {
            float[] before = sticker.mapCorner(1, 1);
            tap(tools, tool, R.id.btn_editer_icon);
            float[] after = sticker.mapCorner(1, 1);
            assertTrue(Math.abs(after[0] - before[0]) + Math.abs(after[1] - before[1]) > 1);
        }
        // Tool 0 opens the opacity panel, whose seek bar is set here; pressing back closes it
        // again.
        tap(tools, 0, R.id.btn_editer_icon);
        ((SeekBar) activity.findViewById(R.id.seekbar_opacity)).setProgress(80);
        assertEquals(100, sticker.getOpacity());
        activity.onBackPressed();
        idle();
        float[] flip = sticker.mapCorner(1, -1);
        // A touch at corner (1, -1) mirrors the sticker: afterwards corner (-1, -1) sits at the x
        // where (1, -1) was.
        touch(MotionEvent.ACTION_DOWN, flip[0], flip[1]);
        assertEquals(flip[0], sticker.mapCorner(-1, -1)[0], 0.1);
        float[] delete = sticker.mapCorner(-1, -1);
        // A touch at corner (-1, -1) deletes the sticker: there is no current sticker, the list is
        // empty, and once idle the panel closes.
        touch(MotionEvent.ACTION_DOWN, delete[0], delete[1]);
        assertNull(pip.getCurrentSticker());
        assertTrue(pip.getStickerViewList().isEmpty());
        idle();
        assertNull(panel(R.id.pip_bottom));
    }

    private Fragment textPage(Class<?> type) {
        // Among the bottom panel's child fragments, this returns the first of the given type whose
        // view is laid out with a non-zero width, and null if there is none.
        for (Fragment page : panel(R.id.pip_bottom).getChildFragmentManager().getFragments()) {
            if (type.isInstance(page) && page.getView() != null && page.getView().getWidth() > 0) {
                return page;
            }
        }
        return null;
    }

    @Test
    public void textTypedStyledAndDone() {
        click(R.id.btn_pip_text);
        assertTrue(panel(R.id.pip_bottom) instanceof StickerTextFragment);
        StickerText text = (StickerText) pip.getCurrentSticker();
        // A new text sticker starts with this default text, and typing into the field changes it
        // at once.
        assertEquals("Enter text", text.getText());
        ((EditText) activity.findViewById(R.id.txt_sticker)).setText("Hi");
        assertEquals("Hi", text.getText());
        MaterialTabs tabs = activity.findViewById(R.id.material_tabs);
        tabs.getChildAt(1).performClick();
        idle();
        float width = text.getWidth();
        tap((RecyclerView) textPage(FontOptionFragment.class).getView(), 1, R.id.btn_font);
        // Font 1 changes the text's measured width, showing that the new typeface took effect.
        assertNotEquals(width, text.getWidth(), 0.1);
        tabs.getChildAt(2).performClick();
        idle();
        View settings = textPage(TextSettingFragment.class).getView();
        tap(settings.findViewById(R.id.recycle_view), 2, R.id.btn_color);
        // Colour item 2 draws the text in 0xFFF44336. Picking pattern 0 afterwards leaves no exact
        // pixels of that colour.
        assertTrue(countColour(drawPip(), 0xFFF44336, 0) > 0);
        tap(settings.findViewById(R.id.recycle_view_pattenr), 0, R.id.img_pattern_1);
        assertEquals(0, countColour(drawPip(), 0xFFF44336, 0));
        ((DiscreteSeekBar) settings.findViewById(R.id.sb_size_text)).setProgress(30);
        assertEquals(44, text.getTextSize());
        ((DiscreteSeekBar) settings.findViewById(R.id.sb_padding_text)).setProgress(12);
        assertEquals(12, text.getPadding());
        tabs.getChildAt(3).performClick();
        idle();
        // The fourth tab closes the text panel and shows the banner again.
        assertNull(panel(R.id.pip_bottom));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.function_banner).getVisibility());
    }

    /** How many pixels are within the tolerance of the colour on each channel. */
    private static int countColour(Bitmap bitmap, int colour, int tolerance) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                // Each of red, green and blue must be within the tolerance; alpha is ignored. With
                // a tolerance of 0 only exact RGB matches count.
                count += Math.abs(Color.red(pixel) - Color.red(colour)) <= tolerance
                        && Math.abs(Color.green(pixel) - Color.green(colour)) <= tolerance
                        && Math.abs(Color.blue(pixel) - Color.blue(colour)) <= tolerance ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void savesFrameStickerAndTextThenPreviews() throws Exception {
        click(R.id.btn_sub_pip);
        int last = pip.entityFactory.getCount() - 1;
        tap(activity.findViewById(R.id.recycler_pip), last, R.id.img_frame);
        click(R.id.btn_done);
        addSticker();
        click(R.id.btn_pip_text);
        ((EditText) activity.findViewById(R.id.txt_sticker)).setText("Hi");
        ((MaterialTabs) activity.findViewById(R.id.material_tabs)).getChildAt(3).performClick();
        idle();
        // Reports external storage as mounted, with 1000 blocks that are all free and available,
        // before saving.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        click(R.id.btn_pip_save);
        assertTrue(panel(R.id.content_main) instanceof PreviewFragment);
        // Expects the first file listed in the save folder to be the picture just saved.
        File[] saved = new File(MainActivity.saveFolderPath).listFiles();
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        // The frame art's coordinates are scaled to the saved picture's. If the art is 600 pixels
        // wide and the picture 1200, s is 2, and the point (x + 10, y + 10) becomes (2x + 20, 2y +
        // 20).
        float s = picture.getWidth() / (float) frameArt(last).getWidth();
        EntityConfig config = pip.entityFactory.getEntity(last);
        // Above the sticker, in the window: the photo's red half; left of the window: the frame.
        assertColour(Color.RED, picture.getPixel((int) ((config.x + 10) * s), (int) ((config.y + 10) * s)));
        // Eight pixels left of the window, the saved picture must match the frame art's own colour
        // there.
        assertColour(frameArt(last).getPixel((int) config.x - 8, 150), picture.getPixel((int) ((config.x - 8) * s), (int) (150 * s)));
        // The sticker (red 0xE53935) in the middle of the view and the white text above it.
        int middle = picture.getWidth() / 2;
        assertColour(0xFFE53935, picture.getPixel(middle - 20, middle + 30));
        assertTrue(countColour(picture, Color.WHITE, 16) > 10);
    }

    private void backCloses(int container) {
        // Requires the panel to be open first, so each pass checks that back really closed
        // something.
        assertNotNull(panel(container));
        activity.onBackPressed();
        idle();
        assertNull(panel(container));
    }

    @Test
    public void backClosesEachPanelThenAsksToExit() throws Exception {
        // Pairs of the button that opens a panel and the container the panel appears in.
        int[][] panels = {{R.id.btn_sub_pip, R.id.pip_bottom}, {R.id.btn_replace, R.id.container_menu_replace},
                {R.id.btn_pip_sticker, R.id.pip_bottom}, {R.id.btn_pip_text, R.id.pip_bottom}};
        for (int[] button : panels) {
            click(button[0]);
            backCloses(button[1]);
        }
        StickerItem sticker = addSticker();
        float[] centre = sticker.mapCorner(0, 0);
        touch(MotionEvent.ACTION_DOWN, centre[0], centre[1]);
        touch(MotionEvent.ACTION_UP, centre[0], centre[1]);
        idle();
        tap(activity.findViewById(R.id.editer_rview), 0, R.id.btn_editer_icon);
        assertTrue(panel(R.id.pip_bottom) instanceof OpacityFragment);
        activity.onBackPressed();
        idle();
        // Back from the opacity panel returns to the sticker editor instead of closing it, and a
        // second back closes the editor.
        assertTrue(panel(R.id.pip_bottom) instanceof EditerFragment);
        backCloses(R.id.pip_bottom);
        click(R.id.btn_replace);
        click(R.id.btn_back_round);
        pick(Color.YELLOW, Color.YELLOW);
        assertTrue(panel(R.id.content_main) instanceof CropFragment);
        // Back on the crop screen returns to the editor without a separate save step.
        activity.onBackPressed();
        idle();
        assertTrue(panel(R.id.content_main) instanceof PipFragment);
        // With no panel left, back shows the exit dialog, and its positive button finishes the
        // activity.
        activity.onBackPressed();
        idle();
        DialogFragment exit = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ExitDialog");
        ((AlertDialog) exit.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    private static void assertColour(int expected, int actual) {
        // Each colour channel may differ by up to 24, which covers compression and scaling in the
        // saved picture; alpha is not compared.
        assertEquals(Color.red(expected), Color.red(actual), 24);
        assertEquals(Color.green(expected), Color.green(actual), 24);
        assertEquals(Color.blue(expected), Color.blue(actual), 24);
    }
}
