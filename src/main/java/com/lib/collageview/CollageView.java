/*
 * Fits the largest rectangle of the current width-to-height ratio into the view, maps the
 * template's cell outlines into it, cuts spacing between the cells and rounds their corners, then
 * paints the background, cells, frame ring and stickers in that order. relayout is the single
 * place where geometry is rebuilt, and every setter of ratio, template, spacing or corner, as well
 * as every size change, goes through it. A touch runs select on down; the first move past the
 * touch slop then chooses a drag or a swap, while a pinch zooms. Results reach the app as
 * CollageListener codes and OnItemListener calls, and both lists keep their own selected index.
 */
package com.lib.collageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import com.lib.collageview.helpers.svg.SVGItem;
import com.lib.collageview.listener.CollageListener;
import com.lib.collageview.photo.list.PhotoViewList;
import com.lib.collageview.photo.view.PhotoView;
import com.lib.collageview.sticker.BaseSticker;
import com.lib.collageview.sticker.StickerViewList;
import com.lib.collageview.sticker.text.TextSticker;
import com.lib.collageview.util.image.BitmapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lays a template's cells out on the largest rectangle of the chosen aspect ratio, with spacing
 * between the cells and rounded corners, and draws the background, the photos, the outer frame
 * and the stickers. A tap selects a sticker or a cell; a drag moves it, a pinch zooms it, and a
 * photo held still for a long press and then dragged onto another cell swaps with it.
 */
public class CollageView extends View {

    /**
     * Text-sticker selection and the deselection of any sticker arrive here; image-sticker
     * selection goes to CollageListener instead.
     */
    public interface OnItemListener {
        void onStickerClicked(int index);

        void onItemUnselected(int index);
    }

    /**
     * Codes passed to CollageListener.onCollageEvent, one per kind of tap or move; their meanings
     * are listed on that interface.
     */
    private static final int EVENT_IMAGE_STICKER = 258;
    private static final int EVENT_MOVING = 274;
    private static final int EVENT_PHOTO = 290;
    private static final int EVENT_EMPTY_PHOTO = 306;
    private static final int EVENT_NOTHING = -1;
    /** The widest spacing, as a share of the collage's shorter side. */
    private static final float MAX_GAP = 0.06f;
    /** The outer frame's width when there is no spacing, as a share of the shorter side. */
    private static final float FRAME_WIDTH = 0.03f;
    /**
     * Each zoom press scales by this factor, and zoom out uses its reciprocal, so one press in and
     * one out return to the same size.
     */
    private static final float ZOOM_STEP = 1.1f;
    /**
     * Arrow-button step in dp, converted to pixels with the display density on each press.
     */
    private static final float MOVE_STEP_DP = 10f;

    /**
     * TOUCH_NONE lasts until the finger leaves the touch slop; TOUCH_DRAG then moves the selection
     * live, while TOUCH_SWAP leaves it in place and acts only on ACTION_UP.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_DRAG = 1;
    private static final int TOUCH_SWAP = 2;

    /**
     * Cells in template slot order; relayout pairs cell i with the template's path i.
     */
    private final PhotoViewList photoViewList = new PhotoViewList();
    private final StickerViewList stickerViewList = new StickerViewList();
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Collage area in view coordinates; it stays empty until the view has a size, and drawCollage
     * draws nothing while it is empty.
     */
    private final RectF collageRect = new RectF();
    /**
     * Holds two rectangles filled even-odd, so only the band between the collage edge and its
     * inset copy is painted.
     */
    private final Path framePath = new Path();
    private final ScaleGestureDetector scaleDetector;
    private CollageListener collageListener;
    private OnItemListener onItemListener;
    private SVGItem svgItem;
    /** The template's own layout from setChangedLayout, which setChangedRatioLayout stretches. */
    private SVGItem templateItem;
    /**
     * Collage width divided by height.
     */
    private float ratio = 1f;
    /** 0 (none) to 1 (widest). */
    private float spacing = 0f;
    /** 0 (sharp) to 1 (half the cell's shorter side). */
    private float corner = 0f;

    /**
     * Gesture state: the down position and time decide the mode, and the last position gives each
     * drag's delta.
     */
    private int touchMode = TOUCH_NONE;
    private float downX, downY, lastX, lastY;
    private long downTime;

