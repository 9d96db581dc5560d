/*
 * Runs a picture-in-picture editing screen in which a PIPViewParent shows a foreground photo
 * inside a frame, over a blurred background, with image and text stickers on top. Button clicks
 * open panels as fragments in pip_bottom, container_menu_replace or content_main, adding each one
 * to the back stack. The panels then call back here to edit the current sticker, change the frame,
 * filter or replace a layer, or save. Most routing checks which fragment sits in pip_bottom, pops
 * the back stack to match, and brings back the top bar through showTopBar. The fields
 * sourceBitmap, blurredBitmap, foregroundBitmap, backgroundBitmap, editTarget and currentMode are
 * shared across calls and decide where a filtered or picked photo ends up.
 */
package com.soltara.photoeditor.overlay2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.PsPhotoeditor.andriod.R;
import com.bsoft.core.Analytics;
import com.soltara.filter.FilterFragment;
import com.soltara.gallery.GalleryActivity;
import com.soltara.gallery.model.PhotoModel;
import com.soltara.gallery.util.StorageUtils;
import com.soltara.photoeditor.activity.FunctionActivity;
import com.soltara.photoeditor.adapter.ColorPickerDialog;
import com.soltara.photoeditor.option.FontAdapter;
import com.soltara.photoeditor.sticker.StickerActionAdapter;
import com.soltara.photoeditor.sticker.StickerIconAdapter;
import com.soltara.photoeditor.custom.collage.DialogUtils;
import com.soltara.photoeditor.custom.square.SquareCropper;
import com.soltara.photoeditor.fragment.BaseFragment;
import com.soltara.photoeditor.fragment.PreviewFragment;
import com.soltara.photoeditor.fragment.StickerFragment;
import com.soltara.photoeditor.editor.EditerFragment;
import com.soltara.photoeditor.editor.OpacityFragment;
import com.soltara.photoeditor.fragment.editor.StickerListFragment;
import com.soltara.photoeditor.text.StickerTextFragment;
import com.soltara.photoeditor.text.TextSettingFragment;
import com.soltara.photoeditor.helpers.AdManager;
import com.soltara.photoeditor.helpers.BitmapLoader;
import com.soltara.photoeditor.helpers.BitmapLoader2;
import com.soltara.photoeditor.helpers.ImageSaveTask;
import com.soltara.photoeditor.helpers.TemplateRegistry;
import com.soltara.photoeditor.imaging.BlurUtils;
import com.soltara.photoeditor.dialog.ExitDialog;
import com.soltara.photoeditor.dialog.LoadingDialog;
import com.google.android.gms.ads.AdView;
import com.me.hoavt.photo.pip.PIPViewParent;
import com.me.hoavt.photo.pip.sticker.ImageSticker;
import com.me.hoavt.photo.pip.sticker.StickerItem;
import com.me.hoavt.photo.pip.sticker.StickerListener;
import com.me.hoavt.photo.pip.sticker.StickerText;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements the listener interfaces of every panel it opens, so those panels report back to this
 * fragment. Most sticker callbacks act on pipView.getCurrentSticker() and do nothing when no
 * sticker is selected.
 */
