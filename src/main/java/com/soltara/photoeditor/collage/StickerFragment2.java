/*
 * Builds fourteen sticker groups from fixed asset path patterns and shows them as two linked
 * lists. One is a horizontal strip with one icon per group, and the other is a six-column grid of
 * the stickers in the chosen group. currentStickers points at the chosen group's list and is what
 * the grid adapter reads. A tap on a group icon swaps that list, refreshes the old and new icons
 * and rebinds the whole grid. A tap on a grid cell sends that sticker's asset-relative path to the
 * StickerListener, and the hide button calls the activity's onBackPressed. Both adapters read the
 * fragment's fields directly, so they bind from whatever the last load left there.
 */
package com.soltara.photoeditor.collage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.e.data.NamedList;

import java.util.ArrayList;
import java.util.List;

public class StickerFragment2 extends Fragment {

    /**
     * One NamedList per group, in icon-strip order, filled by loadStickerGroups.
     */
    private List<NamedList> stickerGroups = new ArrayList<>();

    private RecyclerView iconRecycler;
    private StickerIconAdapter iconAdapter;
    private RecyclerView childRecycler;
    private StickerChildAdapter childAdapter;

    /**
     * Position of the last selected icon row, used only to know which row to refresh on the next
     * tap. The highlight itself comes from comparing paths in onBindViewHolder.
     */
    private int selectedIconIndex;
    /**
     * The list the grid shows. It is the chosen group's own item list, reassigned when a group
     * icon is tapped.
     */
    private List<String> currentStickers = new ArrayList<>();

    private void loadStickerGroups() {
        // Each group i lives under sticker/i/ with its own count, extension and zero padding.
        // Every case adds at least one path, which the stickers.get(0) call below depends on.
        for (int i = 1; i <= 14; i++) {
            List<String> stickers = new ArrayList<>();
            switch (i) {
                case 1:
                    stickers.clear();
                    // Group 1 has 35 webp files with numbers padded to two digits, so it runs
                    // 01.webp to 35.webp.
                    for (int j = 1; j <= 35; j++) {
                        if (j < 10) {
                            stickers.add("sticker/1/0" + j + ".webp");
                        } else  {
                            stickers.add("sticker/1/" + j + ".webp");
                        }
                    }
                    break;
                case 2:
                    stickers.clear();
                    // Group 2 is not padded, so it runs 1.webp to 20.webp.
                    for (int j = 1; j <= 20; j++) {
                            stickers.add("sticker/2/" + j + ".webp");
                    }
                    break;
                case 3:
                    stickers.clear();
                    // Group 3 pads to three digits: 001.webp to 009.webp, then 010.webp to
                    // 088.webp, for 88 files.
                    for (int j = 1; j <= 88; j++) {
                        if (j < 10) {
                            stickers.add("sticker/3/00" + j + ".webp");
                        } else {
                            stickers.add("sticker/3/0" + j + ".webp");
                        }
                    }
                    break;
                case 4:
                    stickers.clear();
                    // Groups 4 to 12 use png files with two-digit padding. For example, group 4
                    // runs 01.png to 23.png, and groups 5 and 6 each run to 53.png.
                    for (int j = 1; j <= 23; j++) {
                        if (j < 10) {
                            stickers.add("sticker/4/0" + j + ".png");
                        } else  {
                            stickers.add("sticker/4/" + j + ".png");
                        }
                    }
                    break;
                case 5:
                    stickers.clear();
                    for (int j = 1; j <= 53; j++) {
                        if (j < 10) {
                            stickers.add("sticker/5/0" + j + ".png");
                        } else  {
                            stickers.add("sticker/5/" + j + ".png");
                        }
                    }
                    break;
                case 6:
                    stickers.clear();
                    for (int j = 1; j <= 53; j++) {
                        if (j < 10) {
                            stickers.add("sticker/6/0" + j + ".png");
                        } else  {
                            stickers.add("sticker/6/" + j + ".png");
                        }
                    }
                    break;
                case 7:
                    stickers.clear();
                    for (int j = 1; j <= 33; j++) {
                        if (j < 10) {
                            stickers.add("sticker/7/0" + j + ".png");
                        } else  {
                            stickers.add("sticker/7/" + j + ".png");
                        }
                    }
                    break;
                case 8:
                    stickers.clear();
                    for (int j = 1; j <= 42; j++) {
                        if (j < 10) {
                            stickers.add("sticker/8/0" + j + ".png");
                        } else  {
                            stickers.add("sticker/8/" + j + ".png");
                        }
                    }
                    break;
                case 9:
                    stickers.clear();
                    for (int j = 1; j <= 40; j++) {
                        if (j < 10) {
                            stickers.add("sticker/9/0" + j + ".png");
                        } else  {
                            stickers.add("sticker/9/" + j + ".png");
                        }
                    }
                    break;
                case 10:
                    stickers.clear();
                    for (int j = 1; j <= 33; j++) {
                        if (j < 10) {
                            stickers.add("sticker/10/0" + j + ".png");
                        } else  {
                            stickers.add("sticker/10/" + j + ".png");
                        }
                    }
                    break;
                case 11:
                    stickers.clear();
                    for (int j = 1; j <= 26; j++) {
                        if (j < 10) {
                            stickers.add("sticker/11/0" + j + ".png");
                        } else  {
                            stickers.add("sticker/11/" + j + ".png");
                        }
                    }
                    break;
                case 12:
                    stickers.clear();
                    for (int j = 1; j <= 25; j++) {
                        if (j < 10) {
                            stickers.add("sticker/12/0" + j + ".png");
                        } else  {
                            stickers.add("sticker/12/" + j + ".png");
                        }
                    }
                    break;
                case 13:
                    stickers.clear();
                    // Group 13 returns to webp, running 01.webp to 50.webp.
                    for (int j = 1; j <= 50; j++) {
                        if (j < 10) {
                            stickers.add("sticker/13/0" + j + ".webp");
                        } else {
                            stickers.add("sticker/13/" + j + ".webp");
                        }
                    }
                    break;
                case 14:
                    stickers.clear();
                    // Group 14 starts at 0, giving 00.png to 07.png, eight files in all.
                    for (int j = 0; j <= 7; j++) {
                        stickers.add("sticker/14/0" + j + ".png");
                    }
                    break;
            }
            // The group's first path serves as its name. The icon strip loads that path as the
            // group thumbnail and compares it to find the selected group.
            NamedList group = new NamedList(stickers.get(0), stickers);
            stickerGroups.add(group);
        }
        // Group 0 is selected on every load, so a recreated view resets the choice to the first
        // group.
        currentStickers = (stickerGroups.get(0)).getItems();
        selectedIconIndex = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collage_list_sticker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clears before reloading so a recreated view does not append a second set of fourteen
        // groups.
        stickerGroups.clear();
        loadStickerGroups();

        iconRecycler = view.findViewById(R.id.rvStickerIcon);
        iconRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        iconAdapter = new StickerIconAdapter();
        iconRecycler.setAdapter(iconAdapter);

        childRecycler = view.findViewById(R.id.rvStickerChild);
        // NUM_COLUMN is 6, so the grid shows six stickers per row.
        childRecycler.setLayoutManager(new GridLayoutManager(getActivity(), NUM_COLUMN));
        childAdapter = new StickerChildAdapter();
        childRecycler.setAdapter(childAdapter);

        hideButton = view.findViewById(R.id.imgHideSticker);
        // Closing goes through the activity's back handling rather than removing this fragment
        // directly.
        hideButton.setOnClickListener(clicked -> getActivity().onBackPressed());
    }

