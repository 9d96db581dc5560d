/*
 * Loads an image file as a bitmap sized to a target box and turned upright by its EXIF
 * orientation. Each public load stores the rotation in a field. A sizing step then writes
 * targetWidth and targetHeight from the file header, and decodeScaled reads those fields, so the
 * three steps must run in that order for one path. Decoding picks a power-of-two sample size to
 * cut memory, then a matrix scales the sampled bitmap to the exact target and rotates it. Sizes
 * come from the unrotated header, so a 90° photo is fitted before it is turned.
 */
package com.soltara.photoeditor.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapLoader2 {
    /**
     * Holds the sampled decode from the last decodeScaled call, before the matrix scale and
     * rotation are applied.
     */
    private Bitmap sourceBitmap;
    /**
     * Output width in pixels before rotation, written by the sizing methods and read by
     * decodeScaled.
     */
    private int targetWidth;
    private int targetHeight;
    private Context context;
    /**
     * Degrees, one of 0, 90, 180 or 270, set by readRotation at the start of each load and applied
     * last in decodeScaled's matrix.
     */
    float rotation;

    public BitmapLoader2(Context context) {
        this.context = context;
    }

    // Scales the requested box down so that it keeps the image's aspect ratio.
    private void fitInside(String filePath, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(filePath, bounds);
        float originalRatio = (float) bounds.outWidth / (float) bounds.outHeight;
        float ratioW = 1.0f;
        float ratioH = 1.0f;

        // For a 4000x3000 file and a 1000x1000 box, the image ratio 1.333 exceeds the box ratio 1,
        // so ratioH = 0.75 and the target becomes 1000x750; a taller image shrinks the width
        // instead.
        if (originalRatio > ((float) width / (float) height)) {
            ratioH = (float) width / (float) height / originalRatio;
        } else {
            ratioW = originalRatio / ((float) width / (float) height);
        }

        targetHeight = (int) ((float) height * ratioH);
        targetWidth = (int) ((float) width * ratioW);
    }

    private void fitOutside(String filePath, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(filePath, bounds);
        float originalRatio = (float) bounds.outWidth / (float) bounds.outHeight;

        // Portrait files fill the width first and shrink both sides if the height overflows:
        // 3000x4000 in 600x600 gives 600x800, then 450x600. In the landscape branch, 4000x3000 in
        // 600x600 gives 600x450.
        if (originalRatio < 1.0f) {
            float scaledWidth = width;
            float scaledHeight = scaledWidth / originalRatio;
            if (scaledHeight > (float) height) {
                scaledWidth /= scaledHeight / (float) height;
                scaledHeight = height;
            }
            targetWidth = (int) scaledWidth;
            targetHeight = (int) scaledHeight;
        } else {
            if ((float) height * originalRatio > (float) width) {
                targetWidth = width;
                targetHeight = (int) ((float) height / ((originalRatio * (float) height) / (float) width));
            } else {
                targetWidth = (int) ((float) height * originalRatio);
                targetHeight = height;
            }
        }
    }

    private Bitmap decodeScaled(String filePath, int reqWidth, int reqHeight) {
        Bitmap result = null;
        int sampleSize = 1;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This pass reads only the dimensions; the stream is opened again below for the pixel
            // decode.
            FileInputStream in = new FileInputStream(filePath);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int width = options.outWidth;
            int height = options.outHeight;
            // Halve the sample size until the decoded width is close to the requested one.
            while (width / 2 > reqWidth) {
                width /= 2;
                height /= 2;
                sampleSize *= 2;
            }
            // Only the width drives the loop, and the height is halved with it so fx and fy stay
            // in proportion. For a 4000x3000 file with target 1000x750, the loop stops at
            // 2000x1500 with sampleSize 2, giving fx = fy = 0.5.
            float fx = (float) reqWidth / (float) width;
            float fy = (float) reqHeight / (float) height;

            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inSampleSize = sampleSize;
            // Turning off density scaling keeps the decoded size equal to the width and height
            // computed above, so fx and fy are correct.
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            in = new FileInputStream(filePath);
            this.sourceBitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            // An undecodable file returns null here, before any matrix work.
            if (this.sourceBitmap == null) {
                return null;
            } else {
                // Scale is applied before rotation, so the output is the target box turned: a 90°
                // photo with target 1000x750 comes out 750x1000.
                Matrix m = new Matrix();
                m.postScale(fx, fy);
                m.postRotate(rotation);

                result = Bitmap.createBitmap(this.sourceBitmap, 0, 0, this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight(), m, true);
            }
        } catch (FileNotFoundException e1) {
            // A file that cannot be opened shows a toast and falls through to return null; other
            // I/O errors are only logged and also return null.
            Toast.makeText(context, "Image format not supported...please choose other image...", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public Bitmap loadWithMaxSize(String filePath, int maxSize) {
        // Rotation and target size must both be set before decodeScaled reads them.
        rotation = readRotation(filePath);
        computeFitSize(filePath, maxSize);
        return decodeScaled(filePath, targetWidth, targetHeight);
    }

    public Bitmap loadWithBounds(String filePath, int width, int height) {
        rotation = readRotation(filePath);
        fitInside(filePath, width, height);
        return decodeScaled(filePath, targetWidth, targetHeight);
    }

    /**
     * Mirrored orientations, other unlisted values and files whose EXIF cannot be read all fall
     * back to 0.
     */
    private float readRotation(String filePath) {
        int exifOrientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface ei = new ExifInterface(filePath);
            exifOrientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                return 0;
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
        }
        return 0;
    }

    // Fits the longer side of the image to maxSize.
    private void computeFitSize(String filePath, int maxSize) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, bounds);
        float originalRatio = (float) bounds.outWidth / (float) bounds.outHeight;
        // A 4000x3000 file with maxSize 1024 gives 1024x768; a square image takes the else branch
        // and gets maxSize on both sides.
        if (originalRatio > 1.0f) {
            targetWidth = maxSize;
            targetHeight = (int) ((float) maxSize / originalRatio);
        } else {
            targetHeight = maxSize;
            targetWidth = (int) ((float) maxSize * originalRatio);
        }
    }
}
