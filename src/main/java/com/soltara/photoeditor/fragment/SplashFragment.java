/*
 * Previews an image through a SplashShapeView whose shape and style the user picks from a
 * horizontal list, and renders that view into a new bitmap on save. On view creation it binds
 * views, fills the list from AdManager.splashShapes, loads the image whose path is stored under
 * the img_path preference, and sizes the view to fit the free screen area. Adapter callbacks
 * change the shape or style on the view. Save draws the view into a bitmap, stores it in
 * BitmapCache.blurredBitmap and passes a Bundle tagged SPLASH to the callback. onDestroyView
 * releases the view and recycles the source bitmap.
 */
package com.soltara.photoeditor.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.adapter.SplashAdapter;
import com.soltara.photoeditor.custom.splash.SplashShapeView;
import com.soltara.photoeditor.helpers.AdManager;
import com.soltara.photoeditor.helpers.BitmapLoader;
import com.soltara.photoeditor.helpers.DebugLog;
import com.soltara.gallery.util.DisplayUtils;
import com.soltara.photoeditor.imaging.BitmapCache;
import com.google.android.gms.ads.AdView;

public class SplashFragment extends Fragment implements
        SplashAdapter.SplashListener, View.OnClickListener {
    private SplashCallback callback;
    private RecyclerView recyclerView;
    private FrameLayout container;
    private SplashShapeView splashView;
    private SplashAdapter adapter;
    private Bitmap bitmap;
    private DisplayMetrics displayMetrics;
    /**
     * Current shape number (1-based), updated by onImageSelected.
     */
    private int currentShape;
    private int screenWidth;
    private int screenHeight;
    private int containerWidth;
    private int containerHeight;
    private String imagePath;
    private AdView adView;

    /**
     * Must run after bindViews because it adds the view to container. The bitmap is fitted inside
     * the container by aspect ratio. For example, a 1080x1600 px container and a 1000x2000 bitmap
     * give br 0.5 <= cr 0.675, so scale = 1600/2000 = 0.8. The width then shrinks to 800, and the
     * view is 800x1600 px, centered.
     */
    private void initSplashView() {
        bitmap = loadSourceBitmap();
        splashView = new SplashShapeView(getActivity());
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        float br = (float) bw / bh;
        screenWidth = DisplayUtils.screenWidthDp(getActivity());
        screenHeight = DisplayUtils.screenHeightDp(getActivity());
        containerWidth = DisplayUtils.dpToPx(getActivity(), screenWidth);
        // The screen height in dp, less fixed amounts of 50 and 160 dp, converted to px. An 800 dp
        // tall screen leaves 590 dp.
        containerHeight = DisplayUtils.dpToPx(getActivity(), screenHeight - 50 - 160);
        float cr = (float) containerWidth / containerHeight;
        float scale;
        if (br <= cr) {
            scale = (float) containerHeight / bh;
            containerWidth = (int) (bw * scale);
        } else {
            scale = (float) containerWidth / bw;
            containerHeight = (int) (bh * scale);
        }
        DebugLog.log("mCurSplashShape " + currentShape);
        // The view starts on shape 1, which is list position 0 under the position + 1 mapping the
        // callbacks use.
        splashView.setShape(1);
        splashView.setBitmap(bitmap, scale);
        FrameLayout.LayoutParams splashLayoutParam = new FrameLayout.LayoutParams(containerWidth, containerHeight);
        splashLayoutParam.gravity = Gravity.CENTER;
        container.addView(splashView, splashLayoutParam);
    }

    private Bitmap loadSourceBitmap() {
        // Path read from the default SharedPreferences key img_path, or null if nothing is stored.
        // The loader is given the display's pixel width and height as bounds.
        imagePath = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString("img_path", null);
        displayMetrics = new android.util.DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return new com.soltara.photoeditor.helpers.BitmapLoader2
                (getActivity().getApplicationContext()).loadWithBounds(imagePath, displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    private void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getContext(),
                LinearLayoutManager.HORIZONTAL,
                false
        );
        recyclerView.setLayoutManager(layoutManager);
        // splashShapes is filled by AdManager.initSplashShapes in onCreate, which runs before
        // onViewCreated calls this.
        adapter = new SplashAdapter(getActivity(), AdManager.splashShapes).setListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void bindViews() {
        recyclerView = getView().findViewById(R.id.splash_rview);
        container = getView().findViewById(R.id.splash_container);
        getView().findViewById(R.id.btn_splash_exit).setOnClickListener(this);
        getView().findViewById(R.id.btn_splash_save).setOnClickListener(this);
    }

    /**
     * The callback is kept in a field, not in arguments. Save only notifies and pops the back
     * stack when the callback is non-null.
     */
    public static SplashFragment newInstance(SplashCallback callback) {
        SplashFragment f = new SplashFragment();
        f.callback = callback;
        return f;
    }

    @Override
    public void onChangeClick(int position) {
        DebugLog.log("onChangeClickListener " + currentShape);
        // List positions are 0-based and shapes 1-based, so position 0 selects shape 1.
        splashView.setShape(position + 1);
    }

    @Override
    public void onImageSelected(int oldPosition, int newPosition) {
        // Stores the chosen shape and applies it, then refreshes both the newly chosen row and the
        // previous one.
        currentShape = newPosition + 1;
        DebugLog.logWithTag("mCurSplashShape  ", "11111" + currentShape);
        splashView.setShape(currentShape);

        adapter.notifyItemChanged(newPosition);
        adapter.notifyItemChanged(oldPosition);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager.initSplashShapes();
    }

    @Override
    public void onDestroy() {
        DebugLog.log("onDestroyView 111");
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_splash_exit: {
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            }
            case R.id.btn_splash_save: {
                // The output is sized to the source bitmap, not to the scaled on-screen view.
                Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(resultBitmap);
                splashView.drawTo(canvas);
                Bundle args = new Bundle();
                args.putString("fun_fragment", "SPLASH");
                // Returns without saving if the result is the source bitmap itself, or is null or
                // recycled.
                if (resultBitmap == bitmap) {
                    return;
                } else if (resultBitmap == null || resultBitmap.isRecycled()) {
                    return;
                }
                // The image is handed over through the static BitmapCache field, while the Bundle
                // only names the function.
                BitmapCache.blurredBitmap = resultBitmap;
                if (callback != null) {
                    callback.onSplashSaved(args);
                    // The fragment closes only after the callback has been told. Without a
                    // callback it stays open with the result already cached.
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Frees the view's resources and recycles the source bitmap loaded in initSplashView.
        splashView.release();
        BitmapLoader.recycle(bitmap);
        DebugLog.log("onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        setupRecycler();
        initSplashView();
    }

    @Override
    public void onShapeChanged(SplashShapeView.ShapeStyle style) {
        DebugLog.log("StyleBtnMode " + style);
        // The style is applied straight to the view, with no index mapping, unlike shape changes.
        splashView.setStyleMode(style);
    }

    public interface SplashCallback {
        void onSplashSaved(Bundle args);
    }
}
