/*
 * Shows sticker categories in a horizontal list and the stickers of the chosen category in a
 * six-column grid below it. The category entries come from the list given to newInstance, and each
 * category's stickers are copied from TemplateRegistry.templateMap into the shared childStickers
 * list. onViewCreated looks up the views, fills the grid with category 1 and then wires the done
 * button. A tap on a category reaches onStickerSelected, which refills childStickers and gives the
 * grid a new adapter. Taps on grid icons go to the childListener given to newInstance, and the
 * done button goes to doneListener.
 */
package com.soltara.photoeditor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.adapter.StickerAdapter;
import com.soltara.photoeditor.sticker.StickerIconAdapter;
import com.soltara.photoeditor.helpers.TemplateRegistry;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Category taps come in through StickerListener, and the done button comes in through
 * OnClickListener.
 */
public class StickerFragment extends BaseFragment
        implements StickerAdapter.StickerListener, View.OnClickListener {

    /**
     * stickerList shows the categories and childList shows the stickers of one category.
     */
    private RecyclerView stickerList, childList;
    /**
     * Set only by newInstance and passed unchanged to the category adapter.
     */
    private ArrayList<String> stickers;
    /**
     * One list instance is given to every StickerIconAdapter built here, and loadStickers replaces
     * its contents in place.
     */
    private ArrayList<String> childStickers = new ArrayList<>();
    private AdView adView;
    private RelativeLayout bottomBar;
    /**
     * Passed as is to each grid adapter; this class never calls it itself.
     */
    private StickerIconAdapter.StickerIconListener childListener;
    /**
     * May be null; onClick checks it before calling.
     */
    private DoneListener doneListener;
    private int position;
    private Bundle state;

    @Override
    public void onStickerSelected(int indexStickerType) {
        // The adapter index is 0-based while the category keys start at 1, so index 0 loads
        // "sticker1" and index 14 loads "sticker15".
        loadStickers(indexStickerType + 1);

        // A new adapter is built on every tap, although it is backed by the same childStickers
        // list as the previous one.
        StickerIconAdapter adapter = new StickerIconAdapter(getActivity(), childStickers)
                .setListener(childListener);
        childList.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 6, GridLayoutManager.VERTICAL, false);
        childList.setLayoutManager(layoutManager);
    }

    // Copies the stickers of the given category (1-based) into childStickers.
    private void loadStickers(int indexStickerType) {
        List<String> storeSticker = new ArrayList<>();
        // Only the values 1 to 15 are handled. Any other value leaves childStickers as it was, so
        // the grid keeps showing the previous category.
        switch (indexStickerType) {
            case 1:
                // This empties the fresh local list made above, not a registry list, because
                // storeSticker is reassigned two lines later.
                storeSticker.clear();
                // Clearing first makes the grid hold only the new category; without it, each tap
                // would append to the stickers already shown.
                childStickers.clear();
                // The result is used without a null check, so each key from "sticker1" to
                // "sticker15" needs an entry, or size() throws a NullPointerException. The
                // elements are copied one by one, so clearing childStickers later leaves the
                // registry list intact.
                storeSticker = TemplateRegistry.templateMap.get("sticker1");
                for (int i = 0; i < storeSticker.size(); i++) {
                    childStickers.add(storeSticker.get(i));
                }
                break;
            case 2:
                storeSticker.clear();
                childStickers.clear();
                storeSticker = TemplateRegistry.templateMap.get("sticker2");
                for (int i = 0; i < storeSticker.size(); i++) {
                    childStickers.add(storeSticker.get(i));
                }
                break;
            case 3:
                storeSticker.clear();
                childStickers.clear();
                storeSticker = TemplateRegistry.templateMap.get("sticker3");
                for (int i = 0; i < storeSticker.size(); i++) {
                    childStickers.add(storeSticker.get(i));
                }
                break;
            case 4:
                storeSticker.clear();
                childStickers.clear();
                storeSticker = TemplateRegistry.templateMap.get("sticker4");
                for (int i = 0; i < storeSticker.size(); i++) {
                    childStickers.add(storeSticker.get(i));
                }
                break;
            case 5:
                storeSticker.clear();
                childStickers.clear();
                storeSticker = TemplateRegistry.templateMap.get("sticker5");
                for (int i = 0; i < storeSticker.size(); i++) {
                    childStickers.add(storeSticker.get(i));
                }
                break;
            case 6:
                storeSticker.clear();
                childStickers.clear();
                storeSticker = TemplateRegistry.templateMap.get("sticker6");
                for (int i = 0; i < storeSticker.size(); i++) {
                    childStickers.add(storeSticker.get(i));
                }
                break;
            case 7:
                storeSticker.clear();
                childStickers.clear();
                storeSticker = TemplateRegistry.templateMap.get("sticker7");
                for (int i = 0; i < storeSticker.size(); i++) {
                    childStickers.add(storeSticker.get(i));
                }
                break;
            case 8:
                storeSticker.clear();
                childStickers.clear();
                storeSticker = TemplateRegistry.templateMap.get("sticker8");
                for (int i = 0; i < storeSticker.size(); i++) {
                    childStickers.add(storeSticker.get(i));
                }
                break;
            case 9:
                storeSticker.clear();
                childStickers.clear();
                storeSticker = TemplateRegistry.templateMap.get("sticker9");
                for (int i = 0; i < storeSticker.size(); i++) {
                    childStickers.add(storeSticker.get(i));
                }
                break;
            case 10:
                storeSticker.clear();
                childStickers.clear();
                storeSticker = TemplateRegistry.templateMap.get("sticker10");
                for (int i = 0; i < storeSticker.size(); i++) {
                    childStickers.add(storeSticker.get(i));
                }
                break;
            case 11:
                storeSticker.clear();
                childStickers.clear();
                storeSticker = TemplateRegistry.templateMap.get("sticker11");
                for (int i = 0; i < storeSticker.size(); i++) {
                    childStickers.add(storeSticker.get(i));
                }
                break;
            case 12:
                storeSticker.clear();
                childStickers.clear();
                storeSticker = TemplateRegistry.templateMap.get("sticker12");
                for (int i = 0; i < storeSticker.size(); i++) {
                    childStickers.add(storeSticker.get(i));
                }
                break;
            case 13:
                storeSticker.clear();
                childStickers.clear();
                storeSticker = TemplateRegistry.templateMap.get("sticker13");
                for (int i = 0; i < storeSticker.size(); i++) {
                    childStickers.add(storeSticker.get(i));
                }
                break;
            case 14:
                storeSticker.clear();
                childStickers.clear();
                storeSticker = TemplateRegistry.templateMap.get("sticker14");
                for (int i = 0; i < storeSticker.size(); i++) {
                    childStickers.add(storeSticker.get(i));
                }
                break;
            case 15:
                storeSticker.clear();
                childStickers.clear();
                storeSticker = TemplateRegistry.templateMap.get("sticker15");
                for (int i = 0; i < storeSticker.size(); i++) {
                    childStickers.add(storeSticker.get(i));
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Only btn_done is handled; clicks from any other view fall through and do nothing.
        switch (view.getId()) {
            case R.id.btn_done:
                if (doneListener != null) {
                    doneListener.onDone();
                }
                break;
        }
    }

    /**
     * bottomBar is assigned in findViews, so this works only after onViewCreated has run.
     */
    public void hideBottomBar() {
        bottomBar.setVisibility(View.GONE);
    }

    public interface DoneListener {
        void onDone();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container, Bundle state) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_sticker, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews must run first, because setupRecyclers and bindDoneButton use the fields it
        // sets.
        findViews();
        setupRecyclers();
        bindDoneButton();
    }

    private void bindDoneButton() {
        // Routes the done button's clicks to onClick.
        findView(R.id.btn_done).setOnClickListener(this);
    }

    private void setupRecyclers() {
        // Categories scroll sideways in a single row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        stickerList.setLayoutManager(layoutManager);

        // The listener is this fragment, so category taps return to onStickerSelected.
        StickerAdapter adapter = new StickerAdapter(getActivity(), stickers)
                .setListener(this);
        stickerList.setAdapter(adapter);

        // Fills the grid with the first category before any tap, with the same result as
        // onStickerSelected(0).
        loadStickers(1);

        StickerIconAdapter iconAdapter = new StickerIconAdapter(getActivity(), childStickers)
                .setListener(childListener);
        childList.setAdapter(iconAdapter);
        // Six icons per row, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 6, GridLayoutManager.VERTICAL, false);
        childList.setLayoutManager(gridLayoutManager);
    }

    private void findViews() {
        // getView() returns the view from onCreateView, so these lookups are valid only from
        // onViewCreated onward.
        stickerList = getView().findViewById(R.id.sticker_rview);
        childList = getView().findViewById(R.id.recycle_sticker_child);
        bottomBar = getView().findViewById(R.id.sticker_bottombar);
    }

    @Override
    public void onBackPressed() {
    }

    public static StickerFragment newInstance(Bundle state,
                                              ArrayList<String> stickers,
                                              StickerIconAdapter.StickerIconListener childListener,
                                              DoneListener doneListener,
                                              int position) {
        // The listeners and category list are kept only in fields, while state is passed unchanged
        // to setArguments.
        StickerFragment fragment = new StickerFragment();
        fragment.position = position;
        fragment.childListener = childListener;
        fragment.stickers = stickers;
        fragment.doneListener = doneListener;
        fragment.setArguments(state);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
