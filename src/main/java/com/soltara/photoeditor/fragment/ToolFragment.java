/*
 * Adjustment screen that edits a photo with seven slider tools: brightness, contrast, hue, tone,
 * warmth, fade and vignette. Each tool changes one filter inside a GPUFilterGroup shown on
 * imageView. Tapping a tool icon sets selectedAdjust, swaps the top bar and tool strip for a
 * bottom menu, and puts the seek bar at that tool's pending value. onProgressChanged then applies
 * the filter and records the new pending value. The bottom-menu save copies pending into saved,
 * and closing the menu puts the slider back at the saved value. Holding the compare button shows
 * an unfiltered second view. The main save runs the group over the full bitmap and stores the
 * result in BitmapCache.
 */
package com.soltara.photoeditor.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.PsPhotoeditor.andriod.R;
import com.soltara.filter.FilterValues;
import com.soltara.filter.callback.BitmapCallback;
import com.soltara.filter.gpu.GPUImageView;
import com.soltara.filter.gpu.GPUProcessor;
import com.soltara.filter.gpu.adjust.BrightnessFilter;
import com.soltara.filter.gpu.adjust.ContrastFilter;
import com.soltara.filter.gpu.adjust.FadeFilter;
import com.soltara.filter.gpu.adjust.HueFilter;
import com.soltara.filter.gpu.adjust.SaturationFilter;
import com.soltara.filter.gpu.adjust.ToneFilter;
import com.soltara.filter.gpu.adjust.WarmthFilter;
import com.soltara.filter.gpu.base.GPUBlendFilterBuilder;
import com.soltara.filter.gpu.base.GPUFilterGroup;
import com.soltara.filter.gpu.effect.VignetteFilter;
import com.soltara.photoeditor.imaging.BitmapCache;
import com.google.android.gms.ads.AdView;
import com.xjnibitmap.JniBitmapHolder;

