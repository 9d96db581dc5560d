/*
 * Overlays a selectable flare group on the bitmap in BitmapCache.cachedBitmap. When the flare
 * view's size changes, it is resized to the image's drawn area, and the seek bar sets the group's
 * alpha as it moves. Saving copies the source, stretches the flare bitmap over the copy, stores
 * the result in BitmapCache.blurredBitmap, sends a "FLARE" bundle to the FlareListener and pops
 * the back stack.
 */
package com.soltara.photoeditor.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.adapter.FlareAdapter;
import com.soltara.photoeditor.custom.flares.Flare;
import com.soltara.photoeditor.custom.flares.FlareGroupItem;
import com.soltara.photoeditor.custom.flares.FlareGroupProvider;
import com.soltara.photoeditor.custom.flares.FlareView;
import com.soltara.photoeditor.custom.flares.TagImageView;
import com.soltara.photoeditor.helpers.AdManager;
import com.soltara.photoeditor.imaging.BitmapCache;
import com.google.android.gms.ads.AdView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class FlareFragment extends Fragment implements FlareView.FlareViewListener, FlareAdapter.FlareAdapterListener, View.OnClickListener, DiscreteSeekBar.OnProgressChangeListener {
    private FlareListener listener;
    private FlareGroupProvider flareGroups;
    private DiscreteSeekBar seekBar;
    private RecyclerView effectList;
    private Bitmap flareSource;
    private FlareAdapter flareAdapter;
    private FlareView flareView;
    private TagImageView tagImage;
    private AdView adView;
    /**
     * Starts at the seek bar's maximum of 100 and is reapplied as alpha whenever a group is set.
     */
    private int intensity=100;

    private void setupFlareAdapter() {
        final LinearLayoutManager layoutManager=new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,  false);
        effectList.setLayoutManager(layoutManager);
        flareAdapter = new FlareAdapter(getActivity(), AdManager.flareItems).setListener(this);
        effectList.setAdapter(flareAdapter);
    }

    private void setupViews(){
        seekBar=getView().findViewById(R.id.flares_seekbar);
        effectList=getView().findViewById(R.id.flares_rview);
        flareView=getView().findViewById(R.id.flare_view);
        tagImage=getView().findViewById(R.id.flare_image);
        getView().findViewById(R.id.btn_flares_exit).setOnClickListener(this);
        getView().findViewById(R.id.btn_flares_save).setOnClickListener(this);

        seekBar.setMax(100);
        seekBar.setProgress(intensity);
        seekBar.setOnProgressChangeListener(this);

        // The view's size callback drives onSizeChanged, which attaches the first flare group.
        flareView.setSizeChangedListener(this);

        flareGroups=new FlareGroupProvider(getActivity());
        Flare[] flares = new Flare[flareGroups.getCount()];
        for (int i = 0; i < flareGroups.getCount(); ++i) {
            flares[i] = flareGroups.getItem(i);
        }

    }

    private void setupImage(){
        // Shares the cached bitmap itself. Saving works on a copy, so the cached source is left
        // unchanged.
        flareSource=BitmapCache.cachedBitmap;
        tagImage.setImageBitmap(flareSource);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_flares_save: {
                // The copy is mutable, so the canvas can draw on it.
                Bitmap resultBitmap= flareSource.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(resultBitmap);
                Bitmap flareBitmap=flareView.getBitmap();
                // If the flare bitmap is missing or recycled, the saved result is a plain copy of
                // the source.
                if (flareBitmap!=null&&!flareBitmap.isRecycled()) {
                    // A null source rect draws the whole flare bitmap. The destination is the
                    // source's full size, so a flare sized to the on-screen image is scaled up to
                    // full resolution.
                    canvas.drawBitmap(flareBitmap, null, new RectF(0, 0, flareSource.getWidth(), flareSource.getHeight()), null);
                }
                Bundle bundle=new Bundle();
                bundle.putString("fun_fragment","FLARE");
                if(resultBitmap!=flareSource&&resultBitmap!=null&&!resultBitmap.isRecycled()) {
                    // The same cache field is used by the blur tool, and the "FLARE" tag tells the
                    // two apart.
                    BitmapCache.blurredBitmap = resultBitmap;
                    // With a null listener the result is still cached, but the fragment stays
                    // open.
                    if (listener!=null){
                        listener.onSaved(bundle);
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }

            }
            break;

            case R.id.btn_flares_exit:
                requireActivity().getSupportFragmentManager().popBackStack();
                break;

        }
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        intensity=value;
        // Applied on every change, not only when the drag ends.
        flareView.setGroupAlpha(intensity);
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public interface FlareListener{
        void onSaved(Bundle bundle);
    }

    public static FlareFragment newInstance(FlareListener listener) {
        FlareFragment fragment = new FlareFragment();
        fragment.listener=listener;
        return fragment;
    }



    /**
     * Waits 100 ms, then sizes the flare view to the drawn image rectangle. Adding 0.5 before
     * truncating rounds to the nearest pixel, so 719.6 becomes 720. It then installs group 0 with
     * the current alpha, so every size change resets the flare to the first group.
     */
    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(flareView!=null&&tagImage!=null)
                {
                    tagImage.invalidate();
                    RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) flareView.getLayoutParams();

                    if(layoutParams!=null)
                    {
                        RectF imageRect=tagImage.getDrawImageRect();
                        layoutParams.height=(int)(imageRect.height()+0.5f);
                        layoutParams.width=(int)(imageRect.width()+0.5f);
                        flareView.setLayoutParams(layoutParams);
                        flareView.setFlareGroup(((FlareGroupItem) flareGroups.getItem(0)).getFlareGroup());
                        flareView.setGroupAlpha(intensity);
                        flareView.invalidate();

                    }
                }

            }
        },100);

    }

    @Override
    public void onFlareSelected(int previousPosition, int position) {
        // The current intensity is reapplied to the newly set group.
        flareView.setFlareGroup(((FlareGroupItem) flareGroups.getItem(position)).getFlareGroup());
        flareView.setGroupAlpha(intensity);
        // Passes both the old and the new position to the adapter, the new one last.
        flareAdapter.setSelectedPosition(previousPosition);
        flareAdapter.setSelectedPosition(position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flares, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);

        // Items load before setupFlareAdapter reads AdManager.flareItems, and setupViews binds
        // tagImage before setupImage uses it.
        AdManager.loadFlareItems();

        setupViews();
        setupImage();
        setupFlareAdapter();

    }


}
