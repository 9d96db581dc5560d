/*
 * Reads the slots and the start index from the intent and loads the albums through PhotoLoader.
 * The chosen album is listed in a grid. Each tap writes its photo into slots[currentIndex] and
 * then looks for the next null slot, and the intent's list goes back with whatever nulls it still
 * holds.
 */
package com.soltara.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.bumptech.glide.Glide;
import com.soltara.gallery.listener.PhotoListener;
import com.soltara.gallery.loader.PhotoLoader;
import com.soltara.gallery.model.PhotoModel;
import com.soltara.gallery.util.DisplayUtils;
import com.soltara.gallery.util.ExtraKeys;
import com.soltara.photoeditor.helpers.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo picker: the device's images by album in a grid. A tap fills the slot being picked and
 * moves on to the next empty one; when none is left, or on Done, the slots go back to the caller
 * as EXTRA_CHANGED_PHOTOS, slot for slot.
 */
public class GalleryActivity extends AppCompatActivity implements PhotoListener {
    /**
     * One entry per slot from the caller, null where nothing is picked yet; its size fixes how
     * many photos are asked for.
     */
    private ArrayList<PhotoModel> slots;
    /**
     * The slot the next tap fills; it becomes -1 once every slot is filled.
     */
    private int currentIndex;
    /**
     * A copy of the album being shown, which the adapter reads.
     */
    private final List<PhotoModel> shownPhotos = new ArrayList<>();
    private final PhotoAdapter adapter = new PhotoAdapter();
    private TextView doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        slots = getIntent().getParcelableArrayListExtra(ExtraKeys.EXTRA_PHOTO_MODEL_LIST);
        currentIndex = getIntent().getIntExtra(ExtraKeys.EXTRA_CURRENT_INDEX, 0);
        doneButton = findViewById(R.id.btn_gallery_done);
        // With one slot the first tap already returns, so Done is hidden.
        doneButton.setVisibility(slots.size() > 1 ? View.VISIBLE : View.GONE);
        doneButton.setOnClickListener(v -> returnPhotos());
        findViewById(R.id.btn_gallery_back).setOnClickListener(v -> finish());
        RecyclerView grid = findViewById(R.id.gallery_grid);
        grid.setLayoutManager(new GridLayoutManager(this, PhotoLoader.SPAN_COUNT));
        grid.setAdapter(adapter);
        updateDoneText();
        // When checkPermissions returns true the photos load now; otherwise only the callback
        // handed to it can request them.
        if (PermissionHelper.checkPermissions(this, granted -> PhotoLoader.requestPhotos(this, this))) {
            PhotoLoader.requestPhotos(this, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The next gallery loads the media store again, with what was saved meanwhile.
        PhotoLoader.clear();
    }

    @Override
    public void onBucketsLoaded(List<String> buckets) {
        final List<String> albums = new ArrayList<>();
        // Entry 0 is the all-photos album, so the bucket names sit one place further on in the
        // spinner.
        albums.add(PhotoLoader.ALL_ALBUM);
        albums.addAll(buckets);
        Spinner albumSpinner = findViewById(R.id.gallery_albums);
        albumSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, albums));
        albumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions past 0 look up their bucket by its name.
                showAlbum(position == 0 ? PhotoLoader.photos : PhotoLoader.photosByBucket.get(albums.get(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        showAlbum(PhotoLoader.photos);
    }

    private void showAlbum(List<PhotoModel> photos) {
        // Copied, not shared, so this clear never empties PhotoLoader's lists.
        shownPhotos.clear();
        shownPhotos.addAll(photos);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPhotoClick(PhotoModel model, View view) {
        slots.set(currentIndex, model);
        // Searches from slot 0. With slots [A, null, null] and a tap on slot 1, the next index is
        // 2; a tap there leaves no null, gives -1 and returns.
        currentIndex = slots.indexOf(null);
        if (currentIndex < 0) {
            returnPhotos();
        } else {
            updateDoneText();
        }
    }

    private void updateDoneText() {
        int picked = 0;
        for (PhotoModel slot : slots) {
            picked += slot != null ? 1 : 0;
        }
        // For example, two of three slots filled shows the done text followed by 2/3.
        doneButton.setText(getString(R.string.done) + " " + picked + "/" + slots.size());
    }

    private void returnPhotos() {
        // Done can return early, so unpicked slots come back as null.
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(ExtraKeys.EXTRA_CHANGED_PHOTOS, slots));
        finish();
    }

    private class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Square cells: the screen width split by the span count.
            int size = DisplayUtils.getScreenSize(GalleryActivity.this)[0] / PhotoLoader.SPAN_COUNT;
            ImageView image = new ImageView(parent.getContext());
            image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setPadding(2, 2, 2, 2);
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final PhotoModel model = shownPhotos.get(position);
            Glide.with(GalleryActivity.this).load(model.path).into((ImageView) holder.itemView);
            // Set on every bind, since holders are reused for other photos.
            holder.itemView.setOnClickListener(v -> onPhotoClick(model, v));
        }

        @Override
        public int getItemCount() {
            return shownPhotos.size();
        }
    }
}
