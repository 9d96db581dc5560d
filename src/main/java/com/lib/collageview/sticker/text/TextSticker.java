/*
 * Draws a collage text sticker into a bitmap of its own. Every setter stores its value on the
 * paint or in a field and then calls render. render lays the text out, draws it into a fresh
 * bitmap with the padding on all sides and asks the view to redraw. setStartPosition reads the
 * bitmap's height, so it belongs after the first render.
 */
package com.lib.collageview.sticker.text;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import com.lib.collageview.CollageView;
import com.lib.collageview.sticker.BaseSticker;

/**
 * A text sticker: the text, in its colour or pattern, size (sp), font and padding, is rendered
 * into the sticker's bitmap, which keeps its centre when the text changes.
 */
public class TextSticker extends BaseSticker {
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int textSize = 30;
    private int padding = 0;

    public TextSticker(CollageView collageView) {
        super(collageView);
        // Runs the sp-to-pixel conversion for the default size and renders the first bitmap.
        setTextSize(textSize);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        render();
    }

    public void setTextColor(int color) {
        textPaint.setShader(null);
        textPaint.setColor(color);
        render();
    }

    public void setTextPattern(Bitmap pattern) {
        textPaint.setShader(pattern == null ? null : new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        render();
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                collageView.getResources().getDisplayMetrics()));
        render();
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
        render();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        render();
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    /**
     * Centres the sticker horizontally, and vertically in the part of the screen above the
     * reserved height (screen coordinates), kept inside the collage.
     */
    public void setStartPosition(int screenHeight, float reservedHeight) {
        int[] location = new int[2];
        collageView.getLocationOnScreen(location);
        // The middle of the free part of the screen, made relative to the view by subtracting the
        // view's top on screen.
        float y = (screenHeight - reservedHeight) / 2 - location[1];
        RectF area = collageView.getCollageRect();
        // Clamps the centre so the bitmap stays inside the collage: with top 100, bottom 700 and
        // height 80, y ends up between 140 and 660.
        y = Math.max(area.top + bitmap.getHeight() / 2f, Math.min(area.bottom - bitmap.getHeight() / 2f, y));
        float[] centre = getCentre();
        // The horizontal centre is the view's, not the collage rectangle's.
        translate(collageView.getWidth() / 2f - centre[0], y - centre[1]);
    }

    private void render() {
        float width = StaticLayout.getDesiredWidth(text, textPaint);
        // One pixel wider than the measured text, so the layout never wraps it and lines break
        // only at newlines.
        StaticLayout layout = new StaticLayout(text, textPaint, (int) Math.ceil(width) + 1,
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        float[] oldCentre = getCentre();
        // Only a sticker that already had a bitmap is shifted back; with none, the matrix is left
        // as it is.
        boolean placed = bitmap != null;
        // Example: a 200 x 50 layout with padding 10 gives a 220 x 70 bitmap.
        bitmap = Bitmap.createBitmap(layout.getWidth() + 2 * padding, layout.getHeight() + 2 * padding,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(padding, padding);
        layout.draw(canvas);
        if (placed) {
            float[] centre = getCentre();
            matrix.postTranslate(oldCentre[0] - centre[0], oldCentre[1] - centre[1]);
        }
        collageView.invalidate();
    }
}
