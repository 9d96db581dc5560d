/*
 * Lists saved images from the static ShareUtils.mediaItems list and lets the user select several
 * of them to share, delete or select all. onCreateView inflates the layout and binds the buttons,
 * and onViewCreated calls refreshList, which reloads mediaItems through queryImages and builds a
 * new StudioAdapter. Tapping an item's preview adds a PreviewFragment that reports back to
 * onActivityResult with request code 69. Clicks and long clicks change selectedCount, which drives
 * the title text and the visibility of the action buttons. Share, delete and exit read the
 * selected flags on mediaItems, so selectedCount has to be reset wherever those flags are reset.
 */
package com.soltara.photoeditor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.activity.FunctionActivity;
import com.soltara.photoeditor.adapter.StudioAdapter;
import com.soltara.photoeditor.helpers.FileUtils;
import com.soltara.photoeditor.helpers.ShareUtils;
import com.soltara.photoeditor.model.ResourceInfo;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows the images that ShareUtils.queryImages loads into ShareUtils.mediaItems, with multi-select
 * for sharing and deleting. An item counts as selected when its selected flag is set.
 */
public class StudioFragment extends BaseFragment
        implements View.OnClickListener,
        StudioAdapter.StudioItemListener {

    private RecyclerView recyclerView = null;
    private LinearLayoutCompat createNewButton, shareButton, deleteButton, selectAllButton;
    private StudioAdapter studioAdapter = null;
    private TextView titleText;
    private Menu menu;
    /**
     * Set by the select-all button and cleared by any deselection or by a preview result of
     * RESULT_OK.
     */
    private boolean allSelected;
    /**
     * Counts the flagged items in mediaItems, and both the title and the action buttons follow it.
     */
    private int selectedCount = 0;
    private AdView adView;

    @Override
    public void onResume() {
        super.onResume();
        // The instanceof check keeps the cast from failing when another activity hosts this
        // fragment.
        if (getActivity() instanceof FunctionActivity) {
            ((FunctionActivity) getActivity()).setStatusBarColor(android.R.color.white);
        }
    }

    public static StudioFragment newInstance() {
        return new StudioFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 69 is the request code used when opening the preview
        if (requestCode == 69) {
            // On RESULT_OK every item is deselected, and the count, the select-all flag, the action
            // buttons and the title reset, before studioAdapter.notifyDataSetChanged() runs.
            if (resultCode == Activity.RESULT_OK) {
                for (int i = 0; i < ShareUtils.mediaItems.size(); i++) {
                    ShareUtils.mediaItems.get(i).setSelected(false);
                }
                selectedCount = 0;
                allSelected = false;
                hideActionButtons();
                titleText.setText(getString(R.string.my_studio));
                studioAdapter.notifyDataSetChanged();
            }
            // This check runs whatever the result code is, so an empty list after the preview
            // brings back the create button.
            if (ShareUtils.mediaItems.isEmpty()) {
                createNewButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A false flag is counted as a new selection and a true flag as a deselection. For example,
     * from 0, tapping an unselected item gives 1, shows the buttons and sets the title to "1" plus
     * title_items; tapping it again gives 0, hides the buttons and restores my_studio.
     */
    @Override
    public void onItemClick(ResourceInfo resourceInfo) {
        if (!resourceInfo.isSelected()) {
            selectedCount++;
            showActionButtons();
            titleText.setText(selectedCount + " " + getString(R.string.title_items));
        } else {
            selectedCount--;
            allSelected = false;
            if (selectedCount == 0) {
                hideActionButtons();
                titleText.setText(getString(R.string.my_studio));
            } else {
                showActionButtons();
                titleText.setText(selectedCount + " " + getString(R.string.title_items));
            }
        }
    }

    /**
     * A long click follows exactly the same counting branches as a plain click.
     */
    @Override
    public void onItemLongClick(ResourceInfo resourceInfo) {
        if (!resourceInfo.isSelected()) {
            selectedCount++;
            showActionButtons();
            titleText.setText(selectedCount + " " + getString(R.string.title_items));
        } else {
            selectedCount--;
            allSelected = false;
            if (selectedCount == 0) {
                hideActionButtons();
                titleText.setText(getString(R.string.my_studio));
            } else {
                showActionButtons();
                titleText.setText(selectedCount + " " + getString(R.string.title_items));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_create_new:
                // Starts the editor's photo step, as home's btn_blender does.
                startActivity(new Intent(getActivity(), FunctionActivity.class).putExtra("0x00", 1));
                // Finishing the host activity leaves FunctionActivity as the next screen.
                getActivity().finish();
                break;
            case R.id.btn_studio_select_all:
                // Each press flips between selecting every item and clearing every item.
                allSelected = !allSelected;
                // The count and title are set inside the loop, so with an empty list only
                // allSelected flips. For example, with 5 items and allSelected true, the count
                // becomes 5 and the title reads "5" plus title_items.
                for (int i = 0; i < ShareUtils.mediaItems.size(); i++) {
                    if (allSelected) {
                        ShareUtils.mediaItems.get(i).setSelected(true);
                        selectedCount = ShareUtils.mediaItems.size();
                        titleText.setText(ShareUtils.mediaItems.size() + " " + getString(R.string.title_items));
                    } else {
                        selectedCount = 0;
                        ShareUtils.mediaItems.get(i).setSelected(false);
                        titleText.setText(getString(R.string.my_studio));
                        hideActionButtons();
                    }
                }
                // Redraws every row so the new flags show.
                studioAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_studio_share:
                shareSelected();
                break;
            case R.id.btn_studio_exit:
                // If any item is flagged, a new StudioFragment replaces this one and is added to
                // the back stack under "StudioFragment". Otherwise getActivity() is finished.
                boolean hasSelected = false;
                int size = ShareUtils.mediaItems.size();
                // The loop runs to the end even after it finds a flagged item; the answer is the
                // same either way.
                for (int i = 0; i < size; i++) {
                    if (ShareUtils.mediaItems.get(i).isSelected()) {
                        hasSelected = true;
                    }
                }
                if (hasSelected) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_main, new StudioFragment())
                            .addToBackStack("StudioFragment")
                            .commit();
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.btn_studio_delete:
                // Only the positive button deletes anything; the negative button just dismisses
                // the dialog.
                showWhiteDialog(getString(R.string.Confirm),
                        getString(R.string.delete_image),
                        (dialog, which) -> {
                            // The files are deleted and their entries removed first, then
                            // refreshList queries the storage again, so the list matches what
                            // remains on disk.
                            selectedCount = 0;
                            removeSelectedItems();
                            titleText.setText(getString(R.string.my_studio));
                            hideActionButtons();
                            refreshList();

                            Toast.makeText(getActivity(), getString(R.string.delete_photo_success),
                                    Toast.LENGTH_SHORT).show();

                            if (ShareUtils.mediaItems.isEmpty()) {
                            }
                        }, getString(android.R.string.yes),
                        (dialog, which) -> dialog.dismiss(), getString(android.R.string.no));
                break;
        }
    }

    /**
     * Collects the files of flagged items. Exactly one file goes to shareFile, and zero or several
     * go to shareMultiple.
     */
    private void shareSelected() {
        List<File> fileShares = new ArrayList<>();
        for (int i = 0; i < ShareUtils.mediaItems.size(); i++) {
            if (ShareUtils.mediaItems.get(i).isSelected()) {
                // getUrl() is used as a file system path here.
                fileShares.add(new File(ShareUtils.mediaItems.get(i).getUrl()));
            }
        }
        if (fileShares.size() == 1) {
            ShareUtils.shareFile(getActivity(), fileShares.get(0));
        } else {
            ShareUtils.shareMultiple(fileShares, getActivity());
        }
    }

    private void removeSelectedItems() {

        // Removing through the iterator avoids a ConcurrentModificationException on the shared
        // list. The firstOfDay flag is cleared on every item, whether or not it is flagged.
        for (Iterator<ResourceInfo> it = ShareUtils.mediaItems.iterator(); it.hasNext(); ) {
            ResourceInfo mediaItem = it.next();
            mediaItem.firstOfDay = false;
            if (mediaItem.isSelected()) {
                // The file is deleted before its entry is removed, while getUrl() can still be
                // read from the item.
                FileUtils.deleteFile(requireContext(), mediaItem.getUrl());
                it.remove();
            }
        }
    }

    private void refreshList() {
        // Reloads mediaItems and zeroes the count. When the result is empty the create button shows
        // and the list drops its adapter, so no row of the previous list stays on screen.
        ShareUtils.queryImages(requireContext(), requireActivity().getContentResolver());
        selectedCount = 0;
        if (ShareUtils.mediaItems.isEmpty()) {
            createNewButton.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(null);
        } else {
            createNewButton.setVisibility(View.GONE);
            // A new adapter is built on every refresh, backed directly by the shared mediaItems
            // list.
            studioAdapter = new StudioAdapter(getActivity(), ShareUtils.mediaItems).setItemListener(this);
            // The preview is added, not swapped in, so this fragment stays underneath it. Request
            // code 69 sends the result back to onActivityResult.
            studioAdapter.setSelectionListener(position -> {
                Fragment preview = PreviewFragment.newInstance(position, false, null);
                preview.setTargetFragment(StudioFragment.this, 69);
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.content_main, preview)
                        .addToBackStack("PreViewFragment")
                        .commit();

                // Switches the status bar to dark icons on the background color while the preview
                // is shown.
                clearLightStatusBar(getActivity());
                setStatusBarColor(R.color.background, getActivity());

            });

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(studioAdapter);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                  @Nullable ViewGroup container,
                  @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_studio, container, false);

        // Keeps the soft keyboard hidden while this screen is open.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setHasOptionsMenu(true);
        // The views are bound before returning, so the fields are set by the time onViewCreated
        // uses them.
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.rc_studio);
        createNewButton = view.findViewById(R.id.btn_create_new);
        shareButton = view.findViewById(R.id.btn_studio_share);
        deleteButton = view.findViewById(R.id.btn_studio_delete);
        selectAllButton = view.findViewById(R.id.btn_studio_select_all);
        titleText = view.findViewById(R.id.tv_studio);

        // The exit button is not kept in a field; only its listener is set.
        view.findViewById(R.id.btn_studio_exit).setOnClickListener(this);
        createNewButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The title starts as my_studio because nothing is selected yet, and refreshList then
        // fills the list.
        titleText.setText(getString(R.string.my_studio));
        refreshList();
    }


    /**
     * The three action buttons always change visibility together; createNewButton is handled
     * separately.
     */
    private void showActionButtons() {
        shareButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        selectAllButton.setVisibility(View.VISIBLE);
    }

    private void hideActionButtons() {
        shareButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        selectAllButton.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
    }
}
