/*
 * Shows the image whose path is stored under "img_path" in the default shared preferences inside a
 * BlurShapeView. The user picks a blur shape from a horizontal list and sets intensity with a seek
 * bar. onViewCreated loads the list items, creates the blur view, binds controls, and then sizes
 * the blur view and adds it to the container. Saving renders the blur into a new bitmap the size
 * of the source, puts it in BitmapCache.blurredBitmap, sends a "BLUR" bundle to the BlurListener
 * and pops the back stack, and onDestroyView recycles the bitmaps.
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
import com.soltara.photoeditor.adapter.BlurAdapter;
import com.soltara.photoeditor.custom.blur.BlurShapeView;
import com.soltara.photoeditor.helpers.AdManager;
import com.soltara.photoeditor.helpers.BitmapLoader2;
import com.soltara.photoeditor.helpers.DebugLog;
import com.soltara.gallery.util.DisplayUtils;
import com.soltara.photoeditor.imaging.BitmapCache;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class BlurFragment extends Fragment implements BlurAdapter.BlurAdapterListener, View.OnClickListener, DiscreteSeekBar.OnProgressChangeListener {
    public static final int MAX_PROGRESS = 100;
    private String imagePath;
    private DisplayMetrics metrics;
    private FrameLayout container;
    private RecyclerView blurList;
    private BlurAdapter adapter;
    private Bitmap sourceBitmap;
    private int screenWidth, screenHeight;
    private BlurShapeView blurView;
    private DiscreteSeekBar intensitySeekBar;
    private int viewWidth, viewHeight;
    private int selectedIndex=0;
    private BlurListener callback;
    private AdView adView;
    /**
     * Starts at 70, which is 100 minus 30. Every seek bar change writes it, but it reaches the
     * blur view only in setupBlurView and onStopTrackingTouch.
     */
    private int intensity=MAX_PROGRESS-30;
    /**
     * Fits the bitmap inside a viewport that is as wide as the screen and as tall as the screen
     * minus 50 and 160 dp, keeping the aspect ratio. It then adds the blur view centred at that
     * size. It needs blurView and container already set. Example: a 1080 x 1500 px viewport and a
     * 2000 x 1000 bitmap give a ratio of 2.0, which is above 0.72, so the width branch yields
     * scale 0.54 and a 1080 x 540 view.
     */
    private void setupBlurView() {

        sourceBitmap=loadSourceBitmap();
        int bW=sourceBitmap.getWidth();
        int bH = sourceBitmap.getHeight();
        float bitmapRatio = (float) bW / bH;

        screenWidth = DisplayUtils.screenWidthDp(getActivity());
        screenHeight = DisplayUtils.screenHeightDp(getActivity());
        this.viewWidth = DisplayUtils.dpToPx(getActivity(), screenWidth);
        this.viewHeight = DisplayUtils.dpToPx(getActivity(),screenHeight-50-160);
        int finalWidth = this.viewWidth;
        int finalHeight=this.viewHeight;
        float scale = 1;
        // A bitmap that is no wider in proportion than the viewport is limited by height,
        // otherwise by width, so neither side overflows.
        if (bitmapRatio <= (float) this.viewWidth/ this.viewHeight) {
            scale=(float) finalHeight / bH;
            //scale to fit height
            finalWidth = (int) (bW * scale);
        } else {
            //scale to fit width
            scale=(float) finalWidth / bW;
            finalHeight = (int) (bH * scale);
        }
        // Shape 1 matches the first list entry, because onBlurSelected maps position 0 to shape 1.
        blurView.setShape(1);
        //Setup bitmap
        long t1=System.currentTimeMillis();
        // The scale maps the full-size source onto the view's on-screen size.
        blurView.setSourceImage(sourceBitmap, scale);
        DebugLog.log("time blur " + (System.currentTimeMillis() - t1));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(finalWidth, finalHeight);
        lp.gravity = Gravity.CENTER;
        container.addView(blurView, lp);
        blurView.setBlurProgress(intensity, getActivity());

    }

    /**
     * Decodes the image bounded by the display's pixel size, so the bitmap is no larger than the
     * screen needs. It also keeps the path and the metrics in fields.
     */
    private Bitmap loadSourceBitmap() {
        imagePath = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("img_path", null);
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        BitmapLoader2 loader2 = new BitmapLoader2(getActivity().getApplicationContext());
        return loader2.loadWithBounds(imagePath, metrics.widthPixels, metrics.heightPixels);
    }

    private void setupAds() {
        adView = getView().findViewById(R.id.blur_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void setupAdapter() {
        final LinearLayoutManager layoutManager=new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,  false);
        blurList.setLayoutManager(layoutManager);
        // Reads AdManager.blurItems, so AdManager.loadBlurItems must run first, as it does in
        // onViewCreated.
        adapter=new BlurAdapter(getActivity(), AdManager.blurItems).setListener(this);
        blurList.setAdapter(adapter);
    }

    private void bindViews() {
        blurList=getView().findViewById(R.id.blur_recycler);
        container=getView().findViewById(R.id.blur_container);
        intensitySeekBar=getView().findViewById(R.id.blur_intencity);


        getView().findViewById(R.id.btn_blur_exit).setOnClickListener(this);
        getView().findViewById(R.id.btn_blur_save).setOnClickListener(this);

        // Keeps intensity within 1 to 100.
        intensitySeekBar.setMax(MAX_PROGRESS);
        intensitySeekBar.setMin(1);
        intensitySeekBar.setProgress(intensity);
        intensitySeekBar.setOnProgressChangeListener(this);
    }

    /**
     * The callback is held in a field. With a null callback, saving still caches the result but
     * leaves the fragment open.
     */
    public static BlurFragment newInstance(BlurListener callBack) {
        BlurFragment fragment = new BlurFragment();
        fragment.callback = callBack;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        DebugLog.log( "onDestroy ");
        super.onDestroy();
        DebugLog.log( "onDestroy ");

    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_blur_save: {
                DebugLog.log( "onDestroy ", "btn_splash_save");
                // The output uses the source bitmap's full resolution, not the view's on-screen
                // size, and the view draws its blur result into it.
                Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(resultBitmap);
                blurView.drawBlurResult(canvas);
                Bundle bundle=new Bundle();
                bundle.putString("fun_fragment","BLUR");
                // The bundle carries only the "BLUR" tag; the bitmap itself travels through
                // BitmapCache.blurredBitmap.
                if(resultBitmap!=sourceBitmap&&resultBitmap!=null&&!resultBitmap.isRecycled()) {
                    BitmapCache.blurredBitmap = resultBitmap;
                    if (callback!=null){
                        callback.onResult(bundle);
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }

            }
            break;

            case R.id.btn_blur_exit:
                getActivity().getSupportFragmentManager().popBackStack();

                break;

        }
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // Only records the value. The blur is recomputed when the drag ends.
        intensity=value;

    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        switch (seekBar.getId()){
            case R.id.blur_intencity:
                // Recomputes the blur once per drag, when the finger lifts.
                blurView.setBlurProgress(intensity,getActivity());
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the view's source and frees its bitmaps before the source bitmap is recycled, and
        // then the reference is dropped.
        if(blurView!=null){
            blurView.setSourceImage(null,0);
            blurView.recycleBitmaps();
        }

        if (sourceBitmap!=null&&!sourceBitmap.isRecycled()){
            sourceBitmap.recycle();
        }

        sourceBitmap=null;

        super.onDestroyView();


    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBlurSelected(int position) {

        // List positions start at 0, while shape ids start at 1.
        selectedIndex=position+1;
        blurView.setShape(selectedIndex);
        adapter.setSelectedPosition(position);
    }


    /**
     * Receives the result bundle on save; the edited bitmap is in BitmapCache.blurredBitmap.
     */
    public interface BlurListener{
        void onResult(Bundle bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blur, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);

        // Order matters here. The items load before setupAdapter reads them, the blur view exists
        // before setupBlurView sizes it, and bindViews supplies the container that setupBlurView
        // adds to.
        AdManager.loadBlurItems();
        blurView=new BlurShapeView(getActivity());

        bindViews();
            setupAdapter();

        setupBlurView();

    }

}
