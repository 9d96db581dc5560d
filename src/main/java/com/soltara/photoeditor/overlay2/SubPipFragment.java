/*
 * Lists icon resource ids in a horizontal RecyclerView through a ColorPickerDialog adapter. Two
 * listeners split the events: item selection goes from the adapter to the OnColorSelectListener,
 * and the done and random buttons go to SubPipListener. newInstance stores the list, both
 * listeners and the starting index. onViewCreated binds the views and then builds the adapter from
 * them.
 */
package com.soltara.photoeditor.overlay2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.adapter.ColorPickerDialog;

import java.util.ArrayList;

/**
 * A horizontal list over iconResIds, plus done and random buttons that are reported through
 * SubPipListener.
 */
public class SubPipFragment extends Fragment implements View.OnClickListener {
    private ArrayList<Integer> iconResIds = new ArrayList<>();
    private RecyclerView recyclerView;
    private ColorPickerDialog adapter;
    /**
     * Starting selection handed to the adapter when it is built; selectItem does not change it, so
     * a rebuilt view starts again from this value.
     */
    private int selectedIndex = 0;
    private SubPipListener callback;
    private ColorPickerDialog.OnColorSelectListener pipListener;

    private void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // A new adapter is built on each view creation and replaces any earlier one that
        // selectItem would have reached.
        adapter = new ColorPickerDialog(getActivity(), iconResIds, selectedIndex).setListener(pipListener);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        recyclerView = getView().findViewById(R.id.recycler_pip);
        getView().findViewById(R.id.btn_done).setOnClickListener(this);
        getView().findViewById(R.id.btn_random_pip).setOnClickListener(this);
    }

    /**
     * The list reference is stored, not copied, and is read only when the view is created.
     */
    public static SubPipFragment newInstance(ArrayList<Integer> iconResIds, ColorPickerDialog.OnColorSelectListener listener, SubPipListener callback, int selectedIndex) {
        SubPipFragment frag = new SubPipFragment();
        frag.iconResIds = iconResIds;
        frag.pipListener = listener;
        frag.setCallback(callback);
        frag.selectedIndex = selectedIndex;
        return frag;
    }

    /**
     * Does nothing before onViewCreated, while adapter is still null; after that it forwards pos
     * to the adapter.
     */
    public void selectItem(int pos) {
        if (adapter != null) this.adapter.setSelectedPosition(pos);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                // With a null callback, both buttons do nothing.
                if (callback != null) {
                    callback.onDoneClicked();
                }
                break;
            case R.id.btn_random_pip:
                if (callback != null) {
                    callback.onRandomClicked();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_sub_pip, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Runs after initViews, which assigns recyclerView.
        setupRecycler();
    }

    private void setCallback(SubPipListener callback) {
        this.callback = callback;
    }

    public interface SubPipListener {
        void onRandomClicked();

        void onDoneClicked();
    }
}