    public CollageView(Context context) {
        this(context, null);
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.WHITE);
        // The frame starts off, because drawCollage skips it while its colour is 0.
        framePaint.setColor(0);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setColor(Color.YELLOW);
        selectionPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        // A pinch zooms the selected sticker first, else the selected photo about its cell centre;
        // the sticker invalidates through its own scale, so only the photo branch calls invalidate
        // here.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                BaseSticker sticker = getCurrentSticker();
                PhotoView photo = photoViewList.getSelected();
                if (sticker != null) {
                    sticker.scale(detector.getScaleFactor());
                } else if (photo != null) {
                    photo.scale(detector.getScaleFactor(), detector.getScaleFactor());
                    invalidate();
                }
                return true;
            }
        });
    }

    /** The template group: 0x11 is 1:1, 0x34 is 3:4, 0x45 is 4:5. */
    public void setTypeCollage(int type) {
        // Any type other than 0x34 and 0x45 falls back to square.
        ratio = type == 0x34 ? 3f / 4 : type == 0x45 ? 4f / 5 : 1f;
        relayout();
    }

    public void setCollageListener(CollageListener collageListener) {
        this.collageListener = collageListener;
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    /**
     * Drops every cell; the next applyLayout adds empty cells back up to the template's slot
     * count.
     */
    public void resetLayout() {
        photoViewList.clear();
        unselectAll();
    }

    /** Another template; cells keep their photos by index, new cells start empty. */
    public void setChangedLayout(SVGItem svgItem) {
        templateItem = svgItem;
        applyLayout(svgItem);
    }

    /**
     * Grows or trims the cell list to the template's slot count, keeping existing cells and their
     * photos at the same indexes; surplus cells are removed from the end.
     */
    private void applyLayout(SVGItem svgItem) {
        this.svgItem = svgItem;
        while (photoViewList.size() < svgItem.getCount()) {
            photoViewList.add(new PhotoView());
        }
        while (photoViewList.size() > svgItem.getCount()) {
            photoViewList.remove(photoViewList.size() - 1);
        }
        relayout();
        invalidate();
    }

    /** A ratio (width / height) with the template drawn for it. */
    public void changeRatioLayout(SVGItem svgItem, float ratio) {
        // templateItem is left as it was, so a later setChangedRatioLayout returns to the layout
        // from setChangedLayout.
        this.ratio = ratio;
        applyLayout(svgItem);
    }

    /** A ratio (width / height) with the template's own layout stretched to it. */
    public void setChangedRatioLayout(float ratio) {
        this.ratio = ratio;
        // relayout stretches this template's design box with FILL, so the original slots are
        // distorted to the new ratio rather than redrawn for it.
        svgItem = templateItem;
        relayout();
        invalidate();
    }

    public RectF getCollageRect() {
        return collageRect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Collage geometry depends on the view size, so it is rebuilt here; setters called before
        // the first size only store their values, and this call applies them.
        relayout();
    }

    private void relayout() {
        float width = getWidth(), height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        // Uses the full width unless that would make the collage too tall; e.g. a 1080 x 1920 view
        // at ratio 3/4 gives min(1080, 1440) = 1080 wide and 1440 high, centred at (0, 240, 1080,
        // 1680).
        float collageWidth = Math.min(width, height * ratio);
        float collageHeight = collageWidth / ratio;
        collageRect.set((width - collageWidth) / 2, (height - collageHeight) / 2,
                (width + collageWidth) / 2, (height + collageHeight) / 2);
        float side = Math.min(collageWidth, collageHeight);
        // e.g. spacing 1 on a 1080 px shorter side gives a gap of 0.06 x 1080 = 64.8 px.
        float gap = spacing * MAX_GAP * side;

        // The frame is never thinner than the base width: 32.4 px on a 1080 side, or the gap when
        // the gap is wider.
        float frameWidth = Math.max(gap, FRAME_WIDTH * side);
        RectF inside = new RectF(collageRect);
        inside.inset(frameWidth, frameWidth);
        framePath.reset();
        framePath.setFillType(Path.FillType.EVEN_ODD);
        framePath.addRect(collageRect, Path.Direction.CW);
        framePath.addRect(inside, Path.Direction.CW);

        // Without a template only the frame ring exists.
        if (svgItem == null) {
            return;
        }
        RectF area = new RectF(collageRect);
        // Insetting by half a gap, together with the half gap cut from every cell edge below,
        // leaves outer cells a full gap from the collage edge, which matches the frame whenever
        // the gap is the wider of the two.
        area.inset(gap / 2, gap / 2);
        Matrix toView = new Matrix();
        toView.setRectToRect(new RectF(0, 0, svgItem.getWidth(), svgItem.getHeight()), area, Matrix.ScaleToFit.FILL);
        // These are copies, so transforming them leaves the template's own outlines untouched for
        // the next relayout.
        List<Path> paths = svgItem.getPaths();
        for (int i = 0; i < photoViewList.size(); i++) {
            Path path = paths.get(i);
            path.transform(toView);
            // Stroking the outline with width gap makes a band reaching gap/2 each side of the
            // edge; subtracting it shrinks the cell by gap/2, so two cells sharing an edge end up
            // one full gap apart.
            if (gap > 0) {
                Paint edge = new Paint();
                edge.setStyle(Paint.Style.STROKE);
                edge.setStrokeWidth(gap);
                Path band = new Path();
                edge.getFillPath(path, band);
                path.op(band, Path.Op.DIFFERENCE);
            }
            // Bounds are taken from the spaced outline before rounding; they size the corner
            // radius and centre the photo.
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            if (corner > 0) {
                Paint rounding = new Paint();
                // The radius is corner times half the cell's shorter side; e.g. corner 0.5 on a
                // 400 x 300 cell gives 75 px.
                rounding.setPathEffect(new CornerPathEffect(corner * Math.min(bounds.width(), bounds.height()) / 2));
                Path rounded = new Path();
                rounding.getFillPath(path, rounded);
                path = rounded;
            }
            // setLayout refits the photo, so every relayout resets any pan, zoom, flip or rotation
            // on each cell.
            photoViewList.get(i).setLayout(path, bounds);
        }
    }

    /** Spacing from the margin bar: value == max is none, value == min the widest. */
    public void setInnerBorder(int value, int min, int max) {
        // The bar is inverted: with min 0 and max 100, value 25 gives spacing 0.75, value 100
        // gives none, and equal bounds give none.
        spacing = max == min ? 0 : 1 - (value - min) / (float) (max - min);
        relayout();
        invalidate();
    }

    /** Corner rounding from the corner bar: value == min is sharp. */
    public void setRoundCorner(int value, int min, int max) {
        // e.g. min 0, max 100 and value 40 give 0.4; equal bounds give sharp corners.
        corner = max == min ? 0 : (value - min) / (float) (max - min);
        relayout();
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        // The shader is cleared first; a pattern set earlier would otherwise keep painting over
        // the colour.
        backgroundPaint.setShader(null);
        backgroundPaint.setColor(color);
        invalidate();
    }

    public int getBackgroundColor() {
        return backgroundPaint.getColor();
    }

    public void setBackgroundPattern(Bitmap pattern) {
        backgroundPaint.setShader(new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        invalidate();
    }

    /** 0 is no frame. */
    public void setFrameColor(int color) {
        framePaint.setShader(null);
        framePaint.setColor(color);
        invalidate();
    }

    public int getFrameBorderColor() {
        return framePaint.getColor();
    }

    public void setFramePattern(Bitmap pattern) {
        // With a shader the paint colour only contributes its alpha; an opaque, non-zero colour
        // also stops drawCollage from skipping the frame.
        framePaint.setColor(Color.BLACK);
        framePaint.setShader(new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        invalidate();
    }

    /**
     * Loads the files into the cells at the given positions, sampled to about width x height; a
     * null path empties the cell. A file that can't be decoded is reported to the listener.
     */
    public void loadPhotos(ArrayList<Integer> positions, ArrayList<String> paths, int width, int height) {
        // positions and paths are parallel lists matched by i; positions outside the cell list are
        // skipped.
        for (int i = 0; i < positions.size(); i++) {
            int position = positions.get(i);
            if (position < 0 || position >= photoViewList.size()) {
                continue;
            }
            PhotoView photoView = photoViewList.get(position);
            if (paths.get(i) == null) {
                photoView.resetPhoto();
                continue;
            }
            Bitmap bitmap = null;
            // Decoding exceptions and OutOfMemoryError are both caught, so one bad file leaves a
            // null bitmap and the loop goes on with the rest.
            try {
                bitmap = BitmapUtils.decodeFile(paths.get(i), width, height);
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (bitmap == null) {
                if (collageListener != null) {
                    collageListener.onPhotoLoadFailed(position);
                }
                continue;
            }
            photoView.setBitmap(bitmap);
            // setBitmap has already fitted the new photo; the cell then counts as unedited again.
            photoView.setEdited(false);
        }
        invalidate();
    }

    public PhotoViewList getPhotoViewList() {
        return photoViewList;
    }

    public StickerViewList getStickerViewList() {
        return stickerViewList;
    }

    public BaseSticker getCurrentSticker() {
        int index = stickerViewList.getSelectedIndex();
        return index < 0 ? null : stickerViewList.get(index);
    }

    public void setCurrentIndex(int index) {
        stickerViewList.setSelectedIndex(index);
        invalidate();
    }

    public void unselectAll() {
        photoViewList.setSelectedIndex(-1);
        stickerViewList.setSelectedIndex(-1);
        invalidate();
    }

    /** Adds the sticker and selects it, which is reported as a tap on it would be. */
    public void addSticker(BaseSticker sticker) {
        // Clearing the photo selection means drags and pinches act on the new sticker rather than
        // on a cell.
        stickerViewList.add(sticker);
        photoViewList.setSelectedIndex(-1);
        selectSticker(stickerViewList.size() - 1);
        invalidate();
    }

    private void selectSticker(int index) {
        stickerViewList.setSelectedIndex(index);
        // A TextSticker is reported to OnItemListener with its index; any other sticker is
        // reported to CollageListener as an image-sticker event.
        if (stickerViewList.get(index) instanceof TextSticker) {
            if (onItemListener != null) {
                onItemListener.onStickerClicked(index);
            }
        } else if (collageListener != null) {
            collageListener.onCollageEvent(EVENT_IMAGE_STICKER);
        }
    }

    public void rotatePhoto() {
        PhotoView photo = photoViewList.getSelected();
        if (photo != null) {
            photo.rotate(90);
            invalidate();
        }
    }

    public void flipPhotoHorizontal() {
        scalePhoto(-1, 1);
    }

    public void flipPhotoVertical() {
        scalePhoto(1, -1);
    }

    public void zoomInPhoto() {
        scalePhoto(ZOOM_STEP, ZOOM_STEP);
    }

    public void zoomOutPhoto() {
        scalePhoto(1 / ZOOM_STEP, 1 / ZOOM_STEP);
    }

    private void scalePhoto(float sx, float sy) {
        PhotoView photo = photoViewList.getSelected();
        if (photo != null) {
            photo.scale(sx, sy);
            invalidate();
        }
    }

    public void movePhotoLeft() {
        movePhoto(-1, 0);
    }

    public void movePhotoRight() {
        movePhoto(1, 0);
    }

    public void movePhotoUp() {
        movePhoto(0, -1);
    }

    public void movePhotoDown() {
        movePhoto(0, 1);
    }

    private void movePhoto(int x, int y) {
        PhotoView photo = photoViewList.getSelected();
        // e.g. density 3 gives 30 px per press.
        float step = MOVE_STEP_DP * getResources().getDisplayMetrics().density;
        if (photo != null) {
            photo.translate(x * step, y * step);
            invalidate();
        }
    }

    /** Draws the collage alone into a new bitmap as large as fits in maxWidth x maxHeight. */
    public void exportBitmap(int maxWidth, int maxHeight) {
        // Takes the largest uniform scale that fits both limits; e.g. a 1080 x 1440 collage and
        // 2048 x 2048 limits give min(1.896, 1.422) = 1.422 and a 1536 x 2048 bitmap.
        float scale = Math.min(maxWidth / collageRect.width(), maxHeight / collageRect.height());
        Bitmap bitmap = Bitmap.createBitmap(Math.round(collageRect.width() * scale),
                Math.round(collageRect.height() * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        // With the scale set first, each point is shifted by the collage's top-left and then
        // scaled, so collageRect lands at (0, 0) and fills the bitmap.
        canvas.translate(-collageRect.left, -collageRect.top);
        // false keeps the selection outlines out of the exported image.
        drawCollage(canvas, false);
        if (collageListener != null) {
            collageListener.onBitmapExported(bitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCollage(canvas, true);
    }

    private void drawCollage(Canvas canvas, boolean showSelection) {
        if (collageRect.isEmpty()) {
            return;
        }
        canvas.drawRect(collageRect, backgroundPaint);
        // Photos come first, then the frame over their outer edges, then the selected cell's
        // outline, then the stickers in list order so that the last is on top.
        for (PhotoView photoView : photoViewList) {
            photoView.draw(canvas);
        }
        if (framePaint.getColor() != 0) {
            canvas.drawPath(framePath, framePaint);
        }
        PhotoView selected = photoViewList.getSelected();
        if (showSelection && selected != null) {
            canvas.drawPath(selected.getPath(), selectionPaint);
        }
        for (int i = 0; i < stickerViewList.size(); i++) {
            stickerViewList.get(i).draw(canvas, showSelection && i == stickerViewList.getSelectedIndex());
        }
    }

    /**
     * Returns the first cell in list order whose region holds the point, or -1; regions follow the
     * spaced and rounded outlines, so taps in the gaps hit nothing.
     */
    private int cellAt(float x, float y) {
        for (int i = 0; i < photoViewList.size(); i++) {
            if (photoViewList.get(i).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the scale detector first, so a pinch is tracked even while the
        // switch ignores multi-finger moves.
        scaleDetector.onTouchEvent(event);
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                downTime = event.getEventTime();
                touchMode = TOUCH_NONE;
                // Selection is redone on each down, so a gesture acts on whatever lies under the
                // finger when it lands.
                select(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves with several fingers belong to the pinch and neither drag nor change the
                // mode.
                if (event.getPointerCount() > 1 || scaleDetector.isInProgress()) {
                    break;
                }
                // Decided once per gesture, on the first move past the slop: if the long-press
                // timeout has passed since down and a cell is selected with no sticker, the
                // gesture becomes a swap; otherwise it is a drag. A finger that rests on a photo
                // and then slides therefore swaps, while an immediate slide pans.
                if (touchMode == TOUCH_NONE && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    boolean held = event.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout();
                    touchMode = held && getCurrentSticker() == null && photoViewList.getSelected() != null ? TOUCH_SWAP : TOUCH_DRAG;
                }
                // Only drag mode moves anything during the gesture; in swap mode the photo stays
                // where it is until release.
                if (touchMode == TOUCH_DRAG) {
                    drag(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                int from = photoViewList.getSelectedIndex();
                int to = cellAt(x, y);
                // A swap needs a different cell under the lifting finger; a release over a gap,
                // outside the cells or on the same cell does nothing.
                if (touchMode == TOUCH_SWAP && to >= 0 && to != from) {
                    swapPhotos(from, to);
                }
                touchMode = TOUCH_NONE;
                break;
        }
        return true;
    }

    /** A tap: the top-most sticker under it, else the cell under it, else nothing. */
    private void select(float x, float y) {
        int oldSticker = stickerViewList.getSelectedIndex();
        // Scanned from last to first, the reverse of the draw order, so the topmost sticker wins.
        for (int i = stickerViewList.size() - 1; i >= 0; i--) {
            if (stickerViewList.get(i).contains(x, y)) {
                photoViewList.setSelectedIndex(-1);
                // Tapping the sticker that is already selected does not report it again.
                if (i != oldSticker) {
                    selectSticker(i);
                }
                invalidate();
                return;
            }
        }
        // Leaving a sticker reports its index to OnItemListener before any cell is selected.
        if (oldSticker >= 0) {
            stickerViewList.setSelectedIndex(-1);
            if (onItemListener != null) {
                onItemListener.onItemUnselected(oldSticker);
            }
        }
        int cell = cellAt(x, y);
        photoViewList.setSelectedIndex(cell);
        invalidate();
        if (collageListener != null) {
            // Reports a filled cell, an empty cell, or a tap that hit nothing.
            collageListener.onCollageEvent(cell < 0 ? EVENT_NOTHING
                    : photoViewList.get(cell).getBitmap() != null ? EVENT_PHOTO : EVENT_EMPTY_PHOTO);
        }
    }

    private void drag(float dx, float dy) {
        BaseSticker sticker = getCurrentSticker();
        PhotoView photo = photoViewList.getSelected();
        // A selected sticker takes priority over a selected cell, and EVENT_MOVING is sent only
        // when something has actually moved.
        if (sticker != null) {
            sticker.translate(dx, dy);
        } else if (photo != null) {
            photo.translate(dx, dy);
            invalidate();
        } else {
            return;
        }
        if (collageListener != null) {
            collageListener.onCollageEvent(EVENT_MOVING);
        }
    }

    /** The two cells trade their photos and backgrounds; each photo is fitted to its new cell. */
    private void swapPhotos(int from, int to) {
        // Swapping the PhotoView objects carries each cell's bitmap, background and edited flag;
        // relayout then gives each one the other slot's outline and refits its photo, which drops
        // any earlier pan or zoom.
        Collections.swap(photoViewList, from, to);
        // The selection follows the dragged photo to its new cell.
        photoViewList.setSelectedIndex(to);
        relayout();
        invalidate();
        if (collageListener != null) {
            collageListener.onPhotosSwapped(from, to);
        }
    }
}
