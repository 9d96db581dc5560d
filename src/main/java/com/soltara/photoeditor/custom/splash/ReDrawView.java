/*
 * Provides a base custom view that sets up one shared smoothed Paint and six Porter-Duff transfer
 * modes for subclasses to draw with. On every draw pass it refreshes the cached width, height and
 * bounds rectangle from the view's current size. It then hands the canvas to the subclass's
 * drawContent, so those fields are current inside that call.
 */
package com.soltara.photoeditor.custom.splash;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public abstract class ReDrawView extends View
{
    /**
     * One object reused across draws, so any setting a subclass changes carries into later passes.
     */
    protected Paint             paint              = new Paint();
    
    protected PorterDuffXfermode clearXfermode     = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    protected PorterDuffXfermode dstInXfermode     = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    protected PorterDuffXfermode xorXfermode     = new PorterDuffXfermode(PorterDuff.Mode.XOR);
    protected PorterDuffXfermode srcInXfermode     = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    protected PorterDuffXfermode dstOutXfermode     = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    protected PorterDuffXfermode srcOutXfermode     = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
    
    /**
     * Zero until the first onDraw, so they are not valid in constructors.
     */
    protected int viewWidth = 0;
    protected int viewHeight = 0;

    protected Rect bounds = new Rect();

    public ReDrawView(Context context) {
        super(context);
        initPaint();
    }

    public ReDrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public ReDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    
    private void initPaint(){
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // Clears the will-not-draw flag so that onDraw runs for this view.
        setWillNotDraw(false);

    }
    
    @Override
    protected void onDraw(Canvas canvas) {

    	viewWidth = getWidth();
        viewHeight = getHeight();
        bounds.set(0,0,viewWidth,viewHeight);
        
    	drawContent(canvas);
    }

	/**
	 * Called with bounds, viewWidth and viewHeight already set for this pass.
	 */
	public abstract void drawContent(Canvas canvas);
    	
}
