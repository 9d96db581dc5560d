/*
 * Shows a seek bar that reports sticker opacity changes to an OpacityListener. initViews styles
 * the bar, sets its range and sets its starting point from AdManager.stickerOpacity. Only after
 * that does it register this fragment as the change listener, and each later progress change is
 * forwarded to the listener.
 */
package com.soltara.photoeditor.editor;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.fragment.BaseFragment;
import com.soltara.photoeditor.helpers.AdManager;

public class OpacityFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {
    private LinearLayout container;
    private AppCompatSeekBar seekBar;
    private int opacity = 255;
    private OpacityListener listener;

    /**
     * Runs only from onViewCreated, where getView() is non-null.
     */
    private void initViews() {
        seekBar = getView().findViewById(R.id.seekbar_opacity);
        container = getView().findViewById(R.id.bottombar_opacity_sticker);
        seekBar.setThumb(getResources().getDrawable(R.drawable.ic_oval));
        seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        // Progress runs from 0 to 235, and the start value below is the stored opacity minus 20;
        // for example, a stored 255 gives progress 235, the top of the bar.
        seekBar.setMax(235);
        seekBar.setProgress(AdManager.stickerOpacity - 20);
        // Registered after setProgress, so the starting value does not reach the listener.
        seekBar.setOnSeekBarChangeListener(this);
    }


    public static OpacityFragment newInstance(Bundle bundle, OpacityListener listener) {
        OpacityFragment frag = new OpacityFragment();
        frag.listener = listener;
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Precondition: the view has been created, since container is assigned in initViews.
     */
    public void hide(){
        container.setVisibility(View.GONE);
    }

    /**
     * Empty, so a back-press sent to this fragment does nothing.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This fires for user drags and code changes alike, since fromUser is not checked. The
        // raw progress value is passed on.
        if (listener != null) {
            listener.onOpacityChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_opacity, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    public interface OpacityListener {
        void onOpacityChanged(int newOpacity);
    }
}
