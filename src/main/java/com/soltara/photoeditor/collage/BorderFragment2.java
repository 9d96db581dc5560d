/*
 * Hosts two seek bars, one for the collage margin and one for the corner radius, and reports every
 * change of either bar to a BorderListener. newInstance sets each bar's starting progress, and
 * onViewCreated applies it before attaching the change listeners. From then on, each progress
 * change, whether made by the user or by code, becomes one callback. That callback carries the
 * value, a derived value and the bar's 0-to-max range.
 */
package com.soltara.photoeditor.collage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.PsPhotoeditor.andriod.R;

public class BorderFragment2 extends Fragment {

    /**
     * Start values are held only in fields, and the arguments Bundle stays empty.
     */
    private int margin = 0;
    private int roundCorner = 0;

    public static BorderFragment2 newInstance(int margin, int roundCorner) {
        BorderFragment2 fragment = new BorderFragment2();
        fragment.setArguments(new Bundle());
        fragment.margin = margin;
        fragment.roundCorner = roundCorner;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_border, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        marginSeekBar = view.findViewById(R.id.seekbarMargin);
        roundCornerSeekBar = view.findViewById(R.id.seekbarRoundConner);
        // Progress is set before the listeners are attached, so these initial values trigger no
        // callback. SeekBar clamps them into 0..max.
        marginSeekBar.setProgress(margin);
        roundCornerSeekBar.setProgress(roundCorner);
        marginSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so every progress change is reported. With no listener
                // set, the change is dropped.
                if (listener != null) {
                    int margin = progress;
                    // The second value counts down from max. With max 100 and progress 30, the
                    // listener gets (30, 70, 0, 100).
                    int value = marginSeekBar.getMax() - margin;
                    listener.onMarginChanged(margin, value, 0, marginSeekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        roundCornerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    int radius = progress;
                    // Unlike the margin, the radius is passed unchanged in both of the first two
                    // arguments. For example, progress 12 gives (12, 12, 0, max).
                    listener.onRoundCornerChanged(radius, radius, 0, roundCornerSeekBar.getMax());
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

    private SeekBar marginSeekBar;
    private SeekBar roundCornerSeekBar;

    /**
     * Null until setListener is called. setListener returns this so it can be chained after
     * newInstance.
     */
    private BorderListener listener = null;
    public BorderFragment2 setListener(BorderListener listener) {
        this.listener = listener;
        return this;
    }

    public interface BorderListener {

        void onRoundCornerChanged(int corner,
                                  int value,
                                  int min,
                                  int max);

        void onMarginChanged(int margin, int value,
                             int min,
                             int max);
    }
}
