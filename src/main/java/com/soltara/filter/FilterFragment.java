package com.soltara.filter;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

/** The filter screen (issue 6 fills it in): presets on the photo; the chosen result goes to the listener. */
public class FilterFragment extends Fragment {
    public static int selectedFilterIndex = 0;
    public static int selectedGroupIndex = 0;

    public interface OnFilterListener {
        void onFilterApplied(Bitmap bitmap);
    }

    private Bitmap sourceBitmap;
    private OnFilterListener listener;

    public static FilterFragment newInstance(Bitmap bitmap, OnFilterListener listener) {
        FilterFragment fragment = new FilterFragment();
        fragment.sourceBitmap = bitmap;
        fragment.listener = listener;
        return fragment;
    }
}
