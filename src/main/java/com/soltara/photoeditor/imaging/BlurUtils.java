/*
 * Produces blurred bitmaps from a view's drawing cache or from any bitmap. blurView captures the
 * view and hands the capture to blurBitmap. blurBitmap shrinks and tints it into a new ARGB_8888
 * bitmap, then blurs it with the RenderScript blur intrinsic on API 18 and up. It uses the Java
 * stackBlur instead when that API is absent or RenderScript throws, and finally scales the result
 * back to the requested size. Every step reads its size, radius, divisor and tint from one
 * BlurOptions.
 */
package com.soltara.photoeditor.imaging;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

public class BlurUtils {

    /**
     * The cache is destroyed right after being enabled so getDrawingCache builds a fresh capture
     * of the current view content rather than returning an older one. The capture is recycled once
     * blurred because blurBitmap has already drawn it into its own bitmap. The result is null
     * whenever blurBitmap returns null.
     */
    public static Bitmap blurView(View view, BlurOptions blurOptions) {
        view.setDrawingCacheEnabled(true);
        view.destroyDrawingCache();
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        Bitmap drawingCache = view.getDrawingCache();
        Bitmap blurBitmap = blurBitmap(view.getContext(), drawingCache, blurOptions);
        drawingCache.recycle();
        return blurBitmap;
    }

