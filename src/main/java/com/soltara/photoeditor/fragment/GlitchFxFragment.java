/*
 * Runs a glitch-effect editor over one photo. onCreate reads the image path from the arguments and
 * loads a display-sized bitmap. onViewCreated builds the effect list, the two sliders and an
 * EZFilter pipeline that draws the bitmap through the current effect and a fixed FilterEffect01
 * into a SurfaceFitView. Selecting an effect swaps its filter into the pipeline, resets the adjust
 * and offset values and decides which sliders show. Holding the image swaps the first list item in
 * for comparison, and the touching flag blocks the hide and save buttons meanwhile. Saving renders
 * the pipeline output, writes it with ImageSaveTask and then pushes a PreviewFragment for the
 * saved path.
 */
package com.soltara.photoeditor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ezandroid.ezfilter.EZFilter;
import cn.ezandroid.ezfilter.core.FilterRender;
import cn.ezandroid.ezfilter.core.RenderPipeline;
import cn.ezandroid.ezfilter.core.environment.FitViewHelper;
import cn.ezandroid.ezfilter.core.environment.SurfaceFitView;

import com.PsPhotoeditor.andriod.R;
import com.soltara.gallery.util.StorageUtils;
import com.soltara.photoeditor.adapter.EffectAdapter;
import com.soltara.photoeditor.custom.collage.DialogUtils;
import com.soltara.photoeditor.dialog.ExitDialog;
import com.soltara.photoeditor.effects.FilterEffect01;
import com.soltara.photoeditor.helpers.BitmapLoader2;
import com.soltara.photoeditor.helpers.BitmapSaver;
import com.soltara.photoeditor.helpers.DebugLog;
import com.soltara.photoeditor.helpers.EffectCatalog;
import com.soltara.photoeditor.helpers.ImageSaveTask;
import com.soltara.photoeditor.model.IndexedItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment applying glitch effects to an image, with a live preview on top and
 * the effect list on the bottom. The rendered result is saved and then shown
 * in a preview screen.
 */
