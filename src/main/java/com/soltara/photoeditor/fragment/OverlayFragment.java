/*
 * Blends a texture or noise overlay over the shared cached photo. onViewCreated takes the photo
 * from BitmapCache, picks the tab from the overlay argument and builds a GPUTextureFilter list
 * whose first item is blended over the preview at 0.4 intensity. Choosing a list item, switching
 * tabs or moving the seek bar rebuilds or retunes the blend filter on previewImage. Holding the
 * before/after button shows an unfiltered GPUImageView and makes onClick ignore clicks. Save runs
 * the same blend on the original photo with GPUProcessor, stores the result in
 * BitmapCache.blurredBitmap, notifies the listener and pops the back stack.
 */
package com.soltara.photoeditor.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.soltara.filter.callback.BitmapCallback;
import com.soltara.filter.gpu.GPUFilterBuilder;
import com.soltara.filter.gpu.GPUFilterEntry;
import com.soltara.filter.gpu.GPUFilterItem;
import com.soltara.filter.gpu.GPUFilterSource;
import com.soltara.filter.gpu.GPUImageView;
import com.soltara.filter.gpu.GPUTextureFilter;
import com.soltara.filter.gpu.GPUProcessor;
import com.soltara.filter.gpu.base.GPUBlendFilterBuilder;
import com.soltara.photoeditor.adapter.OverlayAdapter;
import com.soltara.photoeditor.helpers.AdManager;
import com.soltara.photoeditor.helpers.CenterCropper;
import com.soltara.photoeditor.imaging.BitmapCache;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class OverlayFragment extends BaseFragment implements View.OnClickListener,
        OverlayAdapter.OverlaySelectionListener, DiscreteSeekBar.OnProgressChangeListener, View.OnTouchListener {

    /**
     * Same object as originalBitmap; its size is the target for center-cropping each overlay
     * bitmap.
     */
    private Bitmap inputBitmap;
    /**
     * Overlay image cropped to the photo's size, or the overlay unchanged when inputBitmap is
     * null.
     */
    private Bitmap resultBitmap;

    private Bitmap cachedBitmap;

    private RecyclerView overlayRecycler;
    private DiscreteSeekBar intensitySeekBar;
    private GPUImageView defaultPreview;
    /**
     * Recreated on each tab change with 5 for texture and 6 for noise.
     */
    private GPUTextureFilter textureFilter;
    private OverlayAdapter overlayAdapter;
    private GPUImageView previewImage;
    private TextView textureLabel;
    private TextView noiseLabel;
    /**
     * Item whose bitmap and filter type are blended; reset to the first item on each tab change.
     */
    private GPUFilterItem currentFilter;

    /**
     * Rebuilt by setupFilterList, with indexes matching adapter positions.
     */
    private ArrayList<GPUFilterEntry> filterItems;

    private RelativeLayout overlayContainer;
    private Bitmap originalBitmap;

    private AdView adView;

    private int defaultAlpha = 225;
    /**
     * Blend intensity in 0 to 1, seek bar value divided by 100, used for both preview and save;
     * 0.4 matches the starting progress of 40.
     */
    private float alpha = 0.4f;

    private final int NOISE_TAB = 1;
    private final int TEXTURE_TAB = 0;
    /**
     * Only drives the label colors; overlayType selects the filter.
     */
    private int selectedTab = TEXTURE_TAB;

    private String overlayType;
    /**
     * Set only by newInstance and not restored by the framework on recreation, in which case
     * saveResult stores the result without notifying or popping.
     */
    private OverlayListener listener;
    /**
     * True while the before/after button is held.
     */
    private boolean showingOriginal = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void bindViews() {
        overlayRecycler = (RecyclerView) findView(R.id.overlay_recycler);
        intensitySeekBar = (DiscreteSeekBar) findView(R.id.overlay_seekbar);
        previewImage = (GPUImageView) findView(R.id.img_overlay_gpu);
        defaultPreview = (GPUImageView) findView(R.id.img_overlay_gpu_default);
        overlayContainer = (RelativeLayout) findView(R.id.container_overlay);
        noiseLabel = (TextView) findView(R.id.txt_noise);
        textureLabel = (TextView) findView(R.id.txt_texture);

        findView(R.id.btn_overlay_exit).setOnClickListener(this);
        findView(R.id.btn_overlay_save).setOnClickListener(this);
        findView(R.id.txt_texture).setOnClickListener(this);
        findView(R.id.txt_noise).setOnClickListener(this);
        findView(R.id.btn_bf_af).setOnTouchListener(this);
        findView(R.id.btn_bf_af).setOnClickListener(this);

        // Range 0 to 100 and start value 40 match alpha's default of 0.4.
        intensitySeekBar.setMax(100);
        intensitySeekBar.setProgress(40);
        intensitySeekBar.setOnProgressChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static OverlayFragment newInstance(Bundle args, final OverlayListener listener) {
        OverlayFragment fragment = new OverlayFragment();
        fragment.listener = listener;
        fragment.setArguments(args);
        return fragment;
    }

    private void updateTabColors() {
        // The selected tab's label is white and the other uses color_white_alpha.
        if (selectedTab == NOISE_TAB) {
            noiseLabel.setTextColor(getContext().getResources().getColor(android.R.color.white));
            textureLabel.setTextColor(getContext().getResources().getColor(R.color.color_white_alpha));
        } else {
            noiseLabel.setTextColor(getContext().getResources().getColor(R.color.color_white_alpha));
            textureLabel.setTextColor(getContext().getResources().getColor(android.R.color.white));
        }
    }

    private void loadDefaultImage() {
        // BitmapCache.cachedBitmap must be set before this fragment is shown; inputBitmap and
        // originalBitmap refer to the same bitmap.
        originalBitmap = BitmapCache.cachedBitmap;
        inputBitmap = originalBitmap;
        previewImage.setImage(originalBitmap);
    }

    protected void saveResult(final Bitmap photo) {
        // Only a new, non-recycled bitmap is stored, so a null, recycled or unchanged result
        // leaves the cache and back stack as they are.
        if (photo != originalBitmap) {
            if (photo != null && !photo.isRecycled()) {
                BitmapCache.blurredBitmap = photo;
                if (listener != null) {
                    listener.onOverlaySaved();
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        }
    }

    public interface OverlayListener {
        void onOverlaySaved();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_overlay, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // bindViews must precede loadDefaultImage and applyOverlayFilter, which use the views it
        // finds. A missing overlay argument selects TEXTURE.
        super.onViewCreated(view, savedInstanceState);

        AdManager.prepare();
        AdManager.refresh();

        bindViews();
        loadDefaultImage();

        overlayType = getArguments().getString("overlay", "TEXTURE");
        selectedTab = overlayType.equals("NOISE") ? NOISE_TAB : TEXTURE_TAB;
        applyOverlayFilter();

        // default image
        defaultPreview.setImage(originalBitmap);

        updateTabColors();
    }

    @Override
    public void onClick(View view) {
        // While the original is shown by the before/after button, every click here is ignored.
        if (showingOriginal) {
            return;
        }
        switch (view.getId()) {
            // cancel button
            case R.id.btn_overlay_exit:
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.btn_overlay_save:
                // The overlay is cropped to the photo's size before blending; the blend runs on
                // originalBitmap at the current alpha and its callback hands the result to
                // saveResult.
                if (inputBitmap != null) {
                    resultBitmap = CenterCropper.getInstance().centerCrop(
                            currentFilter.getBitmap(),
                            inputBitmap.getWidth(),
                            inputBitmap.getHeight());
                } else {
                    resultBitmap = currentFilter.getBitmap();
                }

                final GPUBlendFilterBuilder builder = GPUFilterBuilder.create(getActivity(), currentFilter.getFilterType(), resultBitmap);
                builder.setIntensity(alpha);
                GPUProcessor.process(originalBitmap, builder, new BitmapCallback() {
                    @Override
                    public void onBitmap(Bitmap bmp) {
                        saveResult(bmp);
                    }
                });
                break;

            case R.id.txt_noise:
                selectedTab = NOISE_TAB;
                updateTabColors();
                overlayType = "NOISE";
                applyOverlayFilter();
                // Puts the seek bar back at 40 to match the 0.4 intensity that applyOverlayFilter
                // just set; the progress listener keeps alpha in step.
                intensitySeekBar.setProgress(40);
                break;

            case R.id.txt_texture:
                selectedTab = TEXTURE_TAB;
                updateTabColors();
                overlayType = "TEXTURE";
                applyOverlayFilter();
                intensitySeekBar.setProgress(40);
                break;
        }
    }

    /**
     * Rebuilds the list and adapter for overlayType, selects the first item and installs its blend
     * on the preview at a fixed 0.4. An overlayType other than TEXTURE or NOISE leaves
     * textureFilter and filterItems as they were.
     */
    private void applyOverlayFilter() {
        if (overlayType.equals("TEXTURE")) {
            textureFilter = new GPUTextureFilter(getActivity(), 5);
            setupFilterList(textureFilter);
        } else if (overlayType.equals("NOISE")) {
            textureFilter = new GPUTextureFilter(getActivity(), 6);
            setupFilterList(textureFilter);
        }
        currentFilter = (GPUFilterItem) filterItems.get(0);
        if (inputBitmap != null) {
            resultBitmap = CenterCropper.getInstance().centerCrop(
                    currentFilter.getBitmap(),
                    inputBitmap.getWidth(),
                    inputBitmap.getHeight());
        } else {
            resultBitmap = currentFilter.getBitmap();
        }
        previewImage.setFilter(GPUFilterBuilder.create(getActivity(),
                currentFilter.getFilterType(), resultBitmap));
        previewImage.getFilter().setIntensity(0.4f);
        previewImage.requestRender();
    }

    private void setupFilterList(GPUFilterSource filterSource) {
        // The count comes from filterSource but the items from the textureFilter field; the only
        // callers pass that field, so both agree. A new adapter replaces the old one each time.
        int count = filterSource.getCount();
        filterItems = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            filterItems.add(textureFilter.getItem(i));
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        overlayRecycler.setLayoutManager(layoutManager);
        overlayAdapter = new OverlayAdapter(getContext(), filterItems)
                .setListener(this);
        overlayRecycler.setAdapter(overlayAdapter);
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // Ignored until applyOverlayFilter has installed a filter; e.g. value 40 gives alpha 0.4.
        if (previewImage.getFilter() != null) {
            alpha = value / 100f;
            previewImage.getFilter().setIntensity(alpha);
            previewImage.requestRender();
        }
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
    }

    @Override
    public void onOverlaySelected(int previousPosition, int position) {
        // Same crop and filter build as applyOverlayFilter, but the intensity keeps the current
        // alpha instead of resetting to 0.4.
        currentFilter = (GPUFilterItem) filterItems.get(position);
        if (inputBitmap != null) {
            resultBitmap = CenterCropper.getInstance().centerCrop(
                    currentFilter.getBitmap(),
                    inputBitmap.getWidth(),
                    inputBitmap.getHeight());
        } else {
            resultBitmap = currentFilter.getBitmap();
        }
        previewImage.setFilter(GPUFilterBuilder.create(getActivity(),
                currentFilter.getFilterType(), resultBitmap));
        previewImage.getFilter().setIntensity(alpha);
        previewImage.requestRender();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.btn_bf_af) {
            // INVISIBLE rather than GONE keeps both previews in the layout, so swapping them does
            // not move anything; returning false lets the click listener still see the events.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    findView(R.id.img_overlay_gpu_default).setVisibility(View.VISIBLE);
                    findView(R.id.img_overlay_gpu).setVisibility(View.INVISIBLE);
                    showingOriginal = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    findView(R.id.img_overlay_gpu).setVisibility(View.VISIBLE);
                    findView(R.id.img_overlay_gpu_default).setVisibility(View.INVISIBLE);
                    showingOriginal = false;
                    break;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
    }
}
