/*
 * Shows a copy of a bitmap in a crop view locked to a 1:1 ratio, with save, exit and rotate
 * buttons. newInstance makes the copy and stores the callback and the standalone flag before the
 * view exists. onViewCreated binds the views and loads the copy. Save hands the cropped bitmap to
 * CropCallback and pops the back stack, while exit and back either finish the activity or pop,
 * depending on standalone.
 */
package com.soltara.photoeditor.overlay2;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.fragment.BaseFragment;
import com.isseiaoki.simplecropview.CropImageView;

public class CropFragment extends BaseFragment implements View.OnClickListener {
    private final static String TAG = "FrameRect";
    private CropImageView cropView;
    private Bitmap sourceBitmap;
    private Uri imageUri;
    private RectF cropRect = null;
    private CropCallback cropCallback;
    /**
     * Defaults to true; newInstance overwrites it with the caller's choice.
     */
    private boolean standalone = true;

    /**
     * Must run before cropView is used; onViewCreated calls it first.
     */
    private void initViews() {
        cropView = getView().findViewById(R.id.cropImageView);
        findView(R.id.btn_save).setOnClickListener(this);
        findView(R.id.btn_exit).setOnClickListener(this);
        findView(R.id.btn_rotate).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        if (getActivity() == null) return;
        // standalone picks the exit path: true finishes the activity, false pops the back stack and
        // leaves the activity running.
        if (standalone) {
            getActivity().finish();
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_crop_input_pip, viewGroup, false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // The callback is optional. With none set, save still leaves by popping the back stack
                // and getCroppedBitmap is never called.
                if (cropCallback != null)
                    cropCallback.onCropped(cropView.getCroppedBitmap());
                // Save always pops the back stack, whatever standalone is, unlike exit.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_exit:
                // Exit goes through onBackPressed, so it follows the standalone rule.
                onBackPressed();
                break;
            case R.id.btn_rotate:
                // Each click turns the image by a further 90 degrees.
                cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        cropView.setImageBitmap(sourceBitmap);
        cropView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        // Fixes the crop frame to a 1:1 ratio, so the crop is square.
        cropView.setCustomRatio(1, 1);
    }

    public static CropFragment newInstance(Bitmap bm, CropCallback callback, boolean standalone) {
        CropFragment frag = new CropFragment();
        frag.cropCallback = callback;
        // Copies the bitmap as immutable ARGB_8888 before the view exists, so later changes to bm
        // do not reach the crop; bm must be non-null.
        frag.sourceBitmap = bm.copy(Bitmap.Config.ARGB_8888, false);
        frag.standalone = standalone;
        return frag;
    }

    public interface CropCallback {
        void onCropped(Bitmap bm);
    }
}
