/*
 * Shows saved photos in a swipeable pager and acts on the photo on screen: delete it, open it,
 * share it, or leave. In list mode the pages come from ShareUtils.mediaItems. In single mode they
 * come from the one path passed to newInstance. onViewCreated fills mListPhoto, attaches
 * PreviewPagerAdapter (which reads that same list) and jumps to mPosition. A page listener then
 * keeps mImagePath and mCurrentIndex in step with the selected page, and the click handlers read
 * those two fields. Leaving either pops the back stack (single mode) or replaces the content with
 * a new StudioFragment.
 */
package com.soltara.photoeditor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.PsPhotoeditor.andriod.R;
import com.bsoft.core.Analytics;
import com.soltara.photoeditor.activity.FunctionActivity;
import com.soltara.photoeditor.custom.viewpager.HackyViewPager;
import com.soltara.photoeditor.helpers.FileUtils;
import com.soltara.photoeditor.helpers.ShareUtils;
import com.soltara.photoeditor.imaging.MediaStoreHelper;
import com.soltara.photoeditor.model.ResourceInfo;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

/**
 * Trang xem ảnh
 */

public class PreviewFragment extends BaseFragment implements View.OnClickListener {
    private HackyViewPager mViewPager;
    private AdView mAdView;
    /**
     * Index into mListPhoto of the selected page. It starts at mPosition, is then updated by
     * onPageSelected, and the delete action reads it.
     */
    private int mCurrentIndex = 0;
    /**
     * Path of the selected page's image, kept equal to mListPhoto.get(mCurrentIndex).getUrl(). The
     * share, gallery and send actions use it.
     */
    private String mImagePath;
    /**
     * Starting page index from newInstance. It must be a valid index into mListPhoto, or the get
     * in onViewCreated throws.
     */
    private int mPosition;
    /**
     * True when previewing the single image at mSingleImagePath instead of the shared media list.
     * It also chooses popping back over reopening the studio.
     */
    private boolean isSingleMode = false;
    private ArrayList<ResourceInfo> mListPhoto = new ArrayList<>();
    private String mSingleImagePath = "";

    public PreviewFragment() {
    }

