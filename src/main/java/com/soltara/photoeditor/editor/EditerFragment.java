/*
 * Shows a horizontal list of sticker actions above a bottom bar. newInstance stores the action
 * listener and the arguments. onViewCreated first finds the views and then builds a
 * StickerActionAdapter with that listener, so item events reach the caller's listener.
 * hideBottomBar hides the bar once the view exists.
 */
package com.soltara.photoeditor.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.sticker.StickerActionAdapter;

public class EditerFragment extends Fragment {
    /**
     * Set only by newInstance and held in this field, not in the arguments bundle; setupRecycler
     * hands it to the adapter.
     */
    private StickerActionAdapter.StickerActionListener listener;
    private RelativeLayout bottomBar;
    private RecyclerView recyclerView;

    /**
     * Needs recyclerView from initViews, so it must run after it; a new adapter is built on each
     * view creation.
     */
    private void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        StickerActionAdapter adapter = new StickerActionAdapter(getActivity()).setListener(listener);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        // With no view it returns early and leaves recyclerView and bottomBar null.
        if (getView() == null) return;
        recyclerView = getView().findViewById(R.id.editer_rview);
        bottomBar = getView().findViewById(R.id.bottombar_edit_sticker);
    }

    public static EditerFragment newInstance(Bundle bundle, StickerActionAdapter.StickerActionListener actionListener) {
        EditerFragment frag = new EditerFragment();
        frag.listener = actionListener;
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Precondition: the view has been created, since bottomBar is null until initViews runs.
     */
    public void hideBottomBar(){
        bottomBar.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_editer, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setupRecycler();
    }
}
