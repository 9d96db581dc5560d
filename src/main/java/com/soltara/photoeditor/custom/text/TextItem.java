package com.soltara.photoeditor.custom.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;

/**
 * Text drawn into its own bitmap: the lines of the text in the text paint (colour or pattern
 * shader, typeface), with the padding around them. Size and padding are in sp and dp units.
 */
public class TextItem extends CollageItem {
    private String text = "";
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private float textSize = 22;
    private float padding = 0;
    private Bitmap bitmap;
    private boolean dirty = true;

    public TextItem(CollageView collageView) {
        super(collageView);
        setTextSize(22);
    }

    @Override
    public ItemType getType() {
        return ItemType.TEXT;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        dirty = true;
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    public void setColor(int color) {
        textPaint.setColor(color);
        dirty = true;
    }

    public void setShader(Shader shader) {
        textPaint.setShader(shader);
        dirty = true;
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        dirty = true;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(int size) {
        textSize = size;
        textPaint.setTextSize(size * collageView.getResources().getDisplayMetrics().scaledDensity);
        dirty = true;
    }

    public float getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
        dirty = true;
    }

    /** Renders again when something changed; the item keeps its centre when its size changes. */
    @Override
    public Bitmap getBitmap() {
        if (dirty) {
            dirty = false;
            String[] lines = text.split("\n", -1);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            float lineHeight = metrics.descent - metrics.ascent;
            float pad = padding * collageView.getResources().getDisplayMetrics().density;
            // An empty text keeps the width of one em, so the box where typing lands shows.
            float width = textPaint.getTextSize();
            for (String line : lines) {
                width = Math.max(width, textPaint.measureText(line));
            }
            Bitmap rendered = Bitmap.createBitmap((int) Math.ceil(width + 2 * pad),
                    (int) Math.ceil(lineHeight * lines.length + 2 * pad), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(rendered);
            for (int i = 0; i < lines.length; i++) {
                canvas.drawText(lines[i], pad, pad + i * lineHeight - metrics.ascent, textPaint);
            }
            if (bitmap != null) {
                matrix.preTranslate((bitmap.getWidth() - rendered.getWidth()) / 2f, (bitmap.getHeight() - rendered.getHeight()) / 2f);
            }
            bitmap = rendered;
        }
        return bitmap;
    }
}