    /**
     * Values are stored straight into fields, not into the arguments Bundle.
     */
    public static PreviewFragment newInstance(int position, boolean isSingleMode, String singleImagePath) {
        PreviewFragment fragment = new PreviewFragment();
        fragment.mPosition = position;
        fragment.isSingleMode = isSingleMode;
        fragment.mSingleImagePath = singleImagePath;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pre_view, container, false);
    }

    /**
     * Must run after onCreateView because it finds views through getView(). All nine buttons are
     * routed to this fragment's onClick.
     */
    private void bindViews() {
        mViewPager = getView().findViewById(R.id.view_pager);
        getView().findViewById(R.id.btn_preview_delete).setOnClickListener(this);
        getView().findViewById(R.id.btn_preview_gallery).setOnClickListener(this);
        getView().findViewById(R.id.btn_preview_share).setOnClickListener(this);
        getView().findViewById(R.id.btn_preview_exit).setOnClickListener(this);
        getView().findViewById(R.id.btn_preview_home).setOnClickListener(this);
        getView().findViewById(R.id.btn_share_instar).setOnClickListener(this);
        getView().findViewById(R.id.btn_share_fb).setOnClickListener(this);
        getView().findViewById(R.id.btn_printerest).setOnClickListener(this);
        getView().findViewById(R.id.btn_share_twitter).setOnClickListener(this);
    }


    public void returnToStudio() {
        // Single image: pop back; otherwise reopen the studio
        if (getActivity() != null) {
            if (isSingleMode) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_main, new StudioFragment()).addToBackStack("StudioFragment").commit();
                // Restores a white status bar with light-mode icons for the studio, replacing the
                // black bar that onResume sets.
                setStatusBarColor(R.color.white, getActivity());
                setLightStatusBar(getActivity());
            }
            // Analytics.onExit runs only when getActivity() is non-null.
            Analytics.onExit();
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Used by isAppInstalled to check each share target before handing it the file.
        PackageManager pm = getContext().getPackageManager();

        switch (v.getId()) {

            case R.id.btn_share_fb:
                // The four app-specific share buttons follow the same pattern. If the target
                // package is installed, the current image file goes to it through ShareUtils;
                // otherwise a short toast asks the user to install the app.
                if (isAppInstalled("com.facebook.katana", pm)) {
                    ShareUtils.shareFileToPackage("com.facebook.katana", getActivity(), new File(mImagePath));
                } else {
                    Toast.makeText(
                            getContext(),
                            getContext().getString(R.string.need_install_app),
                            Toast.LENGTH_SHORT
                    ).show();
                }

                break;
            case R.id.btn_share_instar:
                if (isAppInstalled("com.instagram.android", pm)) {
                    ShareUtils.shareFileToPackage("com.instagram.android", getActivity(), new File(mImagePath));
                } else {
                    Toast.makeText(
                            getContext(),
                            getContext().getString(R.string.need_install_app),
                            Toast.LENGTH_SHORT
                    ).show();
                }
                break;
            case R.id.btn_share_twitter:
                if (isAppInstalled("com.twitter.android", pm)) {
                    ShareUtils.shareFileToPackage("com.twitter.android", getActivity(), new File(mImagePath));
                } else {
                    Toast.makeText(
                            getContext(),
                            getContext().getString(R.string.need_install_app),
                            Toast.LENGTH_SHORT
                    ).show();
                }
                break;
            case R.id.btn_printerest:
                if (isAppInstalled("com.pinterest", pm)) {
                    ShareUtils.shareFileToPackage("com.pinterest", getActivity(), new File(mImagePath));
                } else {
                    Toast.makeText(
                            getContext(),
                            getContext().getString(R.string.need_install_app),
                            Toast.LENGTH_SHORT
                    ).show();
                }
                break;
            case R.id.btn_preview_delete:
                showWhiteDialog(
                        getString(R.string.Confirm),
                        getString(R.string.delete_image),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes the entry at mCurrentIndex as it stands when the confirm
                                // button is pressed. It removes the file first and then its
                                // MediaStore record.
                                FileUtils.deleteFile(requireContext(), mListPhoto.get(mCurrentIndex).getUrl());
                                MediaStoreHelper.deleteImage(getActivity(), mListPhoto.get(mCurrentIndex).getUrl());
                                Toast.makeText(
                                        getActivity(),
                                        getString(R.string.delete_photo_success),
                                        Toast.LENGTH_SHORT
                                ).show();

                                // In list mode the target fragment receives onActivityResult with
                                // request code 69 and RESULT_OK, then a new StudioFragment
                                // replaces this screen. The caller must have set a target fragment
                                // for this call to work.
                                if (!isSingleMode) {
                                    Intent intent = new Intent();
                                    getTargetFragment().onActivityResult(69, Activity.RESULT_OK, intent);
                                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_main, new StudioFragment())
                                            .addToBackStack("StudioFragment").commit();
                                } else {
                                    // In single mode there is no list to refresh, so this just
                                    // returns to the previous screen.
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                            }
                        },
                        getString(android.R.string.yes),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        getString(android.R.string.no)
                );
                break;
            case R.id.btn_preview_gallery:
                ShareUtils.viewImage(getActivity(), new File(mImagePath));
                break;
            case R.id.btn_preview_share:

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, ShareUtils.getUriForFile(new File(mImagePath), getContext()));
                getActivity().startActivity(Intent.createChooser(share, "Share Image!"));
                break;

            case R.id.btn_preview_exit:
                returnToStudio();
                break;

            case R.id.btn_preview_home:
                if (getActivity() != null) {
                    // Home finishes the whole activity, not just this fragment.
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status bar turns black only when getActivity() is a FunctionActivity.
        if (getActivity() instanceof FunctionActivity)
            ((FunctionActivity) getActivity()).setStatusBarColor(android.R.color.black);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        bindViews();

        // The list must be filled before the adapter is set, because the adapter's count is read
        // from mListPhoto. A view created again starts from an empty list.
        mListPhoto.clear();
        if (!isSingleMode) {
            mListPhoto.addAll(ShareUtils.mediaItems);
        } else {
            // Wraps the single path in a ResourceInfo so both modes share the same list-based
            // adapter. The other constructor values are left null or zero.
            ResourceInfo resourceInfo = new ResourceInfo(null, mSingleImagePath, 0, 0L);
            mListPhoto.add(resourceInfo);
        }
        final PreviewPagerAdapter adapter = new PreviewPagerAdapter(getActivity());
        mViewPager.setAdapter(adapter);
        // Set after the adapter so the position is in range. mImagePath and mCurrentIndex are set
        // by hand because the page listener is attached afterwards and does not report this first
        // page.
        mViewPager.setCurrentItem(mPosition);
        mImagePath = mListPhoto.get(mPosition).getUrl();
        mCurrentIndex = mPosition;
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the action targets in step with the page the user swiped to.
                mImagePath = mListPhoto.get(position).getUrl();
                mCurrentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * An inner, non-static class, so it reads the outer mListPhoto directly and the page count
     * follows that list. Each page is a new PhotoView into which Glide loads the image at that
     * position.
     */
    class PreviewPagerAdapter extends PagerAdapter {

        private Context mContext;

        public PreviewPagerAdapter(Context context) {

            this.mContext = context;
        }

        @Override
        public int getCount() {
            return mListPhoto.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page key is the view itself, so the object handed back is the view to remove.
            container.removeView((View) object);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            Glide.with(mContext)
                    .asDrawable()
                    .load(mListPhoto.get(position).getUrl())
                    .into(photoView);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This matches because instantiateItem returns the same PhotoView it added as the page
            // key.
            return view == object;
        }
    }

    /**
     * Reports the package as installed when getPackageInfo succeeds. NameNotFoundException means
     * it is absent.
     */
    private boolean isAppInstalled(String packageName, PackageManager pm) {
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