    public class StickerIconAdapter extends RecyclerView.Adapter<StickerIconAdapter.StickerIconHolder> {

        StickerIconAdapter() {}

        @NonNull
        @Override
        public StickerIconHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            return new StickerIconHolder(inflater.inflate(R.layout.sticker_item_adapter, parent, false));
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull StickerIconHolder holder, int position) {
            String assetPath = "file:///android_asset/" + (stickerGroups.get(position)).getName();
            com.bumptech.glide.Glide.with(getActivity()).asBitmap().load(assetPath).into(holder.thumbnail);
            // A group is marked selected when its name equals the first path in currentStickers.
            // Each group's paths sit in their own folder, so exactly one group matches.
            if (((stickerGroups.get(position)).getName()).equals(currentStickers.get(0))) {
                holder.selectionOverlay.setVisibility(View.VISIBLE);
            } else {
                holder.selectionOverlay.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return stickerGroups.size();
        }

        class StickerIconHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView thumbnail;
            View selectionOverlay;

            StickerIconHolder(@NonNull View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.imgSticker);
                selectionOverlay = itemView.findViewById(R.id.viewSelectSticker);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // The grid's list is swapped to the tapped group before any refresh, so the
                // rebinds below see the new selection.
                currentStickers = (stickerGroups.get(position)).getItems();

                // refresh the newly and the previously selected group icons
                StickerIconAdapter.this.notifyItemChanged(position);
                // selectedIconIndex still holds the old row at this point, so this refresh clears
                // the old overlay. The field is overwritten only afterwards.
                StickerIconAdapter.this.notifyItemChanged(selectedIconIndex);
                selectedIconIndex = position;
                // The whole grid is rebound because its list was replaced and the item counts can
                // differ, for example 88 in group 3 against 20 in group 2.
                childAdapter.notifyDataSetChanged();
            }
        }
    }

    public class StickerChildAdapter extends RecyclerView.Adapter<StickerChildAdapter.StickerChildHolder> {

        StickerChildAdapter() {}

        @NonNull
        @Override
        public StickerChildHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            return new StickerChildHolder(inflater.inflate(R.layout.sticker_item_adapter, parent, false));
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull StickerChildHolder holder, int position) {
            String assetPath = "file:///android_asset/" + currentStickers.get(position);
            com.bumptech.glide.Glide.with(getActivity()).asBitmap().load(assetPath).into(holder.thumbnail);
        }

        @Override
        public int getItemCount() {
            return currentStickers.size();
        }

        class StickerChildHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView thumbnail;

            StickerChildHolder(@NonNull View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.imgSticker);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // A tap at NO_POSITION (-1) during a layout pass is ignored.
                if (position < 0) return;

                if (listener != null) {
                    // Sends the relative asset path, for example sticker/3/012.webp, not a URI.
                    listener.onStickerSelected(currentStickers.get(position));
                }
            }
        }
    }

    /**
     * Null until setListener is called, and while it is null sticker taps do nothing. setListener
     * returns this for chaining.
     */
    private StickerListener listener = null;
    public StickerFragment2 setListener(StickerListener listener) {
        this.listener = listener;
        return this;
    }

    public interface StickerListener {
        void onStickerSelected(String stickerName);
    }

    private ImageView hideButton;

    /**
     * Column count for the sticker grid. It is an instance field, so it is already set when
     * onViewCreated reads it.
     */
    private final int NUM_COLUMN = 6;
}