public class PipFragment extends BaseFragment implements View.OnClickListener,
        ColorPickerDialog.OnColorSelectListener,
        StickerIconAdapter.StickerIconListener,
        StickerActionAdapter.StickerActionListener,
        TextSettingFragment.Listener,
        OpacityFragment.OpacityListener,
        FontAdapter.FontListener,
        FilterFragment.OnFilterListener,
        StickerListener,
        SubPipFragment.SubPipListener,
        ReplaceFragment.ReplaceListener,
        ExitDialog.ExitListener,
        ImageSaveTask.OnSaveListener,
        StickerTextFragment.TextInputListener,
        StickerFragment.DoneListener,
        CropFragment.CropCallback {

    /**
     * Request code that startGallery passes to startActivityForResult and that onActivityResult
     * matches to read the picked photos.
     */
    public static final int REQUEST_PHOTO_PICK = 1235;
    /**
     * Values for editTarget. onForegroundClicked and onBackgroundClicked set them, and
     * onFilterApplied and onActivityResult read them to pick the layer that receives a result.
     */
    private static final int MODE_FOREGROUND = 0;
    private static final int MODE_BACKGROUND = 1;
    private static final int MODE_NONE = 2;
    /**
     * Values for currentMode; see onForegroundClicked and onBackgroundClicked.
     */
    private static final int TAB_FREE = 0;
    private static final int TAB_TEXT = 1;
    private static final int TAB_STICKER = 2;
    private static final int TAB_FILTER = 3;
    private static final int REQUEST_YEAR_CODE = 2017;

    /**
     * Height of the pip_bottom container, read in a runnable posted from bindViews. It stays 0
     * until that runnable runs, and the text button copies it into preferences as "txt_height".
     */
    private int stickerHeight;
    private PIPViewParent pipView;
    /**
     * Created by the LoadBitmapTask constructor and shown or dismissed by that task.
     */
    private ProgressDialog progressDialog;
    /**
     * Original foreground photo. It starts as the immutable copy made in newInstance and is
     * replaced by a new foreground pick in onActivityResult or by LoadBitmapTask. The foreground
     * filter always starts from a copy of it, never from this bitmap itself.
     */
    private Bitmap sourceBitmap;
    /**
     * Blurred background source. prepareBlurredBackground sets it from the photo with radius 5,
     * and setCroppedBitmap replaces it with a square crop blurred at radius 15.
     */
    private Bitmap blurredBitmap;
    /**
     * Null until the background is first filtered; onBackgroundClicked then copies blurredBitmap
     * into it.
     */
    private Bitmap backgroundBitmap;
    /**
     * Foreground image as last filtered. It is null until the first foreground filter, and
     * onActivityResult sets it back to null after a new foreground photo is picked.
     */
    private Bitmap foregroundBitmap;
    /**
     * Position of the current frame in pipView.entityFactory. It is passed to SubPipFragment so
     * the panel can highlight the matching icon.
     */
    private int frameIndex;
    /**
     * Path of the last photo picked in the gallery, read again by LoadBitmapTask.
     */
    private String photoPath;
    /**
     * Screen size used as the maximum decode width and height when loading a picked photo.
     */
    private DisplayMetrics displayMetrics;
    private AdView adView;
    private RelativeLayout topBar;
    private FrameLayout bottomContainer;
    private int editTarget = MODE_FOREGROUND;
    /**
     * Set to TAB_FILTER or TAB_STICKER by the filter and replace buttons. Both buttons open the
     * same ReplaceFragment, and only this value decides whether its foreground or background
     * choice opens the gallery or the filter screen.
     */
    private int currentMode = TAB_FREE;

    /**
     * Reassigned to each sticker template list while the sticker button builds its category list.
     */
    private List<String> stickerNames = new ArrayList<>();
    /**
     * Photo slots passed to GalleryActivity. The first launch pads the list with one null entry
     * per requested photo.
     */
    private ArrayList<PhotoModel> photoModels = new ArrayList<>();
    /**
     * The bitmap must be supplied here because onViewCreated shows and blurs sourceBitmap straight
     * away. copy(ARGB_8888, false) stores a separate, immutable bitmap, so later recycling by the
     * caller does not touch it.
     */
    public static PipFragment newInstance(Bundle args, Bitmap bitmap) {
        PipFragment fragment = new PipFragment();
        fragment.setArguments(args);
        fragment.sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        return fragment;
    }
    /**
     * Appends size null placeholders. For example, size 1 on an empty list gives [null], one slot
     * for the gallery to fill.
     */
    private void padPhotoList(int size) {
        for (int i = 0; i < size; i++) {
            photoModels.add(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pip, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {

        // If the text panel is open, the keyboard, selection, banner and top bar are reset before
        // super.onPause().
        Fragment stickerTextFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.pip_bottom);
        if (stickerTextFragment instanceof StickerTextFragment) {
            ((StickerTextFragment) stickerTextFragment).hideKeyboard();
            clearPipSelection();
            // This pop removes the text panel. showTopBar then calls popBackStack once more, so
            // two pops are queued in this branch.
            getActivity().getSupportFragmentManager().popBackStack();
            ((FunctionActivity) getActivity()).setBannerVisible(true);
            showTopBar();
        }
        super.onPause();
    }


    /**
     * popBackStack() runs on every call. The slide-in animation plays only when the bar is not already
     * visible.
     */
    private void showTopBar() {
        getActivity().getSupportFragmentManager().popBackStack();
        // Returns early so the slide-in animation does not replay on a bar that is already
        // showing.
        if (topBar.getVisibility() == View.VISIBLE) {
            return;
        }
        topBar.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.free_topbar_up));
        topBar.setVisibility(View.VISIBLE);
    }

    /**
     * Captures display metrics that LoadBitmapTask later uses as the decode size. Nothing is set
     * up when getArguments() returns null.
     */
    private void setupPipView() {
        if (getArguments() == null) {
            return;
        }
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Shows the photo from newInstance as the foreground and registers this fragment for
        // sticker events, which arrive in onStickerEvent.
        pipView.setSourceImage(sourceBitmap, 0);
        pipView.setStickerListener(this);
    }

    /**
     * Must run before setupPipView, because pipView is only assigned here. Every top-level button
     * routes to onClick.
     */
    private void bindViews() {
        bottomContainer = getView().findViewById(R.id.pip_bottom);
        topBar = getView().findViewById(R.id.pip_topBar);
        getView().findViewById(R.id.btn_sub_pip).setOnClickListener(this);
        getView().findViewById(R.id.btn_replace).setOnClickListener(this);
        getView().findViewById(R.id.btn_pip_filter).setOnClickListener(this);
        getView().findViewById(R.id.btn_pip_sticker).setOnClickListener(this);
        getView().findViewById(R.id.btn_pip_text).setOnClickListener(this);
        getView().findViewById(R.id.btn_pip_exit).setOnClickListener(this);
        getView().findViewById(R.id.btn_pip_save).setOnClickListener(this);

        pipView = getView().findViewById(R.id.pipview);
        // Posting defers the read until after layout; before the first layout pass getHeight()
        // returns 0.
        bottomContainer.post(new Runnable() {
            @Override
            public void run() {
                stickerHeight = bottomContainer.getHeight();
            }
        });
    }

    /**
     * Tab 0 with one photo, the only tab value that startGallery actually launches.
     */
    private void openGallery() {
        startGallery(0, 1);
    }

    /**
     * Does nothing before bindViews has assigned pipView. Otherwise it deselects the sticker,
     * redraws the view and sets the current index to -1.
     */
    private void clearPipSelection() {
        if (pipView == null) {
            return;
        }
        pipView.clearSelection();
        pipView.invalidate();
        pipView.setCurrentIndex(-1);
    }

    /**
     * Decodes a drawable resource and returns its ALPHA_8 conversion; the full-colour decode is
     * recycled inside convertToAlpha8.
     */
    Bitmap loadStickerBitmap(int stickerId) {
        Bitmap src = BitmapFactory.decodeResource(getResources(), stickerId);
        return convertToAlpha8(src);
    }

    /**
     * Drawing into an ALPHA_8 bitmap keeps only the alpha channel, so colour is lost and only the
     * shape remains. src is recycled, so callers must not use it afterwards.
     */
    private Bitmap convertToAlpha8(Bitmap src) {
        Bitmap alpha8 = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(alpha8);
        canvas.drawBitmap(src, 0.0f, 0.0f, null);
        src.recycle();
        return alpha8;
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Order matters: bindViews assigns pipView, setupPipView shows sourceBitmap, and the blur
        // uses that same sourceBitmap before a frame is chosen.
        bindViews();
        setupPipView();
        prepareBlurredBackground(sourceBitmap);
        // Same range as onRandomClicked: with 10 frames the starting frame is one of 0 to 8.
        frameIndex = new Random().nextInt(pipView.entityFactory.getCount() - 1);
        if (pipView.entityFactory == null) {
            return;
        }
        pipView.changeEntity(frameIndex);

    }
    /**
     * Copies a region starting at (X, Y) at 0.4 scale. A point p maps to (p - X) * 0.4, so the
     * region's corner lands at the origin. For example, X=100, Y=50, width=500, height=300 gives a
     * 200x120 bitmap. A size that truncates to 0, such as width 2 giving 0.8, is raised to 1
     * because createBitmap rejects zero sizes.
     */
    private static Bitmap cropAndScale(Bitmap bitmap, int X, int Y, int width, int height, boolean filter) {
        float SUPER_SAMPLE_FACTOR = 0.4f;
        Matrix m = new Matrix();
        m.setScale(SUPER_SAMPLE_FACTOR, SUPER_SAMPLE_FACTOR);
        m.postTranslate(-X * SUPER_SAMPLE_FACTOR, -Y * SUPER_SAMPLE_FACTOR);
        int targetWidth = (int) (width * SUPER_SAMPLE_FACTOR);
        int targetHeight = (int) (height * SUPER_SAMPLE_FACTOR);
        if (targetWidth <= 0) {
            targetWidth = 1;
        }

        if (targetHeight <= 0) {
            targetHeight = 1;
        }

        Bitmap b2 = Bitmap.createBitmap(targetWidth,
                targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b2);
        Paint paint = new Paint();
        // filter=true enables bilinear sampling, which smooths the downscale; false samples
        // nearest pixels.
        paint.setFilterBitmap(filter);
        canvas.drawBitmap(bitmap, m, paint);
        return b2;
    }

    /**
     * Replaces blurredBitmap with a radius 5 blur of the given bitmap. onViewCreated calls it with
     * the original photo and LoadBitmapTask calls it with a newly decoded one.
     */
    public void prepareBlurredBackground(Bitmap bitmap) {
        blurredBitmap = BlurUtils.stackBlur(bitmap, 5, false);
    }

    @Override
    public void onClick(View v) {
        // The three containers are looked up before the switch because the guard below and the
        // exit and save branches depend on what they hold.
        Fragment frg = getActivity().getSupportFragmentManager().findFragmentById(R.id.content_main);
        Fragment bottomFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.pip_bottom);
        Fragment fragReplace = getActivity().getSupportFragmentManager().findFragmentById(R.id.container_menu_replace);

        // While a ReplaceFragment is open with none of these panels in pip_bottom and the back
        // stack is not empty, any click only closes it and is swallowed.
        if (fragReplace instanceof ReplaceFragment &&
                !(bottomFragment instanceof EditerFragment) &&
                !(bottomFragment instanceof StickerTextFragment) &&
                !(bottomFragment instanceof OpacityFragment) &&
                !(bottomFragment instanceof SubPipFragment) &&
                getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            ((ReplaceFragment) fragReplace).onBackPressed();
            return;
        }

        switch (v.getId()) {
            // Hides the top bar and collects the icon resource id of each frame in factory order,
            // so list position i matches frame i. With no entity factory the panel gets an empty
            // list.
            case R.id.btn_sub_pip:
                topBar.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.free_topbar_down));
                topBar.setVisibility(View.GONE);
                ArrayList<Integer> data = new ArrayList<>();
                if (pipView.entityFactory != null) {
                    for (int i = 0; i < pipView.entityFactory.getCount(); i++) {
                        data.add(pipView.entityFactory.getItem(i).iconResId);
                    }
                }
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.free_menu_up, R.anim.free_menu_down, R.anim.free_menu_pop_enter,
                                R.anim.free_menu_pop_exit)
                        .add(R.id.pip_bottom, SubPipFragment.newInstance(data, this, this, frameIndex))
                        .addToBackStack(SubPipFragment.class.getSimpleName()).commit();
                Analytics.logEvent(30);
                break;
            // TAB_FILTER makes the foreground or background choice in ReplaceFragment open
            // FilterFragment through onForegroundClicked or onBackgroundClicked.
            case R.id.btn_pip_filter:
                currentMode = TAB_FILTER;
                ReplaceFragment filterMenu = new ReplaceFragment();
                filterMenu.setListener(this);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.free_menu_up, R.anim.free_menu_down, R.anim.free_menu_pop_enter,
                                R.anim.free_menu_pop_exit)
                        .add(R.id.container_menu_replace, filterMenu)
                        .addToBackStack(ReplaceFragment.class.getSimpleName()).commit();
                break;
            // TAB_STICKER makes the same ReplaceFragment choices open the gallery, whose result
            // onActivityResult applies to the layer in editTarget.
            case R.id.btn_replace:
                currentMode = TAB_STICKER;
                ReplaceFragment replaceMenu = new ReplaceFragment();
                replaceMenu.setListener(this);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.free_menu_up, R.anim.free_menu_down, R.anim.free_menu_pop_enter,
                                R.anim.free_menu_pop_exit)
                        .add(R.id.container_menu_replace, replaceMenu)
                        .addToBackStack(ReplaceFragment.class.getSimpleName()).commit();
                break;
            case R.id.btn_pip_sticker:
                ArrayList<String> listSticker = new ArrayList<>();
                // Takes the first name from each of the templates "sticker1" to "sticker14",
                // giving one entry per category (14 entries).
                for (int i = 1; i <= 14; i++) {
                    stickerNames = TemplateRegistry.templateMap.get("sticker" + i);
                    listSticker.add(stickerNames.get(0));
                }
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.menu_up, R.anim.menu_down, R.anim.menu_pop_enter, R.anim.menu_pop_exit)
                        .add(R.id.pip_bottom, StickerFragment.newInstance(null, listSticker, this, this, R.id.content_pip))
                        .addToBackStack(StickerFragment.class.getSimpleName()).commit();
                topBar.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.free_topbar_down));
                topBar.setVisibility(View.GONE);
                Analytics.logEvent(30);
                break;
            case R.id.btn_pip_text:
                ((FunctionActivity) getActivity()).setBannerVisible(false);
                // New text starts with the same placeholder that onInputTextChanged restores for
                // empty input.
                StickerText stickerText = new StickerText(pipView);
                pipView.addSticker(stickerText);
                stickerText.setText("Enter text");
                // Menu height for the text sticker is _56sdp * 1.3 + _108sdp. For example, with 56
                // px and 108 px this is 72.8 + 108 = 180.8 px.
                stickerText.setMenuHeight(getResources().getDimension(R.dimen._56sdp) * 1.3f + getResources().getDimension(R.dimen._108sdp));
                // Stores stickerHeight as a string, which is "0" if the posted measurement in
                // bindViews has not run yet.
                PreferenceManager.getDefaultSharedPreferences(getActivity())
                        .edit()
                        .putString("txt_height", String.valueOf(stickerHeight))
                        .apply();
                // true tells showMainMenu this call comes from the text button; it opens the text
                // panel unless another menu must close first.
                showMainMenu(true);
                break;
            case R.id.btn_pip_exit:
                // Acts only while content_main holds a fragment. An open bottom panel is closed.
                // With no panel, the exit dialog appears only when that fragment is this
                // PipFragment.
                if (frg != null) {
                    if (bottomFragment != null) {
                        // In this branch showTopBar adds a second pop after the explicit one.
                        if (bottomFragment instanceof StickerTextFragment) {
                            clearPipSelection();
                            ((StickerTextFragment) bottomFragment).hideKeyboard();
                            getActivity().getSupportFragmentManager().popBackStack();
                            showTopBar();
                        }
                        if (bottomFragment instanceof StickerFragment ||
                                bottomFragment instanceof EditerFragment) {
                            clearPipSelection();
                            getActivity().getSupportFragmentManager().popBackStack();
                        } else if (bottomFragment instanceof OpacityFragment) {
                            clearPipSelection();
                            // OpacityFragment gets two pops only when the back stack holds at least 2,
                            // else one.
                            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() >= 2) {
                                getActivity().getSupportFragmentManager().popBackStack();
                                getActivity().getSupportFragmentManager().popBackStack();
                            } else {
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        }
                    } else if (frg instanceof PipFragment) {
                        FragmentManager transExit = getActivity().getSupportFragmentManager();
                        ExitDialog.newInstance(this).show(transExit, ExitDialog.class.getSimpleName());
                    }
                }
                break;
            case R.id.btn_pip_save:
                // The warning is the two string resources joined around the literal "2MB".
                String msg = getResources().getString(R.string.no_space_left_on_device1) +
                        "2MB" +
                        getResources().getString(R.string.no_space_left_on_device2);
                // When storage is low, only the message is shown, and nothing is closed or
                // deselected.
                if (StorageUtils.isLowOnSpace()) {
                    DialogUtils.showMessage(getActivity(), msg, (dialogInterface, i) -> dialogInterface.dismiss());
                    return;
                }
                // Selection is cleared and any open panel closed before pipView.saveImage is
                // called.
                clearPipSelection();
                if (bottomFragment != null) {
                    if (bottomFragment instanceof StickerTextFragment) {
                        ((StickerTextFragment) bottomFragment).hideKeyboard();
                        getActivity().getSupportFragmentManager().popBackStack();
                        showTopBar();
                    }
                    if (bottomFragment instanceof StickerFragment ||
                            bottomFragment instanceof EditerFragment) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    } else if (bottomFragment instanceof OpacityFragment) {
                        // Unlike the exit branch, OpacityFragment always gets two pops here,
                        // whatever the back stack size.
                        getActivity().getSupportFragmentManager().popBackStack();
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }

                pipView.saveImage();
                break;
            default:
                break;
        }
    }

    /**
     * Centre-crops the new background to a square, then blurs it at radius 15 into blurredBitmap.
     * For example, 1200x800 gives an 800x800 crop at x = 600 - 400 = 200. A square input skips the
     * crop, and a null input changes nothing.
     */
    private void setCroppedBitmap(Bitmap croppedBitmap) {
        Bitmap edgeCroppedBitmap = null;
        if (croppedBitmap != null) {
            blurredBitmap = croppedBitmap;

            if (blurredBitmap.getWidth() > blurredBitmap.getHeight()) {
                edgeCroppedBitmap = SquareCropper.crop(blurredBitmap,
                        blurredBitmap.getWidth() / 2 - (blurredBitmap.getHeight() / 2), 0,
                        blurredBitmap.getHeight(),
                        blurredBitmap.getHeight(), false);
            } else if (blurredBitmap.getWidth() < blurredBitmap.getHeight()) {
                edgeCroppedBitmap = SquareCropper.crop(blurredBitmap, 0,
                        blurredBitmap.getHeight() / 2 - (blurredBitmap.getWidth() / 2),
                        blurredBitmap.getWidth(),
                        blurredBitmap.getWidth(), false);
            }

            // Recycles the pre-crop bitmap only when the crop produced a different object, so the
            // bitmap kept in blurredBitmap is never the recycled one.
            if (edgeCroppedBitmap != null && blurredBitmap != edgeCroppedBitmap) {
                if (blurredBitmap != null) {
                    blurredBitmap.recycle();
                }

                blurredBitmap = edgeCroppedBitmap;
            }

            // The filtered background is dropped so the next onBackgroundClicked copies from the
            // new blurred bitmap instead of the old image.
            if (backgroundBitmap != null) {
                backgroundBitmap.recycle();
            }

            backgroundBitmap = null;
            // Radius 15 blurs much more strongly than the radius 5 used by
            // prepareBlurredBackground.
            blurredBitmap = BlurUtils.stackBlur(blurredBitmap, 15, false);
        }
    }

    /**
     * Closes the open bottom panel before showing the text menu. OpacityFragment gets two pops,
     * the others one. showTextDialog is true from the text button and false from
     * onEditText.
     */
    private void showMainMenu(boolean showTextDialog) {
        Fragment fragApplied = getActivity().getSupportFragmentManager().findFragmentById(R.id.pip_bottom);
        Fragment fragReplace = getActivity().getSupportFragmentManager().findFragmentById(R.id.container_menu_replace);

        if (fragApplied instanceof SubPipFragment) {
            getActivity().getSupportFragmentManager().popBackStack();

        }

        if (fragApplied instanceof StickerFragment) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
        if (fragApplied instanceof OpacityFragment) {
            getActivity().getSupportFragmentManager().popBackStack();
            getActivity().getSupportFragmentManager().popBackStack();
        }
        if (fragApplied instanceof EditerFragment) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
        // If a ReplaceFragment is open, this pops it and returns without showing the text menu.
        // popBackStack runs asynchronously, so the selection is cleared from a Handler post 50 ms
        // later rather than at once.
        if (fragReplace instanceof ReplaceFragment && !(fragApplied instanceof StickerTextFragment) && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearPipSelection();
                }
            }, 50);
            return;
        }

        // When the text panel is already open, no new fragment is added. It is rebound to pipView,
        // and on page 0 the keyboard is hidden and the pager collapsed to height 0.
        if (fragApplied instanceof StickerTextFragment) {
            StickerTextFragment ff = (StickerTextFragment) fragApplied;
            ff.setSticker(pipView);
            if (ff.getCurrentPage() == 0) {
                ff.hideKeyboard();
                ff.setPagerHeight(0);
            }
            return;
        }

        // Reached only when pip_bottom holds no text panel. A fresh StickerTextFragment is added
        // with this fragment as its listeners, and the top bar slides away.
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.menu_up, R.anim.menu_down, R.anim.menu_pop_enter, R.anim.menu_pop_exit)
                .add(R.id.pip_bottom, StickerTextFragment.newInstance(showTextDialog, pipView, this, this, this))
                .addToBackStack(StickerTextFragment.class.getSimpleName()).commit();
        topBar.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.free_topbar_down));
        topBar.setVisibility(View.GONE);
    }

    @Override
    public void onInputHidden() {
        Fragment fg = getActivity().getSupportFragmentManager().findFragmentById(R.id.pip_bottom);
        if (fg instanceof StickerTextFragment) {
            clearPipSelection();
            ((FunctionActivity) getActivity()).setBannerVisible(true);
            getActivity().getSupportFragmentManager().popBackStack();
            showTopBar();
        }
    }

    @Override
    public void onStickerSelected(String path) {
        Fragment fg = getActivity().getSupportFragmentManager().findFragmentById(R.id.content_pip);
        if (fg instanceof StickerListFragment) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
        ImageSticker sticker = new ImageSticker(pipView);
        sticker.setBitmap(BitmapLoader.load(getResources(), path));
        pipView.addSticker(sticker);
    }

    @Override
    public void onPatternChanged(String path) {
        StickerItem entity = pipView.getCurrentSticker();
        if (entity instanceof StickerText) {
            ((StickerText) entity).setPattern(getContext(), path);
        }
    }

    @Override
    public void onInputTextChanged(String s) {
        StickerItem entity = pipView.getCurrentSticker();
        if (entity instanceof StickerText) {
            if (s.length() == 0) {
                ((StickerText) entity).setText("Enter text");
            } else
                ((StickerText) entity).setText(s);
        }
    }

    @Override
    public void onFontSelected(Typeface typeface) {
        StickerItem entity = pipView.getCurrentSticker();
        if (entity instanceof StickerText) {
            ((StickerText) entity).setTypeface(typeface);

        }
    }

    public void onTextAlphaChanged(int alpha) {
        StickerItem entity = pipView.getCurrentSticker();
        if (entity != null && entity instanceof StickerText) {
            ((StickerText) entity).setTextAlpha(alpha);

        }
    }

    @Override
    public void onColorChanged(int color) {
        StickerItem entity = pipView.getCurrentSticker();
        if (entity instanceof StickerText) {
            ((StickerText) entity).setTextColor(color);
        }
    }

    @Override
    public void onPaddingChanged(int padding) {
        StickerItem entity = pipView.getCurrentSticker();
        if (entity instanceof StickerText) {
            ((StickerText) entity).setPadding(padding);
        }
    }

    @Override
    public void onSizeChanged(int size) {
        StickerItem entity = pipView.getCurrentSticker();
        if (entity instanceof StickerText) {
            ((StickerText) entity).setTextSize(size);
        }
    }

    public void onCancel() {

    }

    @Override
    public void onExit() {
        if (getActivity() == null) {
            return;
        }
        getActivity().finish();
    }

    @Override
    public void onStickerEvent(int event) {
        Fragment frg = getActivity().getSupportFragmentManager().findFragmentById(R.id.pip_bottom);
        Fragment fragReplace = getActivity().getSupportFragmentManager().findFragmentById(R.id.container_menu_replace);

        if (fragReplace instanceof ReplaceFragment &&
                (!(frg instanceof OpacityFragment)) &&
                (!(frg instanceof StickerFragment)) &&
                (!(frg instanceof StickerTextFragment)) &&
                (!(frg instanceof EditerFragment)) &&
                (!(frg instanceof SubPipFragment)) &&
                getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            ((ReplaceFragment) fragReplace).onBackPressed();
        }

        switch (event) {
            case -1:
                clearPipSelection();
                if (frg instanceof OpacityFragment) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    getActivity().getSupportFragmentManager().popBackStack();
                    showTopBar();
                }
                if (frg instanceof EditerFragment) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    showTopBar();
                }
                if (frg instanceof StickerFragment) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    showTopBar();
                }
                if (frg instanceof StickerTextFragment) {
                    ((FunctionActivity) getActivity()).setBannerVisible(true);
                    ((StickerTextFragment) frg).hideKeyboard();
                    getActivity().getSupportFragmentManager().popBackStack();
                    showTopBar();
                }
                break;
            case 258:
                // With the opacity panel open, only that one entry is popped, leaving whatever
                // lies beneath it in place.
                if (frg instanceof OpacityFragment) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    if (frg instanceof StickerFragment) {
                        getActivity().getSupportFragmentManager().popBackStack();
                        showTopBar();
                    }
                    if (frg instanceof SubPipFragment) {
                        showTopBar();
                    }
                    if (frg instanceof StickerTextFragment) {
                        ((FunctionActivity) getActivity()).setBannerVisible(true);
                        getActivity().getSupportFragmentManager().popBackStack();
                        showTopBar();
                    }
                    // replace rather than add keeps a single editor in pip_bottom. With no current
                    // sticker it returns, but the panels above have already been popped.
                    if (!(frg instanceof EditerFragment)) {
                        if (pipView.getCurrentSticker() == null) {
                            return;
                        }
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.menu_up, R.anim.menu_down, R.anim.menu_pop_enter, R.anim.menu_pop_exit)
                                .replace(R.id.pip_bottom, EditerFragment.newInstance(null, PipFragment.this))
                                .addToBackStack(EditerFragment.class.getSimpleName()).commit();
                    }
                }
                break;
        }
    }

    @Override
    public void onFlipHorizontal() {
        if (pipView.getCurrentSticker() == null) {
            return;
        }
        pipView.getCurrentSticker().flipHorizontal();
    }

    @Override
    public void onFlipVertical() {
        if (pipView.getCurrentSticker() == null) {
            return;
        }
        pipView.getCurrentSticker().flipVertical();
    }

    /**
     * Only tab 0 passes the check and launches the gallery; any other tab builds the intent
     * without using it. The photo list is padded only when empty, so later launches reuse the same
     * list object.
     */
    private void startGallery(int tab, int numOfPhoto) {
        Intent intent = new Intent(getContext(), GalleryActivity.class);
        intent.putExtra("EXTRA_CURRENT_INDEX_SELECTED", tab);
        intent.putExtra("EXTRA_NUM_OF_PHOTOS", numOfPhoto);
        intent.putExtra("EXTRA_PHOTO_STYPE", 3);
        if (tab < 1 && tab >= 0) {
            if (photoModels.isEmpty()) {
                padPhotoList(numOfPhoto);
            }
            intent.putParcelableArrayListExtra("EXTRA_PHOTO_MODEL_LIST", photoModels);
            startActivityForResult(intent, REQUEST_PHOTO_PICK);
        }
    }

    /**
     * Applies only while the sticker list reports a selection, meaning an index other than -1.
     */
    @Override
    public void onOpacityChanged(int progress) {
        if (pipView.getStickerViewList().getSelectedIndex() != -1) {
            StickerItem item = pipView.getCurrentSticker();
            if (item == null) {
                return;
            }

            // Adds 20 to the slider value, so progress 0 gives opacity 20 and progress 80 gives
            // 100.
            int opacity = progress + 20;
            item.setOpacity(opacity);
        }
    }

    @Override
    public void onEditText(int position) {
        showMainMenu(false);
    }

    /**
     * Routes the filtered bitmap to the layer chosen by the last onForegroundClicked or
     * onBackgroundClicked. Any other editTarget value is ignored.
     */
    @Override
    public void onFilterApplied(Bitmap bitmap) {
        switch (editTarget) {
            case MODE_FOREGROUND:
                // The filtered result becomes the new foregroundBitmap, and the next foreground
                // filter starts from it, so filter edits build on each other.
                foregroundBitmap = bitmap;
                pipView.setForegroundImage(foregroundBitmap);
                break;
            case MODE_BACKGROUND:
                backgroundBitmap = bitmap;
                pipView.setBackgroundImageBm(this.backgroundBitmap);
                break;
        }
    }

    @Override
    public void onFrameSelected(int position) {
        // Clamps the position into range before changing the frame. With 10 frames, -3 becomes 0
        // and 15 becomes 9.
        frameIndex = Math.max(position, 0);
        frameIndex = Math.min(frameIndex, pipView.entityFactory.getCount() - 1);
        if (pipView.entityFactory == null) {
            return;
        }
        pipView.changeEntity(frameIndex);
    }

    @Override
    public void onRandomClicked() {
        frameIndex = new Random().nextInt(pipView.entityFactory.getCount() - 1);
        if (pipView.entityFactory == null) {
            return;
        }
        pipView.changeEntity(frameIndex);

        // Keeps the frame panel's highlight in step with the random pick when that panel is open.
        Fragment frg = requireActivity().getSupportFragmentManager().findFragmentById(R.id.pip_bottom);
        if (frg instanceof SubPipFragment) {
            ((SubPipFragment) frg).selectItem(frameIndex);
        }
    }

    public void onSavedUri(Uri uri) {

    }

    /**
     * Saving runs in ImageSaveTask; onFileSaved then adds a PreviewFragment for the written path.
     */
    @Override
    public void onSaveBitmap(Bitmap bitmap) {
        ImageSaveTask saveTask = new ImageSaveTask(getActivity(), bitmap);
        saveTask.setOnSaveListener(PipFragment.this);
        saveTask.execute();
    }

    @Override
    public void onForegroundClicked() {
        editTarget = MODE_FOREGROUND;
        if (currentMode == TAB_STICKER) {
            openGallery();
        } else {
            if (foregroundBitmap == null) {
                foregroundBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, false);
            }

            if (getActivity() == null) {
                return;
            }

            getActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.lidow_slide_right_enter, R.anim.lidow_slide_left_exit, R.anim.lidow_slide_left_enter, R.anim.lidow_slide_left_exit)
                    .add(R.id.content_main, FilterFragment.newInstance(foregroundBitmap, PipFragment.this))
                    .addToBackStack(FilterFragment.class.getSimpleName()).commit();
        }
    }

    @Override
    public void onDoneClicked() {
        showTopBar();
    }

    /**
     * Same as onForegroundClicked for the background layer, starting from a copy of blurredBitmap.
     */
    @Override
    public void onBackgroundClicked() {
        editTarget = MODE_BACKGROUND;
        if (currentMode == TAB_STICKER) {
            openGallery();
        } else {
            if (backgroundBitmap == null) {
                backgroundBitmap = blurredBitmap.copy(Bitmap.Config.ARGB_8888, false);
            }

            if (getActivity() == null) {
                return;
            }

            getActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.lidow_slide_right_enter, R.anim.lidow_slide_left_exit, R.anim.lidow_slide_left_enter, R.anim.lidow_slide_left_exit)
                    .add(R.id.content_main, FilterFragment.newInstance(backgroundBitmap, PipFragment.this))
                    .addToBackStack(FilterFragment.class.getSimpleName()).commit();
        }
    }

    @Override
    public void onCropped(Bitmap bitmap) {
        pipView.setBackgroundImageBm(bitmap);
        setCroppedBitmap(bitmap);
    }

    @Override
    public void onRotateLeft() {
        if (pipView.getCurrentSticker() == null) {
            return;
        }
        pipView.getCurrentSticker().rotateLeft();
    }

    @Override
    public void onRotateRight() {
        if (pipView.getCurrentSticker() == null) {
            return;
        }
        pipView.getCurrentSticker().rotateRight();
    }

    @Override
    public void onZoomIn() {
        if (pipView.getCurrentSticker() == null) {
            return;
        }
        pipView.getCurrentSticker().zoomIn();
    }

    @Override
    public void onOpacityChange() {
        if (pipView.getCurrentSticker() == null) {
            return;
        }

        Fragment frg = getActivity().getSupportFragmentManager().findFragmentById(R.id.pip_bottom);
        if (frg instanceof OpacityFragment) {
            return;
        }

        AdManager.stickerOpacity = pipView.getCurrentSticker().getOpacity();
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.menu_up, R.anim.menu_down, R.anim.menu_pop_enter, R.anim.menu_pop_exit)
                .add(R.id.pip_bottom, OpacityFragment.newInstance(null, this))
                .addToBackStack(OpacityFragment.class.getSimpleName()).commit();
    }

    @Override
    public void onZoomOut() {
        if (pipView.getCurrentSticker() == null) {
            return;
        }
        pipView.getCurrentSticker().zoomOut();
    }

    @Override
    public void onMoveUp() {
        if (pipView.getCurrentSticker() == null) {
            return;
        }
        pipView.getCurrentSticker().moveUp();
    }

    @Override
    public void onMoveDown() {
        if (pipView.getCurrentSticker() == null) {
            return;
        }
        pipView.getCurrentSticker().moveDown();
    }

    @Override
    public void onMoveLeft() {
        if (pipView.getCurrentSticker() == null) {
            return;
        }
        pipView.getCurrentSticker().moveLeft();
    }

    @Override
    public void onMoveRight() {
        if (pipView.getCurrentSticker() == null) {
            return;
        }
        pipView.getCurrentSticker().moveRight();
    }

    @Override
    public void onDone() {
        clearPipSelection();
        getActivity().getSupportFragmentManager().popBackStack();
        showTopBar();
    }

    @Override
    public void onFileSaved(String imgPath) {
        PreviewFragment preview = PreviewFragment.newInstance(0, true, imgPath);
        // commitAllowingStateLoss lets a save that finishes after onSaveInstanceState add the
        // preview without throwing IllegalStateException.
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.content_main, preview).addToBackStack("PreViewFragment").commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        Fragment frg = getActivity().getSupportFragmentManager().findFragmentById(R.id.pip_bottom);
        Fragment fragReplace = getActivity().getSupportFragmentManager().findFragmentById(R.id.container_menu_replace);

        if (fragReplace instanceof ReplaceFragment &&
                frg == null &&
                getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack(ReplaceFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return;
        }

        if (frg != null) {
            if (frg instanceof SubPipFragment) {
                // showTopBar's own pop is what closes the frame panel and the sticker panel in
                // these branches.
                showTopBar();
            } else if (frg instanceof StickerFragment) {
                clearPipSelection();
                showTopBar();
            } else if (frg instanceof EditerFragment) {
                clearPipSelection();
                getActivity().getSupportFragmentManager().popBackStack();
            } else if (frg instanceof StickerTextFragment) {
                clearPipSelection();
                ((FunctionActivity) getActivity()).setBannerVisible(true);
                getActivity().getSupportFragmentManager().popBackStack();
                showTopBar();
            } else if (frg instanceof OpacityFragment) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                FragmentManager transaction = getActivity().getSupportFragmentManager();
                ExitDialog.newInstance(this).show(transaction, ExitDialog.class.getSimpleName());
            }
        } else {
            FragmentManager transaction = getActivity().getSupportFragmentManager();
            ExitDialog.newInstance(this).show(transaction, ExitDialog.class.getSimpleName());
        }
    }

    /**
     * Reloads photoPath off the main thread, bounded by displayMetrics, then blurs it into
     * blurredBitmap. displayMetrics must already be set by setupPipView or onActivityResult before
     * execute, or doInBackground fails on a null reference.
     */
    public class LoadBitmapTask extends AsyncTask<Void, Void, Void> {

        private Context context;

        public LoadBitmapTask(Context context) {
            this.context = context;
            // The dialog is stored in the outer progressDialog field so onPreExecute and
            // onPostExecute can reach it.
            progressDialog = LoadingDialog.createDialog(this.context, this.context.getString(R.string.Please));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (photoPath != null) {
                BitmapLoader2 bitmapLoader2 = new BitmapLoader2(context);
                sourceBitmap = bitmapLoader2.loadWithBounds(photoPath, displayMetrics.widthPixels, displayMetrics.heightPixels);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Runs on the main thread after decoding, so blurredBitmap is replaced only once
            // sourceBitmap holds the new photo.
            prepareBlurredBackground(sourceBitmap);
            Log.d("bitmapSource ", "111111 " + sourceBitmap);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PHOTO_PICK:
                ArrayList<PhotoModel> selectedPhotos =
                        data.getParcelableArrayListExtra("EXTRA_CHANGED_PHOTOS");
                if (selectedPhotos == null) {
                    return;
                }
                photoPath = selectedPhotos.get(0).path;
                this.displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                BitmapLoader2 bitmapLoader = new BitmapLoader2(getActivity());
                Bitmap bitmap = bitmapLoader.loadWithBounds(photoPath, displayMetrics.widthPixels, displayMetrics.heightPixels);
                if (editTarget == MODE_BACKGROUND || editTarget == MODE_FOREGROUND)
                    switch (editTarget) {
                        case MODE_FOREGROUND:
                            // The view takes the path, while sourceBitmap takes the decoded
                            // bitmap. The filtered foreground is recycled and cleared so the next
                            // filter edit recopies from the new source. A photo that fails to
                            // decode keeps the current one.
                            if (bitmap != null) {
                                pipView.setForegroundImage(photoPath);
                                sourceBitmap = bitmap;
                                if (foregroundBitmap != null) {
                                    foregroundBitmap.recycle();
                                }
                                foregroundBitmap = null;
                            }
                            break;
                        case MODE_BACKGROUND:
                            if (bitmap != null) {
                                // A background photo is not applied directly: it first goes
                                // through CropFragment, and the crop returns in onCropped.
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .setCustomAnimations(R.anim.lidow_slide_right_enter, R.anim.lidow_slide_left_exit, R.anim.lidow_slide_left_enter, R.anim.lidow_slide_left_exit)
                                        .add(R.id.content_main, CropFragment.newInstance(bitmap, this, false))
                                        .addToBackStack(CropFragment.class.getSimpleName()).commit();
                            }
                            break;
                    }
                break;
            default:
                break;
        }
    }

}
