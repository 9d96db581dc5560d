/*
 * A white-tinted seek bar for setting opacity, which reports every progress change to an
 * OpacityListener. newInstance keeps the starting opacity in a field, and onViewCreated turns that
 * value into the bar's range and starting position.
 */
package com.soltara.photoeditor.collage;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;

import com.PsPhotoeditor.andriod.R;

public class OpacityFragment extends Fragment {

	private AppCompatSeekBar seekBar;
	/**
	 * Starting opacity, held in a field rather than in the arguments bundle.
	 */
	private int opacity = 0;
	private OpacityListener listener = null;

	public static OpacityFragment newInstance(int opacity) {
		OpacityFragment fragment = new OpacityFragment();
		fragment.setArguments(new Bundle());
		fragment.opacity = opacity;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_opacity_sticker, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		seekBar = view.findViewById(R.id.seekbarOpacity);
		seekBar.setThumb(getResources().getDrawable(R.drawable.ic_oval));
		seekBar.getProgressDrawable()
		       .setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
		// The maximum of 235 and the offset of 20 on the next line map opacity 20..255 onto
		// progress 0..235. For example, opacity 255 gives progress 235, the full bar, and opacity
		// 100 gives 80.
		seekBar.setMax(235);
		seekBar.setProgress(opacity - 20);
		// The listener is attached after setProgress, so setting the starting position does not
		// trigger a callback.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (listener != null) {
					// The callback receives the raw progress in 0..235, without the 20 offset
					// added back.
					listener.onOpacityChanged(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
	}

	public OpacityFragment setListener(OpacityListener listener) {
		this.listener = listener;
		return this;
	}

	public interface OpacityListener {
		void onOpacityChanged(int progress);
	}
}