public class GlitchFxFragment extends Fragment
        implements EffectAdapter.EffectSelectionListener, View.OnClickListener, ImageSaveTask.OnSaveListener, ExitDialog.ExitListener {
    /**
     * Key under which newInstance stores the image path; onCreate reads it back before loading the
     * bitmap.
     */
    private static final String FILE_PATH_KEY = "KEY_BUNDLE_FILE_PATH";

    private static final int MAX_FRAMES = 5;

    /**
     * Last snapped orientation in degrees, one of 0, 90, 180 or 270, written only by
     * OrientationTracker through computeRotation.
     */
    private int lastOrientation;
    private OrientationTracker orientationListener;
    private RecyclerView effectRecycler;
    private ImageView originalImage;
    private EffectAdapter effectAdapter;
    /**
     * Replaced in initViews by the EffectCatalog list. List position is used as the effect index
     * throughout, and item 0 is the comparison item for the touch gesture.
     */
    private List<IndexedItem> effects = new ArrayList<>();
    /**
     * Loaded once in onCreate and null when loading failed, in which case setupPipeline leaves
     * pipeline null.
     */
    private Bitmap sourceBitmap;

    /**
     * Position of the item whose enabled flag is set; 0 until the user picks another effect.
     */
    private int selectedIndex = 0;
    /**
     * Adjust slider value as a fraction, progress divided by 100, kept so the compare gesture can
     * reapply it to the filter.
     */
    private float adjustValue = 0.0f;
    /**
     * Offset slider progress, passed to setOffset unchanged and reapplied after the compare
     * gesture.
     */
    private int offsetValue = 0;

    private ImageView hideButton;
    private TextView saveButton;
    private SurfaceFitView previewView;
    private SeekBar adjustSeekBar;
    private SeekBar offsetSeekBar;
    private TextView adjustLabel;
    private TextView offsetLabel;
    /**
     * True from ACTION_DOWN to ACTION_UP or ACTION_CANCEL of the compare gesture, and only when an
     * effect other than the first is selected.
     */
    private boolean touching = false;
    private String filePath;
    private IndexedItem currentEffect;
    /**
     * Stays null when the photo failed to load; onEffectSelected checks for it and runProcessing
     * catches the resulting NullPointerException.
     */
    private RenderPipeline pipeline;

    /**
     * The arguments bundle is restored by the fragment framework when the fragment is recreated,
     * so the path survives where a constructor argument would not.
     */
    public static GlitchFxFragment newInstance(String filePath) {
        GlitchFxFragment fragment = new GlitchFxFragment();
        Bundle args = new Bundle();
        args.putString(FILE_PATH_KEY, filePath);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows ExitDialog with this fragment as its listener; confirming it calls onExit, which
     * finishes the host activity.
     */
    public void showPremiumDialog() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        ExitDialog dialog = ExitDialog.newInstance(this);
        dialog.show(fragmentManager, ExitDialog.class.getSimpleName());
    }

    /**
     * Called back by ImageSaveTask after writing. It restores the image view hidden in
     * runProcessing and adds PreviewFragment over content_main with a back-stack entry, so Back
     * returns to this editor.
     */
    @Override
    public void onFileSaved(String filePath) {
        originalImage.setVisibility(View.VISIBLE);
        PreviewFragment previewFragment = PreviewFragment.newInstance(0, true, filePath);
        String backStateName = previewFragment.getClass().getName();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(com.PsPhotoeditor.andriod.R.id.content_main, previewFragment);
        transaction.addToBackStack(backStateName);
        transaction.commit();
    }

    /**
     * The bitmap is loaded here, before the view exists, so initViews can build the pipeline
     * straight away. The arguments must carry the path, because loadBitmap calls toLowerCase on
     * filePath.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.filePath = getArguments().getString(FILE_PATH_KEY);
        }
        sourceBitmap = loadBitmap();
    }

    @Override
    public void onClick(View view) {
        // Both buttons are ignored while the compare gesture is held. Save checks free storage
        // first and shows a dismissable message instead of rendering when space is low; the
        // message joins two string resources around the text 2MB.
        switch (view.getId()) {
            case com.PsPhotoeditor.andriod.R.id.imgHideGlitch:
                if (!touching) showPremiumDialog();
                break;
            case com.PsPhotoeditor.andriod.R.id.tvSaveGlitch:
                if (touching) break;
                String spaceWarning = getResources().getString(R.string.no_space_left_on_device1) + "2MB" + getResources().getString(R.string.no_space_left_on_device2);
                if (StorageUtils.isLowOnSpace()) {
                    DialogUtils.showMessage(getActivity(), spaceWarning, (dialog, which) -> dialog.dismiss());
                    break;
                }
                runProcessing();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        if (sourceBitmap != null) sourceBitmap = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Paired with enable in onResume, so orientation is read only between onResume and onPause.
        this.orientationListener.disable();
        // Forwards the lifecycle to the preview surface so its rendering pauses with the fragment;
        // onResume resumes it.
        previewView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.orientationListener.enable();
        previewView.onResume();
    }

    /**
     * Creates the output folder and builds the render pipeline for the current
     * effect, attached to the preview view.
     */
    private void setupPipeline() {
        // Without a bitmap there is no pipeline, which onEffectSelected and runProcessing both
        // tolerate.
        if (sourceBitmap == null) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.file_error), Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/PhotoEditor/GlitchFx/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The current effect is later exchanged through pipeline.removeFilterRender and
        // pipeline.addFilterRender on selection change and during the compare gesture. The output
        // path lies in the folder created above.
        pipeline = EZFilter.input(sourceBitmap)
                .addFilter(this.currentEffect.getItem())
                .addFilter(new FilterEffect01())
                .enableRecord(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoEditor/GlitchFx/photoCamera2.jpg", true, false)
                .into(previewView);
    }

    /**
     * Loads the bitmap that will be fed into the glitch effect.
     */
    private Bitmap loadBitmap() {
        // The display size bounds the decode of non-GIF files so the bitmap is no larger than the
        // screen needs.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Bitmap bitmap = null;
        // GIF paths go through a content Uri and MediaStore without the display bound; an
        // IOException is logged and leaves the result null.
        if (this.filePath.toLowerCase().endsWith(".gif")) {
            try {
                Uri uri = BitmapSaver.getUri(getActivity(), new File(this.filePath));
                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            bitmap = new BitmapLoader2(getActivity()).loadWithBounds(this.filePath, displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
        return bitmap;
    }

    // Processing the Effect
    private void runProcessing() {
        try {
            // Hidden during the render and shown again on a null result, a failure or in onFileSaved.
            originalImage.setVisibility(View.GONE);
            // The output callback is posted to the UI thread before touching views or starting the
            // save task. A null bitmap shows an error and restores the original image view.
            pipeline.output(bitmap -> getActivity().runOnUiThread(() -> {
                if (bitmap == null) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.error), Toast.LENGTH_SHORT).show();
                    originalImage.setVisibility(View.VISIBLE);
                    return;
                }
                runBitmapTask(bitmap);
            }), true);
        } catch (NullPointerException e) {
            // Reached when pipeline is null because the photo failed to load; the image view
            // hidden above is shown again.
            e.printStackTrace();
            Toast.makeText(getActivity(), getActivity().getString(R.string.error), Toast.LENGTH_SHORT).show();
            originalImage.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setListeners() {
        this.hideButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        this.originalImage.setOnClickListener(this);
        this.adjustSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps to a fraction, e.g. progress 50 gives 0.5, which goes straight
                // into the current effect's filter.
                adjustValue = progress / 100.0f;
                currentEffect.getItem().adjust(adjustValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is used as the offset unchanged, e.g. 60 stays 60.
                offsetValue = progress;
                currentEffect.getItem().setOffset(offsetValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Holding the image swaps in the first (unfiltered) effect to compare with the original
        this.originalImage.setOnTouchListener((v, event) -> {
            // With the first item already active there is nothing to compare, so the event is left
            // to normal view handling.
            if (selectedIndex == 0) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    DebugLog.log("Faoifhafaf");
                    // touching records that the swap happened, so the matching UP or CANCEL
                    // restores the current effect only once.
                    touching = true;
                    pipeline.removeFilterRender(currentEffect.getItem());
                    pipeline.addFilterRender(effects.get(0).getItem());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Re-adds the current effect and pushes the stored slider values into its
                    // filter again, so the preview matches the sliders after the gesture.
                    if (touching) {
                        pipeline.removeFilterRender(effects.get(0).getItem());
                        pipeline.addFilterRender(currentEffect.getItem());
                        currentEffect.getItem().adjust(adjustValue);
                        currentEffect.getItem().setOffset(offsetValue);
                        touching = false;
                        break;
                    }
                    break;
            }
            // Returns false so the view's own touch handling still runs after the swap.
            return false;
        });
    }

    /**
     * Saves the rendered bitmap on ImageSaveTask; the listener set here routes completion to
     * onFileSaved.
     */
    private void runBitmapTask(Bitmap bitmap) {
        ImageSaveTask imageSaveTask = new ImageSaveTask(getActivity(), bitmap);
        imageSaveTask.setOnSaveListener(this);
        imageSaveTask.execute();
    }

    /**
     * Inner class so it can pass the fragment's lastOrientation into computeRotation and store the
     * result back.
     */
    private class OrientationTracker extends OrientationEventListener {
        OrientationTracker(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // ORIENTATION_UNKNOWN is reported when the device lies flat. The last snapped value is
            // kept.
            if (orientation == ORIENTATION_UNKNOWN) {
                return;
            }
            lastOrientation = GlitchFxFragment.this.computeRotation(orientation, lastOrientation);
        }
    }

    /**
     * Snaps the orientation to a multiple of 90 degrees, keeping the last value
     * while the change stays under 50 degrees.
     */
    private int computeRotation(int orientation, int lastOrientation) {
        // Example: last 0 and new 40 give diff 40, under 50, so 0 is kept; new 60 gives diff 60
        // and snaps to 90. The min with 360 minus diff handles wrap-around, so last 0 and new 350
        // give 10 and 0 is kept.
        boolean changed = true;
        // lastOrientation starts at 0 as a field default, so this check is skipped only when a
        // caller passes ORIENTATION_UNKNOWN.
        if (lastOrientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
            int diff = Math.abs(orientation - lastOrientation);
            if (Math.min(diff, 360 - diff) < 50) {
                changed = false;
            }
        }
        if (changed) {
            // Adding 45 before the integer division rounds to the nearest multiple of 90, and
            // modulo 360 turns the 360 produced by 315 to 359 into 0.
            return (orientation + 45) / 90 * 90 % 360;
        }
        return lastOrientation;
    }

    @Override
    public void onExit() {
        // Finishes the whole host activity, not only this fragment.
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.PsPhotoeditor.andriod.R.layout.fragment_glitch_fx, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because setListeners uses the views and the currentEffect it
        // assigns.
        initViews(view);
        setListeners();
    }

    private void initViews(View v) {
        // currentEffect is taken at selectedIndex, 0 on a fresh fragment, so the pipeline starts
        // with the first effect.
        this.effects = EffectCatalog.createEffectItems(getContext());
        this.currentEffect = effects.get(selectedIndex);

        hideButton = v.findViewById(com.PsPhotoeditor.andriod.R.id.imgHideGlitch);
        saveButton = v.findViewById(com.PsPhotoeditor.andriod.R.id.tvSaveGlitch);
        previewView = v.findViewById(com.PsPhotoeditor.andriod.R.id.surfaceFitView);
        adjustSeekBar = v.findViewById(com.PsPhotoeditor.andriod.R.id.seekBarAdjust);
        offsetSeekBar = v.findViewById(com.PsPhotoeditor.andriod.R.id.seekBarOffset);
        adjustLabel = v.findViewById(com.PsPhotoeditor.andriod.R.id.tvAdjust);
        offsetLabel = v.findViewById(com.PsPhotoeditor.andriod.R.id.tvOffset);

        originalImage = v.findViewById(com.PsPhotoeditor.andriod.R.id.imgOriginalGlitch);

        effectRecycler = v.findViewById(R.id.rvGlitch);
        effectAdapter = new EffectAdapter(getContext(), effects).setListener(this);
        effectRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        effectRecycler.setAdapter(effectAdapter);

        // The sliders mirror the stored values and start hidden, matching index 0, which
        // hidesAllControls lists.
        adjustSeekBar.setProgress((int) (adjustValue * 100));
        offsetSeekBar.setProgress(offsetValue);

        adjustSeekBar.setVisibility(View.GONE);
        offsetSeekBar.setVisibility(View.GONE);
        adjustLabel.setVisibility(View.GONE);
        offsetLabel.setVisibility(View.GONE);

        // Created here and first enabled in onResume, which runs after onViewCreated.
        orientationListener = new OrientationTracker(getActivity());
        previewView.setScaleType(FitViewHelper.ScaleType.FIT_CENTER);
        // Continuous rendering redraws every frame, so slider and selection changes appear without
        // an explicit render request.
        previewView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        FilterRender.sIsActive = 0;
        setupPipeline();
    }

    @Override
    public void onEffectSelected(IndexedItem indexedItem, int position) {
        // Only a not-yet-enabled item switches the effect, so tapping the selected item or a null
        // item does nothing, nor does any tap without a pipeline (the photo failed to load). The
        // enabled flag marks the single active item.
        if (indexedItem != null && !indexedItem.isEnabled() && pipeline != null) {
            // The enabled flags move to the new item and both rows are refreshed so the adapter
            // shows the new selection.
            indexedItem.setEnabled(true);
            this.effects.get(selectedIndex).setEnabled(false);
            this.effectAdapter.notifyItemChanged(position);
            this.effectAdapter.notifyItemChanged(selectedIndex);
            // The old effect is passed to pipeline.removeFilterRender before currentEffect is
            // reassigned. Swapping these lines would pass the new effect instead.
            this.pipeline.removeFilterRender(this.currentEffect.getItem());
            this.currentEffect = indexedItem;
            this.selectedIndex = position;
            this.pipeline.addFilterRender(this.currentEffect.getItem());
            // The defaults are stored in the fields, not only in the filter, so the compare
            // gesture can reapply them: position 0 gets 0.0 and 0, position 10 gets 0.5 and 60,
            // every other position 0.5 and 50.
            if (position == 0) {
                this.adjustValue = 0.0f;
                this.offsetValue = 0;
            } else if (position == 10) {
                this.adjustValue = 0.5f;
                this.offsetValue = 60;
            } else {
                this.adjustValue = 0.5f;
                this.offsetValue = 50;
            }
            this.currentEffect.getItem().adjust(this.adjustValue);
            this.currentEffect.getItem().setOffset(this.offsetValue);
            // Example: at position 10 the adjust bar goes to 50 and the offset bar to 60;
            // setProgress can also fire onProgressChanged, which writes the same values again.
            this.adjustSeekBar.setProgress((int) (this.adjustValue * 100.0f));
            this.offsetSeekBar.setProgress(this.offsetValue);
            // The three index sets do not overlap, so at most one branch matches; indices in none
            // of them show both sliders, e.g. position 5.
            if (hidesAllControls(position)) {
                this.adjustSeekBar.setVisibility(View.GONE);
                this.offsetSeekBar.setVisibility(View.GONE);
                this.adjustLabel.setVisibility(View.GONE);
                this.offsetLabel.setVisibility(View.GONE);
            } else if (usesOffsetOnly(position)) {
                this.adjustSeekBar.setVisibility(View.GONE);
                this.offsetSeekBar.setVisibility(View.VISIBLE);
                this.adjustLabel.setVisibility(View.GONE);
                this.offsetLabel.setVisibility(View.VISIBLE);
            } else if (usesAdjustOnly(position)) {
                this.adjustSeekBar.setVisibility(View.VISIBLE);
                this.offsetSeekBar.setVisibility(View.GONE);
                this.adjustLabel.setVisibility(View.VISIBLE);
                this.offsetLabel.setVisibility(View.GONE);
            } else {
                this.adjustSeekBar.setVisibility(View.VISIBLE);
                this.offsetSeekBar.setVisibility(View.VISIBLE);
                this.adjustLabel.setVisibility(View.VISIBLE);
                this.offsetLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Determine slider variants per effect index.
     */
    private boolean usesOffsetOnly(int index) {
        // Positions that show only the offset slider; 10 also gets a default offset of 60 in
        // onEffectSelected.
        return index == 10
                || index == 16
                || index == 17
                || index == 20
                || index == 32;
    }

    private boolean hidesAllControls(int index) {
        // Positions that show neither slider; 0 is also the comparison item for the touch gesture.
        return index == 0 || index == 18 || index == 19 || index == 33;
    }

    private boolean usesAdjustOnly(int index) {
        // Positions that show only the adjust slider.
        return index == 9 || index == 25 || index == 27;
    }
}