    /**
     * Returns a new bitmap of blurOptions.width by blurOptions.height, or null when
     * SizeUtils.isInvalid rejects the reduced size. The source bitmap is only read, and its own
     * dimensions play no part in the output size.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, BlurOptions blurOptions) {
        Bitmap blurBitmap;
        // scale is an integer divisor, so a scale of 0 throws ArithmeticException here. Example:
        // 1080 by 1920 with scale 4 gives a 270 by 480 working bitmap, sixteen times fewer pixels
        // to blur.
        int scaledWidth = blurOptions.width / blurOptions.scale;
        int scaledHeight = blurOptions.height / blurOptions.scale;
        if (SizeUtils.isInvalid(new int[]{scaledWidth, scaledHeight})) {
            return null;
        }
        Bitmap scaledBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        float factor = 1.0f / blurOptions.scale;
        // Scaling the canvas by 1/scale draws the source shrunk by the same divisor, so a source
        // of exactly width by height fills the small bitmap; anything larger is cut off at the
        // right and bottom.
        canvas.scale(factor, factor);
        Paint paint = new Paint();
        // FILTER_BITMAP_FLAG makes the downscale sample with filtering instead of picking nearest
        // pixels, which reduces aliasing before the blur.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // SRC_ATOP composites tintColor over each drawn pixel while keeping that pixel's alpha, so
        // the tint only covers where the source has coverage.
        paint.setColorFilter(new PorterDuffColorFilter(blurOptions.tintColor, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        // ScriptIntrinsicBlur needs API 18. RSRuntimeException covers RenderScript failing at run
        // time and also setRadius rejecting a radius outside (0, 25], so such radii fall back to
        // stackBlur.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                blurBitmap = renderScriptBlur(context, scaledBitmap, blurOptions.radius);
            } catch (RSRuntimeException e) {
                blurBitmap = stackBlur(scaledBitmap, blurOptions.radius, true);
            }
        } else {
            // stackBlur runs in place here, so scaledBitmap itself becomes the blurred bitmap,
            // just as in the RenderScript branch.
            blurBitmap = stackBlur(scaledBitmap, blurOptions.radius, true);
        }
        // With scale 1 the working bitmap already has the final size, so it is returned without
        // another copy.
        if (blurOptions.scale == 1) {
            return blurBitmap;
        }
        // The enlargement is filtered to smooth the result; the small bitmap is recycled because
        // only the scaled copy leaves this method.
        Bitmap fullSizeBitmap = Bitmap.createScaledBitmap(blurBitmap, blurOptions.width, blurOptions.height, true);
        blurBitmap.recycle();
        return fullSizeBitmap;
    }

    /**
     * Blurs bitmap in place on the RenderScript runtime and returns the same object. Element U8_4
     * matches the four 8-bit channels of the ARGB_8888 bitmap made by blurBitmap. The finally
     * block destroys each object that was created, whether the blur finished or threw, before the
     * caller falls back to stackBlur.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static Bitmap renderScriptBlur(Context context, Bitmap bitmap, int radius) throws RSRuntimeException {
        ScriptIntrinsicBlur scriptIntrinsicBlur = null;
        Allocation input = null;
        Allocation output = null;
        RenderScript renderScript = null;
        try {
            renderScript = RenderScript.create(context);
            renderScript.setMessageHandler(new RenderScript.RSMessageHandler());
            input = Allocation.createFromBitmap(renderScript, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            // The output allocation takes the input's type, so the intrinsic writes one output
            // cell for each input cell.
            output = Allocation.createTyped(renderScript, input.getType());
            scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            scriptIntrinsicBlur.setInput(input);
            scriptIntrinsicBlur.setRadius(radius);
            scriptIntrinsicBlur.forEach(output);
            // Copying back overwrites the pixels of the caller's bitmap.
            output.copyTo(bitmap);
            return bitmap;
        } finally {
            if (renderScript != null) {
                renderScript.destroy();
            }
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            if (scriptIntrinsicBlur != null) {
                scriptIntrinsicBlur.destroy();
            }
        }
    }

    // Stack blur over the RGB channels, keeping each pixel's alpha
    public static Bitmap stackBlur(Bitmap bitmap, int radius, boolean inPlace) {
        // With inPlace false the blur works on a mutable copy and the input stays unchanged. The
        // copy is made before the radius check, so a radius below 1 returns null in both modes.
        Bitmap result;
        if (inPlace) {
            result = bitmap;
        } else {
            result = bitmap.copy(bitmap.getConfig(), true);
        }
        if (radius < 1) {
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        int size = width * height;
        int[] pixels = new int[size];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        int widthMax = width - 1;
        int heightMax = height - 1;
        // div is the window width: radius pixels on each side plus the center.
        int div = radius + radius + 1;
        int[] red = new int[size];
        int[] green = new int[size];
        int[] blue = new int[size];
        int[] minIndex = new int[Math.max(width, height)];
        // halfDiv equals radius + 1, and divSum is the total of the triangular weights radius + 1
        // - |k|. For radius 2 the weights are 1, 2, 3, 2, 1 and divSum is 9.
        int halfDiv = (div + 1) >> 1;
        int divSum = halfDiv * halfDiv;
        int tableSize = divSum * 256;
        int[] divTable = new int[tableSize];
        // divTable turns a weighted sum into its average by lookup. A sum reaches at most 255 *
        // divSum, which is below tableSize, so each index stays in range.
        for (int n = 0; n < tableSize; n++) {
            divTable[n] = n / divSum;
        }
        // stack is a ring buffer of the div RGB entries currently in the window; the slot at
        // stackPointer holds the center pixel.
        int[][] stack = new int[div][3];
        int radiusPlusOne = radius + 1;
        int yIndex = 0;
        int yOffset = 0;
        // First pass: blur each row horizontally into red, green and blue, reading colors from
        // pixels.
        for (int y = 0; y < height; y++) {
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            // Primes the window for x = 0. Positions left of the row clamp to column 0 and those
            // right of it clamp to widthMax, so edges repeat the border pixel. The out sums
            // collect the center and left half (k <= 0), the in sums the right half.
            for (int k = -radius; k <= radius; k++) {
                int pixel = pixels[yIndex + Math.min(widthMax, Math.max(k, 0))];
                int[] entry = stack[k + radius];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                int weight = radiusPlusOne - Math.abs(k);
                redSum += entry[0] * weight;
                greenSum += entry[1] * weight;
                blueSum += entry[2] * weight;
                if (k > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
            }
            int stackPointer = radius;
            // Each step emits the average, then slides the window right by one. Subtracting the
            // out sum lowers every left-half weight by one, and the oldest entry leaves the out
            // sum. Its slot is refilled with the pixel at x + radius + 1, and adding the in sum
            // raises every right-half weight. Finally the new center moves from the in sum to the
            // out sum, keeping each sum equal to the weighted window without rescanning it.
            for (int x = 0; x < width; x++) {
                red[yIndex] = divTable[redSum];
                green[yIndex] = divTable[greenSum];
                blue[yIndex] = divTable[blueSum];
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;
                // (stackPointer - radius + div) % div is the oldest, leftmost slot; adding div
                // keeps the operand non-negative.
                int[] entry = stack[(stackPointer - radius + div) % div];
                redOutSum -= entry[0];
                greenOutSum -= entry[1];
                blueOutSum -= entry[2];
                // The clamped column of the incoming pixel depends only on x, so it is computed on
                // the first row and reused for every later row.
                if (y == 0) {
                    minIndex[x] = Math.min(x + radius + 1, widthMax);
                }
                // yOffset is the index of the current row's first pixel.
                int pixel = pixels[yOffset + minIndex[x]];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                redInSum += entry[0];
                greenInSum += entry[1];
                blueInSum += entry[2];
                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;
                stackPointer = (stackPointer + 1) % div;
                entry = stack[stackPointer % div];
                redOutSum += entry[0];
                greenOutSum += entry[1];
                blueOutSum += entry[2];
                redInSum -= entry[0];
                greenInSum -= entry[1];
                blueInSum -= entry[2];
                yIndex++;
            }
            yOffset += width;
        }
        // Second pass: blur each column of the horizontal result and write it back into pixels.
        for (int x = 0; x < width; x++) {
            int k = -radius;
            // yPos starts radius rows above the image; Math.max(0, yPos) clamps those positions to
            // row 0.
            int yPos = k * width;
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            for (; k <= radius; k++) {
                int index = Math.max(0, yPos) + x;
                int[] entry = stack[k + radius];
                entry[0] = red[index];
                entry[1] = green[index];
                entry[2] = blue[index];
                int weight = radiusPlusOne - Math.abs(k);
                redSum += red[index] * weight;
                greenSum += green[index] * weight;
                blueSum += blue[index] * weight;
                if (k > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
                // yPos stops advancing once k reaches heightMax, so window positions below the
                // image repeat the last row.
                if (k < heightMax) {
                    yPos += width;
                }
            }
            int index = x;
            int stackPointer = radius;
            for (int y = 0; y < height; y++) {
                // Clearing the low 24 bits keeps each pixel's original alpha byte and replaces
                // only red, green and blue.
                pixels[index] = pixels[index] & ~0xffffff | divTable[redSum] << 16 | divTable[greenSum] << 8 | divTable[blueSum];
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;
                int[] entry = stack[(stackPointer - radius + div) % div];
                redOutSum -= entry[0];
                greenOutSum -= entry[1];
                blueOutSum -= entry[2];
                // minIndex now holds the row offset of the incoming row for each y, filled on the
                // first column and reused for the rest.
                if (x == 0) {
                    minIndex[y] = Math.min(y + radiusPlusOne, heightMax) * width;
                }
                int position = minIndex[y] + x;
                entry[0] = red[position];
                entry[1] = green[position];
                entry[2] = blue[position];
                redInSum += entry[0];
                greenInSum += entry[1];
                blueInSum += entry[2];
                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;
                stackPointer = (stackPointer + 1) % div;
                entry = stack[stackPointer];
                redOutSum += entry[0];
                greenOutSum += entry[1];
                blueOutSum += entry[2];
                redInSum -= entry[0];
                greenInSum -= entry[1];
                blueInSum -= entry[2];
                index += width;
            }
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
