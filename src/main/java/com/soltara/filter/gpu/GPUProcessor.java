package com.soltara.filter.gpu;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.soltara.filter.callback.BitmapCallback;
import com.soltara.filter.gpu.base.GPUBlendFilterBuilder;

/** Renders a bitmap at full size through a filter, off the main thread. */
public class GPUProcessor {

    /** The callback gets a new bitmap on the main thread; src is left as it is. */
    public static void process(final Bitmap src, final GPUBlendFilterBuilder filter, final BitmapCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = filter.apply(src);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBitmap(result);
                    }
                });
            }
        }).start();
    }
}
