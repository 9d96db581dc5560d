/*
 * Keeps an ordered list of CollageItems, draws them in that order and outlines the selected one
 * with its two controls. A touch first checks the selected item's delete control and transform
 * handle, then picks the topmost item under the finger. Later moves either translate that item or
 * rotate and scale it around its centre, and its listener hears of removals, touches,
 * deselections, clicks and changes. Typed text reaches the selected item only when it is a
 * TextItem.
 */
package com.soltara.photoeditor.custom.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The sticker and text layer over the photo. It takes the size of the photo as the sibling
 * ImageView shows it (fit centre), so view coordinates scale to photo pixels by one factor. A
 * touch selects the topmost item and drags it; the selected item has a delete control at its
 * first corner and a rotate/zoom handle at the opposite one. Typing goes into the selected text.
 */
public class CollageView extends View {
    /**
     * Drag translates the held item by each finger delta; transform, started on the handle,
     * rotates and scales it about its centre.
     */
    private static final int MODE_DRAG = 1;
    private static final int MODE_TRANSFORM = 2;

    /**
     * List order is drawing order, so the last item is on top, and hit testing walks the list
     * backwards to match.
     */
    private final ArrayList<CollageItem> listItem = new ArrayList<>();
    private CollageItem currentItem;
    /**
     * Set only while a gesture holds an item and cleared when it ends, whereas currentItem stays
     * selected between gestures.
     */
    private CollageItem touchedItem;
    private int mode;
    /**
     * Any ACTION_MOVE sets this, so even a tiny move turns the release into a change without a
     * click.
     */
    private boolean moved;
    private float lastX, lastY;
    private final float controlRadius;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp; touches within 1.5 times this, 18 dp, hit a control.
        controlRadius = 12 * getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 1.5f);
        borderPaint.setColor(Color.WHITE);
        // Focus in touch mode lets showKeyboard take focus, so key events and the input connection
        // reach this view.
        setFocusableInTouchMode(true);
    }

    public ArrayList<CollageItem> getListItem() {
        return listItem;
    }

    public CollageItem getCurrentItem() {
        return currentItem;
    }

    /** Adds the item centred in the view's width and in the given height. */
    public void addItem(CollageItem item, int viewHeight) {
        listItem.add(item);
        // Uses the laid-out width, so the item should be added after layout; e.g. width 1080, a
        // 200x100 bitmap and viewHeight 800 give a translation of (440, 350).
        item.getMatrix().setTranslate((getWidth() - item.getBitmap().getWidth()) / 2f, (viewHeight - item.getBitmap().getHeight()) / 2f);
        invalidate();
    }

    public void selectLast() {
        currentItem = listItem.isEmpty() ? null : listItem.get(listItem.size() - 1);
        invalidate();
    }

    public void deselectAll() {
        currentItem = null;
        invalidate();
    }

    public void refreshLayout() {
        requestLayout();
        invalidate();
    }

    /** Ends typing and draws the items as they are now. */
    public void refresh() {
        hideKeyboard();
        invalidate();
    }

    public void showKeyboard() {
        requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyboard() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
    }

    public void onKeyboardHidden() {
        clearFocus();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        Drawable photo = null;
        ViewGroup parent = (ViewGroup) getParent();
        // Takes the drawable of the first ImageView sibling that has one.
        for (int i = 0; i < parent.getChildCount() && photo == null; i++) {
            if (parent.getChildAt(i) instanceof ImageView) {
                photo = ((ImageView) parent.getChildAt(i)).getDrawable();
            }
        }
        if (photo != null && photo.getIntrinsicWidth() > 0 && photo.getIntrinsicHeight() > 0) {
            // Fit-centre scale: e.g. 1080x1500 available for a 4000x3000 photo gives min(0.27,
            // 0.5) = 0.27 and a 1080x810 view, so the layer covers exactly the shown photo.
            float scale = Math.min((float) width / photo.getIntrinsicWidth(), (float) height / photo.getIntrinsicHeight());
            width = Math.round(photo.getIntrinsicWidth() * scale);
            height = Math.round(photo.getIntrinsicHeight() * scale);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (CollageItem item : listItem) {
            item.draw(canvas);
        }
        if (currentItem == null) {
            return;
        }
        // The corners give a closed outline; the red circle with a cross at left-top is the delete
        // control and the blue circle at right-bottom is the transform handle, matching the hit
        // tests in onTouchEvent.
        float[] c = currentItem.getCorners();
        Path border = new Path();
        border.moveTo(c[0], c[1]);
        for (int i = 2; i < 8; i += 2) {
            border.lineTo(c[i], c[i + 1]);
        }
        border.close();
        canvas.drawPath(border, borderPaint);
        controlPaint.setColor(Color.RED);
        canvas.drawCircle(c[0], c[1], controlRadius, controlPaint);
        canvas.drawLine(c[0] - controlRadius / 2, c[1] - controlRadius / 2, c[0] + controlRadius / 2, c[1] + controlRadius / 2, borderPaint);
        canvas.drawLine(c[0] - controlRadius / 2, c[1] + controlRadius / 2, c[0] + controlRadius / 2, c[1] - controlRadius / 2, borderPaint);
        controlPaint.setColor(Color.BLUE);
        canvas.drawCircle(c[4], c[5], controlRadius, controlPaint);
    }

    private boolean near(float px, float py, float x, float y) {
        return Math.hypot(px - x, py - y) <= controlRadius * 1.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts fresh: no held item, no movement, and the down point as the
                // base for the first delta.
                touchedItem = null;
                moved = false;
                lastX = x;
                lastY = y;
                if (currentItem != null) {
                    float[] c = currentItem.getCorners();
                    // Delete is tested before the handle, so on an item small enough for both
                    // controls to overlap, delete wins.
                    if (near(c[0], c[1], x, y)) {
                        CollageItem removed = currentItem;
                        listItem.remove(removed);
                        currentItem = null;
                        invalidate();
                        if (removed.getListener() != null) {
                            removed.getListener().onItemRemoved(removed);
                        }
                        return true;
                    }
                    if (near(c[4], c[5], x, y)) {
                        touchedItem = currentItem;
                        mode = MODE_TRANSFORM;
                        return true;
                    }
                }
                for (int i = listItem.size() - 1; i >= 0 && touchedItem == null; i--) {
                    if (listItem.get(i).contains(x, y)) {
                        touchedItem = listItem.get(i);
                    }
                }
                if (touchedItem == null) {
                    // The listener decides whether the item stays selected.
                    if (currentItem != null && currentItem.getListener() != null) {
                        currentItem.getListener().onItemDeselected(currentItem);
                    }
                    // Returning false on a down means this view gets no further events of the
                    // gesture, and the selection is left as it was.
                    return false;
                }
                if (touchedItem.getListener() != null) {
                    touchedItem.getListener().onItemTouched(touchedItem);
                }
                currentItem = touchedItem;
                mode = MODE_DRAG;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchedItem == null) {
                    return false;
                }
                if (mode == MODE_DRAG) {
                    touchedItem.getMatrix().postTranslate(x - lastX, y - lastY);
                } else {
                    // Rotation is the change of the finger's angle about the centre and scale the
                    // ratio of its distances; e.g. with centre (100, 100), a move from (200, 100)
                    // to (100, 200) rotates 90 degrees at scale 1, and one to (300, 100) scales by
                    // 2.
                    float[] center = touchedItem.getCenter();
                    double before = Math.atan2(lastY - center[1], lastX - center[0]);
                    double after = Math.atan2(y - center[1], x - center[0]);
                    touchedItem.rotate((float) Math.toDegrees(after - before));
                    double distance = Math.hypot(lastX - center[0], lastY - center[1]);
                    // A previous point exactly on the centre has distance zero; the scale step is
                    // skipped then to avoid dividing by it.
                    if (distance > 0) {
                        touchedItem.scale((float) (Math.hypot(x - center[0], y - center[1]) / distance));
                    }
                }
                moved = true;
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (touchedItem != null && touchedItem.getListener() != null) {
                    if (!moved) {
                        touchedItem.getListener().onItemClicked(touchedItem);
                    }
                    // Every release of a held item reports a change, a click included.
                    touchedItem.getListener().onItemChanged(touchedItem, true);
                }
                touchedItem = null;
                return true;
            default:
                return touchedItem != null;
        }
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        return new BaseInputConnection(this, false) {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                // The committed text is appended to the end of the selected text.
                editText(text.toString(), 0);
                return true;
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Edits happen only at the end of the text, so afterLength is not used.
                editText("", beforeLength);
                return true;
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            editText("", 1);
            return true;
        }
        // Zero means the key produces no character, so such keys fall through to the default
        // handling.
        if (event.getUnicodeChar() != 0) {
            editText(String.valueOf((char) event.getUnicodeChar()), 0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Takes the last characters off the selected text and appends the typed ones. */
    private void editText(String typed, int deleted) {
        // With no selection or a sticker selected, typing is dropped.
        if (!(currentItem instanceof TextItem)) {
            return;
        }
        TextItem textItem = (TextItem) currentItem;
        String text = textItem.getText();
        // The clamp stops a delete longer than the text; e.g. "hello" with one deleted gives
        // "hell", and "ab" with five deleted leaves only the typed part. setText makes the
        // TextItem render again.
        textItem.setText(text.substring(0, Math.max(0, text.length() - deleted)) + typed);
        invalidate();
    }
}
