package com.soltara.photoeditor.custom.flares;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view that tells where in it the image is drawn. */
public class TagImageView extends AppCompatImageView {
    public TagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The rect of the drawn image in view coordinates; empty while there is no image. */
    public RectF getDrawImageRect() {
        RectF rect = new RectF();
        if (getDrawable() != null) {
            rect.set(getDrawable().getBounds());
            getImageMatrix().mapRect(rect);
            rect.offset(getPaddingLeft(), getPaddingTop());
        }
        return rect;
    }
}
