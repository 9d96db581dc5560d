/*
 * Shows a sticker grid layout with an exit button that pops the fragment back stack. newInstance
 * stores the sticker list and the icon listener in fields alongside the arguments. onViewCreated
 * binds the grid and the exit button.
 */
package com.soltara.photoeditor.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.Nullable;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.fragment.BaseFragment;
import com.soltara.photoeditor.sticker.StickerIconAdapter;

import java.util.ArrayList;

public class StickerFragment extends BaseFragment implements View.OnClickListener {
    private GridView gridView;
    /**
     * Replaced by the list passed to newInstance; only the reference is stored, so later changes
     * by the caller show here.
     */
    private ArrayList<String> stickers = new ArrayList<>();
    private StickerIconAdapter.StickerIconListener listener = null;

    private void setupAdapter() {
    }

    private void initViews() {
        // Needs a created view; it runs from onViewCreated, after onCreateView has returned the
        // inflated layout.
        gridView = getView().findViewById(R.id.sticker_gridview);
        getView().findViewById(R.id.btn_icon_exit).setOnClickListener(this);
    }

    public static StickerFragment newInstance(Bundle bundle, ArrayList<String> stickers, StickerIconAdapter.StickerIconListener listener) {
        StickerFragment frag = new StickerFragment();
        frag.listener = listener;
        frag.stickers = stickers;
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Empty, so a back-press sent to this fragment does nothing; leaving is through the exit
     * button.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onClick(View v) {
        // Every click runs getFragmentManager().popBackStack(). Only the exit button has this listener, so the view id is not
        // checked.
        getFragmentManager().popBackStack();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_icon, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setupAdapter();
    }
}