import java.util.LinkedList;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class ToolFragment extends BaseFragment implements View.OnClickListener,
                                                             DiscreteSeekBar.OnProgressChangeListener,
                                                             View.OnTouchListener
{
    private GPUImageView imageView;
    private GPUImageView compareImageView;
    /**
     * 0 means no tool has been chosen, so onProgressChanged ignores the slider. Values 1–7 map in
     * every switch to brightness, contrast, hue, tone, warmth, fade and vignette.
     */
    private int selectedAdjust = 0;
    /**
     * Committed values, written only by the bottom-menu save and used by showAdjustControls to
     * reset the slider. They start at the midpoint 50, except fade and vignette, which start at 0.
     */
    private int savedBrightness = 50;
    private int savedContrast   = 50;
    private int savedHue        = 50;
    private int savedTone       = 50;
    private int savedWarmth     = 50;
    private int savedFade       = 0;
    private int savedVignette   = 0;
    /**
     * The last slider position for each tool, updated on every progress change whether or not it
     * is saved. It is the starting position the next time that tool is opened.
     */
    private int pendingBrightness = 50;
    private int pendingContrast   = 50;
    private int pendingHue        = 50;
    private int pendingTone       = 50;
    private int pendingWarmth     = 50;
    private int pendingFade       = 0;
    private int pendingVignette   = 0;
    /**
     * True while the compare button is held. onClick ignores every click while it is set.
     */
    private boolean showingOriginal = false;
    private DiscreteSeekBar seekBar;
    /**
     * The same object is set as imageView's filter. The apply methods read it back through
     * imageView.getFilter() and add to it directly when a filter type is missing.
     */
    private GPUFilterGroup filterGroup;
    private RelativeLayout topBar;
    private HorizontalScrollView adjustScroll;
    private LinearLayout bottomMenu;
    private TextView titleText;
    private OnSaveListener listener;
    /**
     * Set only by newInstance. loadImage takes the bitmap out of it, and onDestroy frees it.
     */
    private JniBitmapHolder bitmapHolder;
    private Bitmap bitmap;
    private AdView adView;
    
    /**
     * FilterValues maps the slider position to a filter value. Every BrightnessFilter already in
     * the group gets that value. A new one is appended only when none exists, so only the first
     * call for a type adds a filter. requestRender redraws the preview. The other apply methods
     * follow the same pattern for their own filter type.
     */
    private void applyBrightness(int progress) {
        float val = FilterValues.brightnessValue(progress);
        boolean found = false;
        // The cast holds because setupViews gives imageView a GPUFilterGroup.
        for (GPUBlendFilterBuilder f : ((GPUFilterGroup) imageView.getFilter()).getFilters()) {
            if (f instanceof BrightnessFilter) {
                ((BrightnessFilter) f).setValue(val);
                found = true;
            }
        }

        // After an add, the whole group is passed to setFilter again and not only mutated in
        // place.
        if(!found){
            filterGroup.add(new BrightnessFilter(val));
            imageView.setFilter(filterGroup);
        }
        
        imageView.requestRender();
    }

    private void applyContrast(int progress) {
        float val = FilterValues.contrastValue(progress);
        boolean found = false;
        for (GPUBlendFilterBuilder f : ((GPUFilterGroup) imageView.getFilter()).getFilters()) {
            if (f instanceof ContrastFilter) {
                ((ContrastFilter) f).setValue(val);
                found = true;
            }
        }
        if(!found){
            filterGroup.add(new ContrastFilter(val));
            imageView.setFilter(filterGroup);
        }

        imageView.requestRender();
    }

    private void applyTone(int progress) {
        float val = FilterValues.toneValue(progress);
        boolean found = false;
        for (GPUBlendFilterBuilder f : ((GPUFilterGroup) imageView.getFilter()).getFilters()) {
            if (f instanceof ToneFilter) {
                ((ToneFilter) f).setValue(val);
                found = true;
            }
        }
        if(!found){
            filterGroup.add(new ToneFilter(val));
            imageView.setFilter(filterGroup);
        }
        imageView.requestRender();
    }

    private void hideBottomMenu() {
        bottomMenu.setVisibility(View.GONE);
    }

    private void applyFade(int progress) {
        float val = FilterValues.fadeValue(progress);
        boolean found = false;
        for (GPUBlendFilterBuilder f : ((GPUFilterGroup) imageView.getFilter()).getFilters()) {
            if (f instanceof FadeFilter) {
                ((FadeFilter) f).setValue(val);
                found = true;
            }
        }

        if(!found){
            filterGroup.add(new FadeFilter(val, 1));
            imageView.setFilter(filterGroup);
        }

        imageView.requestRender();
    }

    private void hideTopBar() {
        // Plays the slide-down animation and sets GONE straight away. showTopBar is the reverse.
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.free_topbar_down);
        topBar.startAnimation(anim);
        topBar.setVisibility(View.GONE);
    }

    private void applySaturation(int progress) {
        float val = FilterValues.saturationValue(progress);
        boolean found = false;
        for (GPUBlendFilterBuilder f : ((GPUFilterGroup) imageView.getFilter()).getFilters()) {
            if (f instanceof SaturationFilter) {
                ((SaturationFilter) f).setValue(val);
                found = true;
            }
        }

        if(!found){
            filterGroup.add(new SaturationFilter(val));
            imageView.setFilter(filterGroup);
        }

        imageView.requestRender();
    }

    private void hideScrollView() {
        adjustScroll.setVisibility(View.GONE);
    }

    private void applyHue(int progress) {
        float val = FilterValues.hueValue(progress);
        boolean found = false;
        for (GPUBlendFilterBuilder f : ((GPUFilterGroup) imageView.getFilter()).getFilters()) {
            if (f instanceof HueFilter) {
                ((HueFilter) f).setValue(val);
                found = true;
            }
        }

        if(!found){
            filterGroup.add(new HueFilter(val));
            imageView.setFilter(filterGroup);
        }

        imageView.requestRender();
    }

    /**
     * Must run from onViewCreated or later, because findView and getView() need the inflated
     * layout.
     */
    private void setupViews() {
        findView(R.id.img_adjust_1).setOnClickListener(this);
        findView(R.id.img_adjust_2).setOnClickListener(this);
        findView(R.id.img_adjust_3).setOnClickListener(this);
        findView(R.id.img_adjust_4).setOnClickListener(this);
        findView(R.id.img_adjust_5).setOnClickListener(this);
        findView(R.id.img_adjust_6).setOnClickListener(this);
        findView(R.id.img_adjust_7).setOnClickListener(this);
        findView(R.id.btn_adjust_exit).setOnClickListener(this);
        findView(R.id.btn_adjust_save).setOnClickListener(this);
        findView(R.id.btn_bf_af).setOnTouchListener(this);
        // The compare button has both listeners. onTouch returns false, so the button's own click
        // handling still runs after it. That means that by the time onClick sees the release,
        // showingOriginal is already false again.
        findView(R.id.btn_bf_af).setOnClickListener(this);
        findView(R.id.btn_save).setOnClickListener(this);
        findView(R.id.btn_adjust_close_menu).setOnClickListener(this);

        imageView = getView().findViewById(R.id.img_adjust_gpu);
        compareImageView = getView().findViewById(R.id.img_adjust_gpu_2);
        topBar  = (RelativeLayout) findView(R.id.adjust_topbar);
        adjustScroll = (HorizontalScrollView) findView(R.id.adjust_scroll);
        bottomMenu = (LinearLayout) findView(R.id.menu_bottom_child);
        titleText = (TextView) findView(R.id.txt_title_menu_bottom);

        // The group starts with one brightness filter, so applyBrightness always has one to
        // update. compareImageView gets no filter: it shows the photo as it is.
        List<GPUBlendFilterBuilder> filterList = new LinkedList<>();
        filterList.add(new BrightnessFilter(0.0f));
        filterGroup = new GPUFilterGroup(filterList);
        imageView.setFilter(filterGroup);
        seekBar = getView().findViewById(R.id.adjust_seekbar);
        // The slider's initial range and midpoint match the brightness defaults. setSeekBar
        // changes them per tool.
        seekBar.setMax(100);
        seekBar.setProgress(50);
        seekBar.setOnProgressChangeListener(this);
    }

    private void loadImage() {
        // The field is set right away, so save and onDestroy can see the bitmap even before the
        // delayed post below has put it on the view.
        bitmap = bitmapHolder.getBitmap();
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageView.setImage(bitmap);
            }
        }, 250);
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
    }

    private void showBottomMenu() {
        bottomMenu.setVisibility(View.VISIBLE);
    }

    private void showTopBar() {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.free_topbar_up);
        topBar.startAnimation(anim);
        topBar.setVisibility(View.VISIBLE);
    }

    private void showScrollView() {
        adjustScroll.setVisibility(View.VISIBLE);
    }

    protected void applyWarmth(int progress) {
        float val = FilterValues.warmthValue(progress);
        boolean found = false;
        for (GPUBlendFilterBuilder f : ((GPUFilterGroup) imageView.getFilter()).getFilters()) {
            if (f instanceof WarmthFilter) {
                ((WarmthFilter) f).setValue(val);
                found = true;
            }
        }

        if(!found){
            filterGroup.add(new WarmthFilter(val, 1, 1));
            imageView.setFilter(filterGroup);
        }

        imageView.requestRender();
    }

    protected void applyVignette(int progress) {
        float val = FilterValues.vignetteValue(progress);
        boolean found = false;
        for (GPUBlendFilterBuilder f : ((GPUFilterGroup) imageView.getFilter()).getFilters()) {
            if (f instanceof VignetteFilter) {
                ((VignetteFilter) f).setValue(val);
                found = true;
            }
        }

        if (!found) {
            VignetteFilter vignetteFilter = new VignetteFilter();
            vignetteFilter.setValue(val);
            filterGroup.add(vignetteFilter);
            imageView.setFilter(filterGroup);
        }

        imageView.requestRender();
    }

    @Override
    public void onBackPressed() {
        if (findView(R.id.menu_bottom_child).getVisibility() == View.VISIBLE) {
            showAdjustControls();
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Leaves the bottom menu without committing. The top bar and tool strip come back, and the
     * slider is set to the last saved value for the current tool. selectedAdjust is unchanged, so
     * any progress callback from this goes to the same filter. With selectedAdjust 0 only the bars
     * change.
     */
    public void showAdjustControls() {
        hideBottomMenu();
        showTopBar();
        showScrollView();
        switch (selectedAdjust) {
            case 1:
                setSeekBar(100, 0, savedBrightness);
                break;
            case 2:
                setSeekBar(100, 0,savedContrast);
                break;
            case 3:
                setSeekBar(100, 0,savedHue);
                break;
            case 4:
                setSeekBar(100, 0,savedTone);
                break;
            case 5:
                // Warmth is the only tool with a narrower range, 25 to 50, instead of 0 to 100.
                setSeekBar(50, 25,savedWarmth);
                break;
            case 6:
                setSeekBar(100, 0,savedFade);
                break;
            case 7:
                setSeekBar(100, 0,savedVignette);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // bitmap came from bitmapHolder.getBitmap(). Both are handed to freeBitmap() before the field is cleared.
        // The null checks cover an instance whose image was never loaded or that was not built by
        // newInstance.
        if (bitmap != null)
            new JniBitmapHolder(bitmap).freeBitmap();
        if (bitmapHolder != null) {
            bitmapHolder.freeBitmap();
        }
        bitmap = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (showingOriginal)
            return;
        // Every other button, including the bottom-menu save and close, first hides the top bar,
        // the tool strip and the compare view. Save and close then show the bars again.
        if (v.getId() != R.id.btn_save && v.getId() != R.id.btn_adjust_exit) {
            hideTopBar();
            hideScrollView();
            compareImageView.setVisibility(View.INVISIBLE);
        }
        switch (v.getId()) {
            case R.id.btn_adjust_close_menu:
                showAdjustControls();
                break;
            case R.id.img_adjust_1:
                selectedAdjust = 1;
                // Opening a tool resumes its pending position, not its saved one. For example,
                // moving brightness to 80 and closing without saving shows 80 again on reopen.
                setSeekBar(100, 0,pendingBrightness);
                showBottomMenu();
                titleText.setText(getString(R.string.brightness));
                break;
            case R.id.img_adjust_2:
                selectedAdjust = 2;
                setSeekBar(100, 0,pendingContrast);
                showBottomMenu();
                titleText.setText(getString(R.string.contrast));
                break;
            case R.id.img_adjust_3:
                selectedAdjust = 3;
                setSeekBar(100, 0,pendingHue);
                showBottomMenu();
                titleText.setText(getString(R.string.hue));
                break;
            case R.id.img_adjust_4:
                selectedAdjust = 4;
                setSeekBar(100, 0,pendingTone);
                showBottomMenu();
                titleText.setText(getString(R.string.tone));
                break;
            case R.id.img_adjust_5:
                selectedAdjust = 5;
                setSeekBar(50, 25,pendingWarmth);
                showBottomMenu();
                titleText.setText(getString(R.string.warmth));
                break;
            case R.id.img_adjust_6:
                selectedAdjust = 6;
                setSeekBar(100, 0,pendingFade);
                showBottomMenu();
                titleText.setText(getString(R.string.fade));
                break;
            case R.id.img_adjust_7:
                selectedAdjust = 7;
                setSeekBar(100, 0,pendingVignette);
                showBottomMenu();
                titleText.setText(getString(R.string.vignette));
                break;
            // Leaves without touching BitmapCache or the listener.
            case R.id.btn_adjust_exit:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            // Only the pending value of the tool currently selected is committed. The other tools
            // keep their saved values.
            case R.id.btn_adjust_save:
                hideBottomMenu();
                showTopBar();
                showScrollView();
                switch (selectedAdjust) {
                    case 1:
                        savedBrightness = pendingBrightness;
                        break;
                    case 2:
                        savedContrast = pendingContrast;
                        break;
                    case 3:
                        savedHue = pendingHue;
                        break;
                    case 4:
                        savedTone = pendingTone;
                        break;
                    case 5:
                        savedWarmth = pendingWarmth;
                        break;
                    case 6:
                        savedFade = pendingFade;
                        break;
                    case 7:
                        savedVignette = pendingVignette;
                        break;
                }
                break;
            case R.id.btn_save:
                // Runs the preview's current filter group over the full-size bitmap field. The
                // result is stored in the static BitmapCache.blurredBitmap. The listener is
                // notified and the screen popped only when a listener was supplied, so without one
                // the screen stays open.
                applyFilter(bitmap, imageView.getFilter(), new BitmapCallback() {
                    @Override
                    public void onBitmap(Bitmap bmp) {
                        BitmapCache.blurredBitmap = bmp;
                        if (listener != null) {
                            listener.onSaved();
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // The slider value drives the filter, while the pending value is read back from the seek
        // bar itself. With no tool selected (0) nothing changes.
        switch (selectedAdjust) {
            case 1:
                applyBrightness(value);
                pendingBrightness = seekBar.getProgress();
                break;
            case 2:
                applyContrast(value);
                pendingContrast = seekBar.getProgress();
                break;
            case 3:
                applyHue(value);
                pendingHue = seekBar.getProgress();
                break;
            case 4:
                applyTone(value);
                pendingTone = seekBar.getProgress();
                break;
            case 5:
                applyWarmth(value);
                pendingWarmth = seekBar.getProgress();
                break;
            case 6:
                applyFade(value);
                pendingFade = seekBar.getProgress();
                break;
            case 7:
                applyVignette(value);
                pendingVignette = seekBar.getProgress();
                break;
        }
    }

    // Shows the unfiltered image while the compare button is held down
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only DOWN and UP (or CANCEL) switch the two views. Other actions leave the current state.
        if(v.getId() == R.id.btn_bf_af){
            // Press shows the unfiltered compareImageView over the filtered one. Release or cancel
            // restores the filtered view. Other actions, such as moves, leave the current state.
            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    compareImageView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.INVISIBLE);
                    showingOriginal = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    imageView.setVisibility(View.VISIBLE);
                    compareImageView.setVisibility(View.INVISIBLE);
                    showingOriginal = false;
                    break;
            }
        }
        // Returning false lets the button go on to deliver its click to onClick.
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Listener and holder are set straight on the fields, not through an arguments bundle. An
     * instance built by the framework's no-argument constructor has neither, which the null checks
     * in onDestroy and btn_save allow for.
     */
    public static ToolFragment newInstance(OnSaveListener saveListener, Bitmap bitmap){
        ToolFragment fragment = new ToolFragment();
        fragment.listener = saveListener;
        fragment.bitmapHolder = new JniBitmapHolder(bitmap);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adjust, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        loadImage();
        // The comparison view gets the same bitmap 200 ms later and no filter, so it shows the
        // photo without adjustments.
        compareImageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                compareImageView.setImage(bitmap);
            }
        }, 200);
    }

    private void setSeekBar(int max, int min, int defaultProgress){
        // Max and min are set before progress so a value outside the old range is not clipped. For
        // example, going from warmth (max 50) to brightness with pending 80 would otherwise land at 50.
        seekBar.setMax(max);
        seekBar.setMin(min);
        seekBar.setProgress(defaultProgress);
    }

    /**
     * Forwards each finished bitmap unchanged to the wrapped callback.
     */
    class FilterCallback implements BitmapCallback {

        private final GPUBlendFilterBuilder filter;
        private final BitmapCallback callback;

        FilterCallback(GPUBlendFilterBuilder filter, BitmapCallback callback){
            this.filter = filter;
            this.callback = callback;
        }

        @Override
        public void onBitmap(Bitmap bmp) {
            callback.onBitmap(bmp);
        }
    }

    /**
     * Hands the bitmap and filter to GPUProcessor.process. The processed bitmap arrives later
     * through the callback, not as a return value.
     */
    private void applyFilter(Bitmap bmp, GPUBlendFilterBuilder gpuFilter, BitmapCallback callback){
        GPUProcessor.process(bmp, gpuFilter, new FilterCallback(gpuFilter, callback));
    }

    /**
     * Called after the adjusted bitmap has been stored in BitmapCache.blurredBitmap and before the
     * fragment is popped.
     */
    public interface OnSaveListener{
        void onSaved();
    }
}
