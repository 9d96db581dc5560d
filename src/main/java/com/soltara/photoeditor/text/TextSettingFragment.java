/*
 * Text styling panel for a sticker: seek bars for text size and padding plus horizontal color and
 * pattern pickers, each forwarding the user's choice to the Listener given to newInstance. Size
 * seek bar progress is offset by 14 from the text size in both directions, so progress 8 shows
 * size 22 and moving to 10 reports onSizeChanged(24). When a PIPViewParent whose current sticker
 * is a StickerText is set, the seek bars take that sticker's values. This happens either at view
 * creation or later through onStickerSelected.
 */
package com.soltara.photoeditor.text;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.option.ColorAdapter;
import com.soltara.photoeditor.option.PatternAdapter;
import com.soltara.photoeditor.listener.EditorCallback;
import com.soltara.photoeditor.helpers.AdManager;
import com.me.hoavt.photo.pip.PIPViewParent;
import com.me.hoavt.photo.pip.sticker.StickerText;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class TextSettingFragment extends BaseTextFragment implements EditorCallback, DiscreteSeekBar.OnProgressChangeListener {

    private RecyclerView colorRecycler = null;
    private ColorAdapter colorAdapter = null;
    private Listener settingListener;
    private RecyclerView patternRecycler;
    private DiscreteSeekBar paddingSeekBar;
    private DiscreteSeekBar sizeSeekBar;
    /**
     * Set through setPipView or onStickerSelected and read when the seek bars are created.
     */
    private PIPViewParent pipView;

    private void setupColorPicker() {
        // The adapter reports picks to onColorSelected on this fragment.
        final int[] colors = getActivity().getResources().getIntArray(R.array.color_picker);
        colorAdapter = new ColorAdapter(getActivity(), colors).setListener(this);

        colorRecycler = getView().findViewById(R.id.recycle_view);
        colorRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        colorRecycler.setAdapter(colorAdapter);
    }

    private void setupPatternPicker() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        patternRecycler.setLayoutManager(layoutManager);
        // Reads the pattern lists from AdManager, so AdManager.initPatterns must have run first,
        // as onViewCreated ensures.
        PatternAdapter patternAdapter = new PatternAdapter(getActivity(), AdManager.patternIcons, AdManager.patternSources).setListener(this);
        patternRecycler.setAdapter(patternAdapter);
    }

    private void initSeekBars() {
        // patternRecycler is found here rather than in setupPatternPicker, so initSeekBars must
        // run before that method.
        patternRecycler = getView().findViewById(R.id.recycle_view_pattenr);

        sizeSeekBar = getView().findViewById(R.id.sb_size_text);
        paddingSeekBar = getView().findViewById(R.id.sb_padding_text);

        // Range 0 to 30 covers text sizes 14 to 44; the argument default of 22 gives progress 8.
        sizeSeekBar.setMax(30);
        // An arguments Bundle must be set before the view is created; TEXT_SIZE and PADDING_TEXT
        // fall back to 22 and 0 when absent from it.
        sizeSeekBar.setProgress((int) getArguments().getFloat("TEXT_SIZE", 22) - 14);

        paddingSeekBar.setMax(50);
        paddingSeekBar.setProgress((int) getArguments().getFloat("PADDING_TEXT", 0));

        sizeSeekBar.setOnProgressChangeListener(this);
        paddingSeekBar.setOnProgressChangeListener(this);

        // Values from the current StickerText override the argument values.
        if (pipView != null && pipView.getCurrentSticker() instanceof StickerText) {
            paddingSeekBar.setProgress(((StickerText) pipView.getCurrentSticker()).getPadding());
            sizeSeekBar.setProgress(((StickerText) pipView.getCurrentSticker()).getTextSize() - 14);
        }

    }

    /**
     * settingListener is assigned only here. A fragment built through the no-arg constructor, as
     * Android does on recreation, has no listener, which is why every callback checks for null.
     */
    public static TextSettingFragment newInstance(Listener listener) {
        TextSettingFragment textSettingFragment = new TextSettingFragment();
        textSettingFragment.settingListener = listener;
        return textSettingFragment;
    }

    /**
     * progress is the raw seek bar value; calls made before the view exists are ignored.
     */
    public void setPaddingProgress(int progress) {
        if (paddingSeekBar == null) return;
        paddingSeekBar.setProgress(progress);
    }

    /**
     * Takes seek bar progress, not text size, so callers subtract 14 first; calls made before the
     * view exists are ignored.
     */
    public void setSizeProgress(int progress) {
        if (sizeSeekBar == null) return;
        sizeSeekBar.setProgress(progress);
    }

    /**
     * The sticker is stored even when the seek bars do not exist yet, so initSeekBars can load its
     * values once the view is created.
     */
    public void onStickerSelected(PIPViewParent pipView) {
        this.pipView = pipView;
        if (pipView != null && pipView.getCurrentSticker() instanceof StickerText) {
            if (paddingSeekBar == null || sizeSeekBar == null) {
                return;
            }
            paddingSeekBar.setProgress(((StickerText) pipView.getCurrentSticker()).getPadding());
            sizeSeekBar.setProgress(((StickerText) pipView.getCurrentSticker()).getTextSize() - 14);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPatternSelected(String name) {
        if (settingListener != null) {
            settingListener.onPatternChanged(name);
        }
    }

    @Override
    public void onColorSelected(@ColorInt int colorCode) {
        if (settingListener != null) {
            settingListener.onColorChanged(colorCode);
        }
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // Both seek bars share this listener, so the id tells them apart; the size value gets its
        // offset of 14 added back.
        switch (seekBar.getId()) {
            case R.id.sb_size_text:
                if (settingListener != null) {
                    settingListener.onSizeChanged(value + 14);
                }
                break;
            case R.id.sb_padding_text:
                if (settingListener != null) {
                    settingListener.onPaddingChanged(value);
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        // Reports the current value as soon as a drag begins, before any change is made.
        switch (seekBar.getId()) {
            case R.id.sb_size_text:
                if (settingListener != null) {
                    settingListener.onSizeChanged(seekBar.getProgress() + 14);
                }
                break;
            case R.id.sb_padding_text:
                if (settingListener != null) {
                    settingListener.onPaddingChanged(seekBar.getProgress());
                }
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.text_setting_fragment, container, false);
    }

    public void setPipView(PIPViewParent pipView) {
        this.pipView = pipView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: patterns are initialised and patternRecycler found before
        // setupPatternPicker uses them.
        super.onViewCreated(view, savedInstanceState);
        AdManager.initPatterns();
        initSeekBars();
        setupColorPicker();
        setupPatternPicker();
    }

    public interface Listener {
        void onPaddingChanged(int padding);

        void onColorChanged(@ColorInt int color);

        void onPatternChanged(String path);

        void onSizeChanged(int size);
    }
}
