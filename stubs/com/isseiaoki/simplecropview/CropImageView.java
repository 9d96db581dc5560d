// Stand-in for SimpleCropView's CropImageView (com.isseiaoki.simplecropview, not served): an image
// view with a crop frame over the image. Dragging inside the frame moves it, dragging a corner sizes
// it with the mode's ratio kept; getCroppedBitmap cuts the image under the frame (round in CIRCLE
// mode). load, crop and save are the library's Rx requests on content Uris.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Offers only some of the library's choices: four crop modes, two handle modes and one 90-degree
 * turn, where the library also has fixed ratios such as square and 4:3, a show-on-touch handle
 * mode and other turns.
 */
public class CropImageView extends ImageView {

    public enum CropMode {
        FIT_IMAGE, FREE, CIRCLE, CUSTOM
    }

    public enum ShowMode {
        SHOW_ALWAYS, NOT_SHOW
    }

    public enum RotateDegrees {
        ROTATE_90D(90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }
    }

    private static final int MOVE = 4;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private Bitmap bitmap;
    /** Where the image is drawn, fitted in the view. */
    private final RectF imageRect = new RectF();
    /** The crop frame in view coordinates, always inside imageRect. */
    private final RectF frame = new RectF();
    /** A frame to show once the image is laid out, as fractions of the image. */
    private RectF pendingFrame;
    private CropMode cropMode = CropMode.FREE;
    private int ratioX = 1, ratioY = 1;
    private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS;
    /** The corner being dragged (0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom), MOVE or -1. */
    private int touched = -1;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // The bitmap stays only in this field and is not passed to ImageView, so getDrawable gives
        // null here, unlike the library's view, which sets the image as its drawable.
        this.bitmap = bitmap;
        layoutImage();
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        resetFrame();
    }

    public void setCustomRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        setCropMode(CropMode.CUSTOM);
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
        invalidate();
    }

    public void rotateImage(RotateDegrees degrees) {
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees.value);
            setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    private void layoutImage() {
        imageRect.setEmpty();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap != null && w > 0 && h > 0) {
            float scale = Math.min(w / bitmap.getWidth(), h / bitmap.getHeight());
            float left = getPaddingLeft() + (w - bitmap.getWidth() * scale) / 2;
            float top = getPaddingTop() + (h - bitmap.getHeight() * scale) / 2;
            imageRect.set(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
        }
        resetFrame();
    }

    /** The frame's width over height in this mode, 0 for any. */
    private float frameRatio() {
        switch (cropMode) {
            case FIT_IMAGE:
                return imageRect.width() / imageRect.height();
            case CIRCLE:
                return 1;
            case CUSTOM:
                return (float) ratioX / ratioY;
            default:
                return 0;
        }
    }

    /** The biggest frame of the mode's ratio in the middle of the image, or the pending one. */
    private void resetFrame() {
        frame.set(imageRect);
        if (imageRect.isEmpty()) {
            return;
        }
        if (pendingFrame != null) {
            frame.set(imageRect.left + pendingFrame.left * imageRect.width(), imageRect.top + pendingFrame.top * imageRect.height(),
                    imageRect.left + pendingFrame.right * imageRect.width(), imageRect.top + pendingFrame.bottom * imageRect.height());
            pendingFrame = null;
        } else if (frameRatio() > 0) {
            float w = Math.min(imageRect.width(), imageRect.height() * frameRatio());
            float h = w / frameRatio();
            frame.set(imageRect.centerX() - w / 2, imageRect.centerY() - h / 2, imageRect.centerX() + w / 2, imageRect.centerY() + h / 2);
        }
        invalidate();
    }

    /** The frame as fractions of the image, or null before layout. */
    private RectF relativeFrame() {
        if (imageRect.isEmpty()) {
            return null;
        }
        return new RectF((frame.left - imageRect.left) / imageRect.width(), (frame.top - imageRect.top) / imageRect.height(),
                (frame.right - imageRect.left) / imageRect.width(), (frame.bottom - imageRect.top) / imageRect.height());
    }

    /** The frame in the image's pixels, or null before layout. */
    public RectF getActualCropRect() {
        RectF relative = relativeFrame();
        if (relative == null || bitmap == null) {
            return null;
        }
        return new RectF(relative.left * bitmap.getWidth(), relative.top * bitmap.getHeight(),
                relative.right * bitmap.getWidth(), relative.bottom * bitmap.getHeight());
    }

    public Bitmap getCroppedBitmap() {
        RectF relative = relativeFrame();
        return bitmap == null || relative == null ? null : cut(bitmap, relative);
    }

    private Bitmap cut(Bitmap source, RectF relative) {
        int left = Math.max(0, Math.round(relative.left * source.getWidth()));
        int top = Math.max(0, Math.round(relative.top * source.getHeight()));
        int width = Math.max(1, Math.min(source.getWidth(), Math.round(relative.right * source.getWidth())) - left);
        int height = Math.max(1, Math.min(source.getHeight(), Math.round(relative.bottom * source.getHeight())) - top);
        Bitmap cropped = Bitmap.createBitmap(source, left, top, width, height);
        if (cropMode != CropMode.CIRCLE) {
            return cropped;
        }
        Bitmap circle = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(new RectF(0, 0, width, height), circlePaint);
        circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cropped, 0, 0, circlePaint);
        return circle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || imageRect.isEmpty()) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(imageRect, Path.Direction.CW);
        if (cropMode == CropMode.CIRCLE) {
            outside.addOval(frame, Path.Direction.CW);
        } else {
            outside.addRect(frame, Path.Direction.CW);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xAA000000);
        canvas.drawPath(outside, paint);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        canvas.drawRect(frame, paint);
        if (handleShowMode == ShowMode.SHOW_ALWAYS) {
            paint.setStyle(Paint.Style.FILL);
            for (int corner = 0; corner < 4; corner++) {
                canvas.drawCircle(cornerX(corner), cornerY(corner), 7 * density, paint);
            }
        }
    }

    private float cornerX(int corner) {
        return corner % 2 == 0 ? frame.left : frame.right;
    }

    private float cornerY(int corner) {
        return corner < 2 ? frame.top : frame.bottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = frame.contains(x, y) ? MOVE : -1;
                for (int corner = 0; corner < 4; corner++) {
                    if (Math.hypot(x - cornerX(corner), y - cornerY(corner)) < 24 * density) {
                        touched = corner;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touched == MOVE) {
                    frame.offset(Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, x - lastX)),
                            Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, y - lastY)));
                } else if (touched >= 0) {
                    resizeFrame(touched, x, y);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = -1;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** Moves one corner to (x, y); the opposite corner stays, the image bounds and the ratio hold. */
    private void resizeFrame(int corner, float x, float y) {
        boolean left = corner % 2 == 0, top = corner < 2;
        float anchorX = left ? frame.right : frame.left, anchorY = top ? frame.bottom : frame.top;
        float maxW = left ? anchorX - imageRect.left : imageRect.right - anchorX;
        float maxH = top ? anchorY - imageRect.top : imageRect.bottom - anchorY;
        float min = 32 * density;
        float w = Math.max(Math.min(min, maxW), Math.min(maxW, Math.abs(x - anchorX)));
        float h = Math.max(Math.min(min, maxH), Math.min(maxH, Math.abs(y - anchorY)));
        float ratio = frameRatio();
        if (ratio > 0) {
            h = w / ratio;
            if (h > maxH) {
                h = maxH;
                w = h * ratio;
            }
        }
        float l = left ? anchorX - w : anchorX, t = top ? anchorY - h : anchorY;
        frame.set(l, t, l + w, t + h);
    }

    private Bitmap decode(Uri uri, int sampleSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inMutable = true;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    public LoadRequest load(Uri uri) {
        return new LoadRequest(uri);
    }

    public CropRequest crop(Uri uri) {
        return new CropRequest(uri);
    }

    public SaveRequest save(Bitmap bitmap) {
        return new SaveRequest(bitmap);
    }

    public class LoadRequest {
        private final Uri uri;
        private boolean useThumbnail;
        private RectF initialFrameRect;

        LoadRequest(Uri uri) {
            this.uri = uri;
        }

        /** Loads the image only as big as the view shows it. */
        public LoadRequest useThumbnail(boolean useThumbnail) {
            this.useThumbnail = useThumbnail;
            return this;
        }

        /** The frame to start with, in the image's pixels (as getActualCropRect gives it). */
        public LoadRequest initialFrameRect(RectF rect) {
            initialFrameRect = rect;
            return this;
        }

        public Completable executeAsCompletable() {
            return Completable.fromAction(() -> {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, bounds);
                }
                int sampleSize = 1;
                while (useThumbnail && Math.max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= Math.max(getWidth(), getHeight())) {
                    sampleSize *= 2;
                }
                final Bitmap loaded = decode(uri, sampleSize);
                final RectF relative = initialFrameRect == null ? null : new RectF(initialFrameRect.left / bounds.outWidth,
                        initialFrameRect.top / bounds.outHeight, initialFrameRect.right / bounds.outWidth, initialFrameRect.bottom / bounds.outHeight);
                post(() -> {
                    pendingFrame = relative;
                    setImageBitmap(loaded);
                });
            });
        }
    }

    public class CropRequest {
        private final Uri uri;

        CropRequest(Uri uri) {
            this.uri = uri;
        }

        /** Cuts the frame out of the full image at uri, or out of the shown image when uri is null. */
        public Single<Bitmap> executeAsSingle() {
            return Single.fromCallable(() -> cut(uri == null ? bitmap : decode(uri, 1), relativeFrame()));
        }
    }

    public class SaveRequest {
        private final Bitmap image;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;

        SaveRequest(Bitmap image) {
            this.image = image;
        }

        public SaveRequest compressFormat(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        public Single<Uri> executeAsSingle(final Uri uri) {
            return Single.fromCallable(() -> {
                try (OutputStream out = getContext().getContentResolver().openOutputStream(uri)) {
                    image.compress(format, 100, out);
                }
                return uri;
            });
        }
    }
}
