/*
 * Runs a photo collage editor: it keeps a list of photo models, one per template slot with null
 * for an empty slot, and keeps it in step with a CollageView that draws the photos, stickers,
 * borders and backgrounds. Bottom menus are child fragments pushed onto one container's back
 * stack, each tagged by its class name so popMenuFragment can take it off again. Their listener
 * callbacks write into CollageView and into fields such as spacing, corner, colors, ratio and text
 * style, and those fields are passed back in when a menu is reopened. Touch events from
 * CollageView arrive through onCollageEvent, onStickerClicked and onItemUnselected, and these
 * decide which menu shows. Photos are picked in a gallery activity whose result replaces the model
 * list and reloads only the changed slots. Saving exports a bitmap, writes it in a background task
 * and then opens a preview.
 */
package com.soltara.photoeditor.collage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.PsPhotoeditor.andriod.R;
import com.soltara.filter.FilterFragment;
import com.soltara.gallery.GalleryActivity;
import com.soltara.gallery.model.PhotoModel;
import com.soltara.gallery.util.DisplayUtils;
import com.soltara.gallery.util.StorageUtils;
import com.soltara.photoeditor.activity.FunctionActivity;
import com.soltara.photoeditor.e.helper.CollageConfig;
import com.soltara.photoeditor.helpers.KeyboardUtil;
import com.soltara.photoeditor.custom.collage.DialogUtils;
import com.soltara.photoeditor.fragment.PreviewFragment;
import com.soltara.photoeditor.helpers.DebugLog;
import com.soltara.photoeditor.helpers.ImageSaveTask;
import com.soltara.photoeditor.helpers.BitmapLoader;
import com.soltara.photoeditor.imaging.TemplateLoader;
import com.soltara.photoeditor.model.BitmapMatrix;
import com.soltara.photoeditor.model.TemplateModel;
import com.soltara.photoeditor.dialog.ExitDialog;
import com.lib.collageview.CollageView;
import com.lib.collageview.helpers.svg.SVGItem;
import com.lib.collageview.listener.CollageListener;
import com.lib.collageview.photo.list.PhotoViewList;
import com.lib.collageview.photo.view.PhotoView;
import com.lib.collageview.sticker.BaseSticker;
import com.lib.collageview.sticker.image.ImageSticker;
import com.lib.collageview.sticker.text.TextSticker;
import com.lib.collageview.util.image.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements every menu, view, dialog and save-task listener itself, so one instance receives all
 * the callbacks that change the collage and its fields.
 */
public class CollageEditorFragment extends Fragment implements View.OnClickListener, CollageListener,
        TemplateFragment2.TemplateListener, BorderFragment.BorderListener, StickerFragment2.StickerListener, StickerFragment.StickerListener,
        OpacityFragment.OpacityListener, CollageView.OnItemListener, EditPhotoFragment.EditPhotoListener, PatternFragment.PatternListener,
        FilterFragment.OnFilterListener, ExitDialog.ExitListener, TextCollageFragment.TextCollageListener, ImageSaveTask.OnSaveListener, TextMenuFragment.TextMenuListener {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String PHOTO_MODEL_KEY = "KEY_BUNDLE_PHOTO_MODEL";
    private static final String CURRENT_TEMPLATE_KEY = "CURRENT_TEMPLATE";
    /**
     * Matched in onActivityResult to tell the gallery's result apart from other results.
     */
    private static final int REQUEST_CODE_GALLERY = 2019;
    private static final String TEMPLATE_MODEL_KEY = "KEY_BUNDLE_TEMPLATE_MODEL";

    /**
     * Menu ids 5 to 9 share one switch in handleMenuItem with the tab ids 0, 1, 2 and 4 declared
     * below.
     */
    private static final int MENU_OUTER = 5;
    private static final int MENU_STICKER_TOOLS = 6;
    private static final int MENU_OPACITY = 7;
    private static final int MENU_EDIT_PHOTO = 8;
    private static final int MENU_PATTERN = 9;
    /**
     * One input shared by all text stickers. Its watcher writes into whichever sticker is current,
     * and the same instance is handed to TextCollageFragment.
     */
    private EditText stickerTextInput;


    private View topBar;
    private CollageView collageView;
    /**
     * Declared final with constant values, so they count as compile-time constants and can serve
     * as case labels in handleMenuItem.
     */
    private final int layoutTab = 0;
    private final int borderTab = 1;
    private final int stickerTab = 2;
    private final int backgroundTab = 4;
    /**
     * SVG layout of the current template. If it is null, initCollageView does nothing at all.
     */
    private SVGItem currentLayout = null;
    private int backgroundColor;
    private int frameBorderColor;
    private TemplateModel template = null;
    /**
     * Set to 5 in bindViews, changed by onRatioSelected and handed to each BorderFragment that is
     * opened.
     */
    private int ratioIndex;
    /**
     * One entry per template slot, in the same order as the view's PhotoViewList, with null for an
     * empty slot. syncPhotosWithTemplate keeps its size equal to template.getCount().
     */
    private ArrayList<PhotoModel> photos = new ArrayList<>();
    /**
     * Photos pushed out by a shrinking template, kept so that a later growth can put them back. It
     * is cleared after any growth.
     */
    private ArrayList<PhotoModel> removedPhotos = new ArrayList<>();
    private int innerSpacing = 0;
    private int roundCorner = 0;

    /**
     * Copied from the selected sticker just before OpacityFragment opens, so the slider starts at
     * the sticker's value.
     */
    private int stickerOpacity = 100;
    private int selectedPhotoColor = 0;
    /**
     * Counts only the non-null photos from the arguments and picks the default template size.
     */
    private int initialPhotoCount = 0;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Null entries in the argument list are skipped, so photos and initialPhotoCount hold only
        // real photos at this point.
        Bundle arguments = getArguments();
        if (arguments != null) {
            ArrayList<PhotoModel> photoModels = getArguments().getParcelableArrayList(PHOTO_MODEL_KEY);
            if (photoModels != null) {
                for (int i = 0; i < photoModels.size(); i++) {
                    if (photoModels.get(i) != null) {
                        photos.add(photoModels.get(i));
                        initialPhotoCount++;
                    }
                }
            }
            template = getArguments().getParcelable(TEMPLATE_MODEL_KEY);
        }
        DebugLog.log("xxxxxxxxxxxxxxx",
                "onCreate " + (bundle == null) + "..." + (photos == null) + "..." + (template == null));
        // Both checks fall back to CollageConfig's default template. The second one also covers a
        // restored fragment whose arguments held no template.
        if (bundle == null && template == null) {
            template = CollageConfig.getDefaultTemplate(initialPhotoCount);
        }
        if (template == null) {
            template = CollageConfig.getDefaultTemplate(initialPhotoCount);
        }
        // Read here because bindViews, through initCollageView, returns early when it is null.
        currentLayout = template.getSvgItem();
        DebugLog.log("xxxxxxxxxxxxx??==" + (currentLayout == null));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Views are bound only after inflation, since bindViews looks up children of the inflated
        // layout.
        bindViews(view);
    }

    public void onSaveStarted() {

    }

    /**
     * The photo tool callbacks from EditPhotoFragment pass straight to CollageView and keep no
     * state in this fragment.
     */
    @Override
    public void onRotateClick() {
        collageView.rotatePhoto();
    }

    @Override
    public void onFlipClick() {
        collageView.flipPhotoHorizontal();
    }

    @Override
    public void onAlignClick() {
        collageView.flipPhotoVertical();
    }

    public void onAssetSelected(String assetsPath) {

    }

    /**
     * Clears both the model entry and the view slot so they stay in step. index must be a
     * valid index into photos, or set() throws.
     */
    @Override
    public void onPhotoLoadFailed(int index) {
        DebugLog.log("fafhaiohfabf====");
        photos.set(index, null);
        DialogUtils.showMessage(getActivity(), getString(R.string.load_fail) +" "+ index, null);
        // Runs after the model entry is cleared, so both the list and the slot show an empty
        // photo.
        PhotoView photoView = collageView.getPhotoViewList().get(index);
        photoView.resetPhoto();
    }

    @Override
    public void onStickerSelected(String path) {
        // Loads the chosen sticker image from its path, wraps it in a new ImageSticker and adds it
        // to the view, which is redrawn at once.
        Bitmap stickerBitmap = BitmapLoader.load(getActivity().getResources(), path);
        ImageSticker stickerView = new ImageSticker(collageView);
        stickerView.setBitmap(stickerBitmap);
        collageView.addSticker(stickerView);
        collageView.invalidate();
    }

    /**
     * Set by onItemUnselected. The next event 290 or 306 consumes it, clearing the selection
     * instead of opening the edit menu or the gallery.
     */
    private boolean skipNextRefresh = false;

    @Override
    public void onRightClick() {
        collageView.movePhotoRight();
    }

    @Override
    public void onBackgroundColorChanged(int color) {
        // Stored so that the next BorderFragment opens with the color the user picked.
        backgroundColor = color;
        collageView.setBackgroundColor(color);
        collageView.invalidate();
    }

    @Override
    public void onReplaceClick() {
        // A negative selected index means no photo is selected, so nothing opens.
        if (collageView.getPhotoViewList().getSelectedIndex() >= 0) {
            openGallery(collageView.getPhotoViewList().getSelectedIndex());
        }
    }

    @Override
    public void onZoomInClick() {
        collageView.zoomInPhoto();
    }

    @Override
    public void onLeftClick() {
        collageView.movePhotoLeft();
    }

    @Override
    public void onZoomOutClick() {
        collageView.zoomOutPhoto();
    }

    /**
     * Empties the selected slot: the view gets an empty bitmap on black and the model entry
     * becomes null.
     */
    @Override
    public void onDeleteClick() {
        if (collageView != null && collageView.getPhotoViewList() != null && !collageView.getPhotoViewList().isEmpty()) {
            int selectedIndex = collageView.getPhotoViewList().getSelectedIndex();
            // Proceeds only when model and view lists are the same length, so selectedIndex points
            // at the same slot in both.
            if (selectedIndex >= 0 && photos.size() == collageView.getPhotoViewList().size()
                    && selectedIndex < collageView.getPhotoViewList().size()) {
                PhotoView photoView = collageView.getPhotoViewList().get(selectedIndex);
                if (photoView == null) return;
                photoView.setBitmap(BitmapUtils.createEmptyBitmap(photoView.getBitmap()));
                photoView.setBackgroundColor(Color.BLACK);
                // Null marks the slot free, which the add-photo button and syncPhotosWithTemplate
                // both look for.
                photos.set(selectedIndex, null);
                collageView.invalidate();
                // With the photo gone there is nothing left to edit, so an open EditPhotoFragment
                // is taken off the stack.
                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragmentMenuCollage);
                if (fragment instanceof EditPhotoFragment) {
                    popMenuFragment(fragment);
                }
            }
        }
    }

    /**
     * Appends count null entries, one empty slot each.
     */
    private void addEmptyPhotoSlots(int count) {
        for (int i = 0; i < count; i++) {
            photos.add(null);
        }
    }

    @Override
    public void onUpwardClick() {
        collageView.movePhotoUp();
    }

    @Override
    public void onDownClick() {
        collageView.movePhotoDown();
    }

    /**
     * Starts GalleryActivity with the slot index, the template's slot count and the model list.
     * The result returns through onActivityResult and applyChangedPhotos.
     */
    private void openGallery(int selectedIndex) {
        int photoCount = 0;
        Intent intent = new Intent(getActivity(), GalleryActivity.class);
        photoCount = template.getCount();

        // An index outside 0 to count-1 opens nothing. For a 4-slot template, indices 0 to 3 are
        // accepted.
        if (selectedIndex < photoCount && selectedIndex >= 0) {

            intent.putExtra("EXTRA_CURRENT_INDEX_SELECTED", selectedIndex);
            intent.putExtra("EXTRA_NUM_OF_PHOTOS", photoCount);
            // An empty model list is padded so the gallery receives one entry per slot. For
            // example, count 4 gives [null, null, null, null].
            if (photos.isEmpty()) {
                addEmptyPhotoSlots(photoCount);
            }

            intent.putParcelableArrayListExtra("EXTRA_PHOTO_MODEL_LIST", photos);

            // An open photo edit menu is closed and the selection cleared before the gallery
            // starts.
            final Fragment current = getChildFragmentManager().findFragmentById(R.id.fragmentMenuCollage);
            if (current instanceof EditPhotoFragment) {
                if (current.isVisible()) {

                    clearCollageSelection();
                    popMenuFragment(current);
                }
            }

            startActivityForResult(intent, REQUEST_CODE_GALLERY);
        }
    }

    /**
     * The sticker tool callbacks act on the current sticker and do nothing when none is selected.
     */
    @Override
    public void onZoomOutClick2() {
        BaseSticker sticker = collageView.getCurrentSticker();
        if (sticker == null) return;
        sticker.zoomOut();
    }

    @Override
    public void onRotateLeftClick() {
        BaseSticker sticker = collageView.getCurrentSticker();
        if (sticker == null) return;
        sticker.rotateLeft();
    }

    @Override
    public void onZoomInClick2() {
        BaseSticker sticker = collageView.getCurrentSticker();
        if (sticker == null) return;
        sticker.zoomIn();
    }

    @Override
    public void onMoveLeftClick() {
        BaseSticker sticker = collageView.getCurrentSticker();
        if (sticker == null) return;
        sticker.moveLeft();
    }

    @Override
    public void onMoveRightClick() {
        BaseSticker sticker = collageView.getCurrentSticker();
        if (sticker == null) return;
        sticker.moveRight();
    }

    @Override
    public void onMoveUpClick() {
        BaseSticker sticker = collageView.getCurrentSticker();
        if (sticker == null) return;
        sticker.moveUp();
    }

    /**
     * Mirrors a swap made in the view onto the model list, so indices keep matching. For example,
     * [A,B,C] swapped from 0 to 2 becomes [C,B,A]. Indices out of range are ignored.
     */
    @Override
    public void onPhotosSwapped(int fromPosition, int toPosition) {
        if (fromPosition >= 0 && toPosition >= 0
                && !photos.isEmpty()
                && fromPosition < photos.size()
                && toPosition < photos.size()) {

            PhotoModel fromPhoto = photos.get(fromPosition);

            photos.set(fromPosition, photos.get(toPosition));
            photos.set(toPosition, fromPhoto);
        }
    }

    public void onTextMenuDone() {

    }

    public void onStickerCategorySelected(int id) {

    }

    public void onProgressChanged(int value) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_collage, container, false);
    }

    /**
     * Puts the photos and template into the arguments, which onCreate reads back under the same
     * keys.
     */
    public static CollageEditorFragment newInstance(ArrayList<PhotoModel> photos, TemplateModel template) {
        final CollageEditorFragment f = new CollageEditorFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(PHOTO_MODEL_KEY, photos);
        bundle.putParcelable(TEMPLATE_MODEL_KEY, template);
        f.setArguments(bundle);
        return f;
    }

    /**
     * The three BorderFragment cases differ only in the tab they open first.
     * All ids must stay distinct, or the switch fails to compile.
     */
    private void handleMenuItem(int id) {

        switch (id) {
            case layoutTab:
                showMenuFragment(TemplateFragment2.newInstance(template).setListener(this));
                break;
            case borderTab:
                showMenuFragment(BorderFragment.newInstance(BorderFragment.TAB_BORDER, innerSpacing, roundCorner, backgroundColor, frameBorderColor, ratioIndex).setListener(this));
                break;
            case MENU_STICKER_TOOLS:
                // The sticker tools keep the top bar, so it is shown before the menu is pushed.
                showTopBar();
                showMenuFragment(new StickerFragment().setListener(this));
                break;
            case MENU_OPACITY:
                showMenuFragment(OpacityFragment.newInstance(stickerOpacity).setListener(this));
                break;
            case stickerTab:
                showMenuFragment(new StickerFragment2().setListener(this));
                break;
            case MENU_EDIT_PHOTO:
                showMenuFragment(new EditPhotoFragment().setListener(this));
                break;
            case backgroundTab:
                showMenuFragment(BorderFragment.newInstance(BorderFragment.TAB_BACKGROUND, innerSpacing, roundCorner, backgroundColor, frameBorderColor, ratioIndex).setListener(this));
                break;
            case MENU_OUTER:
                showMenuFragment(BorderFragment.newInstance(BorderFragment.TAB_OUTER, innerSpacing, roundCorner, backgroundColor, frameBorderColor, ratioIndex).setListener(this));
                break;
            case MENU_PATTERN:
                showMenuFragment(PatternFragment.newInstance(selectedPhotoColor).setListener(this));
                break;
        }

        // Only the opacity, photo edit and sticker tool menus keep the top bar. Every other id
        // hides it.
        if (id != MENU_OPACITY && id != MENU_EDIT_PHOTO && id != MENU_STICKER_TOOLS) hideTopBar();

    }

    /**
     * Adds the menu on top of the current one with slide animations, keeping the one below. The
     * tag is the class name, which popMenuFragment uses to remove it.
     */
    private void showMenuFragment(Fragment fragment) {
        final String tag = fragment.getClass().getName();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        transaction.setCustomAnimations(R.anim.menu_up, R.anim.menu_down,
                R.anim.menu_pop_enter, R.anim.menu_pop_exit);

        transaction.add(R.id.fragmentMenuCollage, fragment);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    /**
     * Uses replace, clearing the container before the fragment goes in. bindViews calls it with
     * EmptyFragment, which becomes the base entry that hideCurrentMenu treats as "no menu open".
     */
    private void addMenuFragment(Fragment fragment) {
        final String tag = fragment.getClass().getName();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentMenuCollage, fragment);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    /**
     * Adds on top with no custom animations. showStyleMenu uses it for the text style menu.
     */
    private void replaceMenuFragment(Fragment fragment) {
        final String tag = fragment.getClass().getName();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.fragmentMenuCollage, fragment);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    private void bindViews(View view) {
        addMenuFragment(new EmptyFragment());

        view.findViewById(R.id.imgHideCollage).setOnClickListener(this);
        view.findViewById(R.id.tvSaveCollage).setOnClickListener(this);
        view.findViewById(R.id.collageLayout).setOnClickListener(this);
        view.findViewById(R.id.collageBorder).setOnClickListener(this);
        view.findViewById(R.id.collageSticker).setOnClickListener(this);
        view.findViewById(R.id.collageText).setOnClickListener(this);
        view.findViewById(R.id.collageBackground).setOnClickListener(this);
        view.findViewById(R.id.collageOuter).setOnClickListener(this);
        view.findViewById(R.id.collageAddPhoto).setOnClickListener(this);
        view.findViewById(R.id.parent_collageview).setOnClickListener(this);
        // Every button and both parent layouts route their clicks to onClick, which tells them
        // apart by view id.
        view.findViewById(R.id.layoutParentCollage).setOnClickListener(this);

        stickerTextInput = view.findViewById(R.id.edtTextCollage);
        stickerTextInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        stickerTextInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        topBar = view.findViewById(R.id.layoutTopCollage);
        collageView = (CollageView) view.findViewById(R.id.collageView);
        collageView.setTypeCollage(TemplateModel.GROUP_TYPE_11);

        // Must run before the colors below are read, since it sets the layout on the view.
        initCollageView();

        // ratioIndex 5 maps to folder "11" in ratioToFolderName and is not an SVG ratio.
        innerSpacing = 0;
        roundCorner = 0;
        // Both colors are read back from the view so that BorderFragment first opens with the
        // view's own values.
        backgroundColor = collageView.getBackgroundColor();
        frameBorderColor = collageView.getFrameBorderColor();
        ratioIndex = 5;

        // Starts from the stored height, and onKeyboardHeightChanged updates it later. It is
        // passed to each TextCollageFragment.
        keyboardHeight = CollageConfig.getKeyboardHeight(getActivity());

        stickerTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies the typed text into the current text sticker. An empty field shows "Enter
                // text", which onStickerClicked turns back into an empty field.
                BaseSticker sticker = collageView.getCurrentSticker();
                if (sticker instanceof TextSticker) {
                    if (s.length() == 0) {
                        ((TextSticker) sticker).setText("Enter text");
                    } else {
                        ((TextSticker) sticker).setText(s.toString());
                    }
                }
            }
        });
    }

    /**
     * Order matters: the listener is set, the layout reset, the template applied (which also
     * resizes photos), and only then are the photos loaded into the new slots.
     */
    private void initCollageView() {
        if (currentLayout == null) {
            return;
        }
        collageView.setCollageListener(this);

        collageView.resetLayout();

        applyTemplate(template);

        collageView.setOnItemListener(this);

        reloadCollageLayout();

        collageView.invalidate();
    }

    /**
     * Builds matching position and path lists with one entry per slot and a null path for an empty
     * one. For example, [A, null] gives positions [0,1] and paths [A.path, null].
     */
    private void reloadCollageLayout() {
        final ArrayList<Integer> positions = new ArrayList<>();
        final ArrayList<String> paths = new ArrayList<>();

        for (int i = 0; i < photos.size(); i++) {
            final PhotoModel photoModel = photos.get(i);
            positions.add(i);
            paths.add(photoModel != null ? photoModel.path : null);
        }

        // Width and height are read inside the task, which runs 100 ms later, so they are the
        // view's size at that moment rather than at this call.
        new Handler().postDelayed(() -> collageView.loadPhotos(positions, paths,
                collageView.getWidth(), collageView.getHeight()), 100);
    }

    @Override
    public void onClick(View v) {
        // Read once before the switch, so every case sees the menu that was on top when the click
        // came in.
        final Fragment current = getChildFragmentManager().findFragmentById(R.id.fragmentMenuCollage);
        switch (v.getId()) {
            case R.id.imgHideCollage:
                hideCurrentMenu();
                break;

            case R.id.collageLayout:
                handleMenuItem(layoutTab);
                break;

            case R.id.collageBorder:
                handleMenuItem(borderTab);
                break;

            case R.id.collageSticker:
                handleMenuItem(stickerTab);
                break;

            case R.id.collageText:
                // Tells the next onStickerClicked to open the keyboard tab instead of the style
                // menu for this new sticker.
                creatingNewText = true;
                TextSticker textSticker = new TextSticker(collageView);
                textSticker.setTextColor(Color.WHITE);
                collageView.addSticker(textSticker);

                stickerTextInput.setText("");

                // The start offset adds 108sdp, 56sdp times 1.3 and 108sdp again. For example,
                // with 108sdp at 108 px and 56sdp at 56 px, that is 108 + 72.8 + 108 = 288.8 px,
                // measured against the screen height.
                final float heightOfTextStyle = getResources().getDimension(R.dimen._56sdp)*1.3f;
                float heightOfText = getResources().getDimension(R.dimen._108sdp) + heightOfTextStyle;
                float heightOfTextMenu = getResources().getDimension(R.dimen._108sdp) ;

                final float heightViews = (heightOfText + heightOfTextMenu);
                textSticker.setStartPosition(DisplayUtils.getScreenSize(getActivity())[1], heightViews);

                break;

            case R.id.collageBackground:
                handleMenuItem(backgroundTab);
                break;

            case R.id.collageOuter:
                handleMenuItem(MENU_OUTER);
                break;

            case R.id.collageAddPhoto:
                // Picks the first slot with no photo. If every slot has one, or the list is
                // empty, slot 0 is used.
                final ArrayList<PhotoView> photoViewList = collageView.getPhotoViewList();
                int selectedIndex = 0;
                if (photoViewList != null && photoViewList.size() > 0) {
                    for (int i = 0; i < photoViewList.size(); i++) {
                        // Walks the slot count from the view list, so photos must hold at least
                        // that many entries.
                        if (photos.get(i) == null) {
                            selectedIndex = i;
                            break;
                        }
                    }
                }

                openGallery(selectedIndex);
                break;

            case R.id.parent_collageview:
                // Tapping the collage background closes the photo edit, sticker tool or pattern
                // menu if one is on top, and brings back the top bar.
                if (current instanceof EditPhotoFragment && current.isVisible()) {
                    clearCollageSelection();
                    popMenuFragment(current);
                    showTopBar();
                }

                if (current instanceof StickerFragment && current.isVisible()) {
                    popMenuFragment(current);
                    clearCollageSelection();
                    showTopBar();
                }

                if (current instanceof PatternFragment && current.isVisible()) {
                    popMenuFragment(current);
                    clearCollageSelection();
                    showTopBar();
                }
                break;

            case R.id.tvSaveCollage:
                final String messageStart = getResources().getString(R.string.no_space_left_on_device1);
                final String messageEnd = getResources().getString(R.string.no_space_left_on_device2);

                // The message joins the two resource strings around the required size. With
                // MIN_REQUIRED_SPACE_IN_MB at 2, the middle reads "2MB".
                final String message = messageStart + MIN_REQUIRED_SPACE_IN_MB + "MB" + messageEnd;
                if (StorageUtils.isLowOnSpace()) {
                    DialogUtils.showMessage(getActivity(), message, (dialog, which) -> dialog.dismiss());

                    return;
                }

                // Selection and menus are cleared before the export.
                clearCollageSelection();
                closeAllMenus();

                // The screen width and height are handed to exportBitmap as the bounds. The
                // finished bitmap comes back through onBitmapExported.
                int maxWidth = DisplayUtils.getScreenSize(getActivity())[0];

                int maxHeight = DisplayUtils.getScreenSize(getActivity())[1];

                collageView.exportBitmap(maxWidth, maxHeight);
                break;
        }
    }

    public void onTextMenuBack() {

    }

    /**
     * Pops back to the newest entry tagged with this class name, that entry included, so any menu
     * stacked above it goes too. The pop is queued, so findFragmentById can still return the
     * popped fragment until it runs.
     */
    private void popMenuFragment(Fragment fragment) {
        final String tag = fragment.getClass().getName();
        getChildFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    private void showExitDialog() {
        // If the dialog cannot be shown, the activity is finished instead, so the user still
        // leaves the screen.
        try {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            ExitDialog.newInstance(this).show(fragmentManager, ExitDialog.class.getSimpleName());
        } catch (Exception e) {
            DebugLog.log("faoihfahf==== " + e.getMessage());
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onExit() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void onFrameSelected(int frameId) {

    }

    static final int MIN_REQUIRED_SPACE_IN_MB = 2;

    @Override
    public void onMarginChanged(int margin, int value, int min, int max) {
        // The margin is kept for reopening BorderFragment, while the value and its bounds go to
        // the view.
        innerSpacing = margin;
        collageView.setInnerBorder(value, min, max);
    }

    @Override
    public void onFileSaved(String path) {
        // The preview is added over the activity's content. commitAllowingStateLoss lets this
        // commit go through even if the callback arrives after the activity's state was saved.
        PreviewFragment fragment = PreviewFragment.newInstance(0, true, path);
        String tag = fragment.getClass().getName();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content_main, fragment);
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onTemplateSelected(TemplateModel template) {
        // applyTemplate resizes the model list, then reloadCollageLayout posts a load of every
        // slot in the new layout.
        this.template = template;
        applyTemplate(template);
        reloadCollageLayout();
    }

    private void applyTemplate(TemplateModel template) {
        // Does nothing before bindViews has set collageView or when given no template.
        if (collageView == null || template == null) {
            return;
        }
        currentLayout = template.getSvgItem();
        this.template = template;

        // A template with no SVG keeps the old layout on screen, but the model list is still
        // resized to its count.
        if (currentLayout != null) {
            collageView.setChangedLayout(currentLayout);
        }

        syncPhotosWithTemplate();
    }

    /**
     * Keeps photos at exactly template.getCount() entries, one per slot. When shrinking,
     * empty (null) slots go first, removed from the highest index down so earlier indices stay
     * valid. Only then are trailing photos moved into removedPhotos. Example: [A,null,B,null,C] to
     * 2 slots has diff 3 and empties {1,3}; both are removed to give [A,B,C], then C moves out,
     * leaving [A,B].
     */
    private void syncPhotosWithTemplate() {
        final int currentNumOfPhotos = photos.size();
        final int nextNumOfPhotos = template.getCount();
        if (currentNumOfPhotos > nextNumOfPhotos) {
            int diffCount = currentNumOfPhotos - nextNumOfPhotos;
            final int[] emptyIndices = findEmptyPhotoIndices();

            if (diffCount >= emptyIndices.length) {
                for (int i = emptyIndices.length - 1; i >= 0; i--) {
                    photos.remove(emptyIndices[i]);
                }
                diffCount -= emptyIndices.length;


                for (int i = 0; i < diffCount; i++) {
                    final int index = photos.size() - 1;
                    removedPhotos.add(photos.get(index));
                    photos.remove(index);
                }
            } else {
                // With fewer entries to drop than there are empty slots, only the last diffCount
                // empty slots go. For example, [A,null,B,null] to 3 slots has diff 1, empties
                // {1,3}, and leaves [A,null,B].
                for (int i = emptyIndices.length - 1; i > emptyIndices.length - 1 - diffCount; i--) {
                    photos.remove(emptyIndices[i]);
                }
            }
        } else if (currentNumOfPhotos < nextNumOfPhotos) {
            // Growing the template refills from removedPhotos in reverse. Since shrinking removed
            // from the end, this restores the old order. For example, [A,B,C,D] shrunk to 2 leaves
            // removedPhotos [D,C]. Growing to 5 appends C and D, then one null, giving
            // [A,B,C,D,null].
            final int lackedCount = nextNumOfPhotos - currentNumOfPhotos;
            // when currently using photos is not enough
            // then we try to fill back from removedPhotos list
            if (lackedCount >= removedPhotos.size()) {
                int startIndex = removedPhotos.size() - 1;
                for (int i = startIndex; i >= 0; i--) {
                    final PhotoModel photoModel = removedPhotos.get(i);
                    photos.add(photoModel);
                }

                // Counts the restored photos from before the refill, so nulls are added only up to
                // the new slot count.
                int startIndexFill = currentNumOfPhotos + removedPhotos.size();
                for (int i = startIndexFill; i < nextNumOfPhotos; i++) {
                    photos.add(null);
                }
            } else {
                // Takes only the last lackedCount removed photos. For example, removedPhotos
                // [E,D,C] and one missing slot appends C. The clear below then drops D and E for
                // good.
                int startIndex = removedPhotos.size() - 1;
                for (int i = startIndex; i >= removedPhotos.size() - lackedCount; i--) {
                    final PhotoModel photoModel = removedPhotos.get(i);
                    photos.add(photoModel);
                }
            }
            removedPhotos.clear();
        }
    }

    /**
     * Counts nulls first to size the array, then fills it, so indices come out in ascending order.
     * For example, [A,null,B,null] gives {1,3}. syncPhotosWithTemplate relies on that order to
     * remove from the top down.
     */
    private int[] findEmptyPhotoIndices() {
        int totalEmpty = 0;
        for (int i = 0; i < photos.size(); i++) {
            final PhotoModel value = photos.get(i);
            if (value == null)
                totalEmpty++;
        }

        final int[] result = new int[totalEmpty];
        int indexResult = 0;


        for (int i = 0; i < photos.size(); i++) {
            final PhotoModel value = photos.get(i);
            if (value == null) {
                result[indexResult] = i;
                indexResult++;
            }
        }
        return result;
    }

    @Override
    public void onFilterClick() {
        // Needs a selected slot whose view and bitmap both exist. Otherwise no filter screen
        // opens.
        if (collageView == null) {
            return;
        }
        final PhotoViewList photoViewList = collageView.getPhotoViewList();
        if (photoViewList == null) return;
        final int selectedIndex = photoViewList.getSelectedIndex();
        if (selectedIndex == -1) return;
        if (photoViewList.get(selectedIndex) == null) return;

        Bitmap bitmap = collageView.getPhotoViewList()
                .get(photoViewList.getSelectedIndex()).getBitmap();
        if (bitmap == null) return;

        // The filter screen is added over the activity's content with its own back stack entry.
        // Its result comes back through onFilterApplied.
        FilterFragment fragment = FilterFragment.newInstance(bitmap, this);
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.lidow_slide_right_enter, R.anim.lidow_slide_left_exit, R.anim.lidow_slide_left_enter,
                        R.anim.lidow_slide_left_exit)
                .add(R.id.content_main, fragment)
                .addToBackStack(FilterFragment.class.getSimpleName())
                .commit();

        // These are static, so every FilterFragment shares them. The commit is queued, so they are
        // reset before the new fragment runs.
        FilterFragment.selectedFilterIndex = 0;
        FilterFragment.selectedGroupIndex = 0;
    }

    /**
     * The sticker's opacity is copied into stickerOpacity, which OpacityFragment receives.
     */
    @Override
    public void onOpacityClick() {
        BaseSticker sticker = collageView.getCurrentSticker();
        if (sticker == null) return;
        stickerOpacity = sticker.getOpacity();
        handleMenuItem(MENU_OPACITY);
    }

    /**
     * Always sets pausedWithTextEditor. onResume checks it and swaps an open text editor back to the
     * style menu.
     */
    @Override
    public void onPause() {
        pausedWithTextEditor = true;
        KeyboardUtil.hideSoftKeyboardFrom(getActivity(), stickerTextInput);
        ((FunctionActivity) getActivity()).setControlsEnabled(true);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A text editor left open across a pause is swapped back to the style menu, and the flag
        // is reset whether or not one was open.
        if (pausedWithTextEditor) {
            final Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragmentMenuCollage);
            if (fragment instanceof TextCollageFragment) {
                popMenuFragment(fragment);
                showStyleMenu();
            }
            pausedWithTextEditor = false;
        }
    }

    @Override
    public void onOuterClick() {
        // An open photo edit menu is closed first, then the selected photo's background color
        // seeds PatternFragment.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragmentMenuCollage);
        if (fragment instanceof EditPhotoFragment) {
            popMenuFragment(fragment);
        }
        selectedPhotoColor = getSelectedPhotoColor();

        handleMenuItem(MENU_PATTERN);
    }

    /**
     * The three text menu buttons open the same editor on different tabs.
     */
    @Override
    public void onSettingClicked() {
        openTextEditor(TextCollageFragment.TAB_SETTING);
    }

    @Override
    public void onFontClicked() {
        openTextEditor(TextCollageFragment.TAB_FONT);
    }

    @Override
    public void onKeyboardClicked() {
        openTextEditor(TextCollageFragment.TAB_KEYBOARD);
    }

    /**
     * tab is one of TextCollageFragment's TAB_ constants. current is read
     * before any pop, so if TextMenuFragment was on top, the else branch pushes a new editor.
     */
    private void openTextEditor(int tab) {
        final BaseSticker sticker = collageView.getCurrentSticker();
        if (sticker instanceof TextSticker) {
            final TextSticker textSticker = (TextSticker) sticker;
            // Size and padding come from the current text sticker, so the editor opens with its
            // values. Without a text sticker, the last stored values are used.
            textSize = textSticker.getTextSize();
            textPadding = textSticker.getPadding();
        }
        Fragment current = getChildFragmentManager().findFragmentById(R.id.fragmentMenuCollage);
        if (current instanceof TextMenuFragment && current.isVisible()) {
            popMenuFragment(current);
        }
        if (current instanceof TextCollageFragment && current.isVisible()) {
            final TextCollageFragment fragment = (TextCollageFragment) current;
            fragment.setTextSizeAndPadding(textSize, textPadding);
            fragment.setTypeface(textTypeface);

        } else {
            // CollageConfig keeps a first-time flag, and only that first opening requests focus
            // for the text input.
            if (CollageConfig.isFirstTextInput(getActivity())) {
                CollageConfig.setFirstTextInput(getActivity(), false);
                stickerTextInput.requestFocus();
            }

            ((FunctionActivity) getActivity()).setControlsEnabled(false);

            hideTopBar();

            showMenuFragment(TextCollageFragment.newInstance(tab, keyboardHeight, stickerTextInput,
                    textSize, textPadding, textTypeface).setListener(this));
        }
    }

    /**
     * Refreshed from each text sticker the user taps and handed to the editor when it opens.
     */
    private Typeface textTypeface = Typeface.DEFAULT;

    @Override
    public void onTypefaceChanged(Typeface typeface) {
        // The new typeface is applied to the current text sticker only.
        final BaseSticker sticker = collageView.getCurrentSticker();
        if (sticker instanceof TextSticker) {
            ((TextSticker) sticker).setTypeface(typeface);
        }
    }

    @Override
    public void onTextSizeChanged(int size) {
        // Stored so the editor reopens with this size, and applied to the current text sticker if
        // there is one.
        textSize = size;
        final BaseSticker sticker = collageView.getCurrentSticker();
        if (sticker instanceof TextSticker) {
            ((TextSticker) sticker).setTextSize(size);
        }
    }

    @Override
    public void onMoveDownClick() {
        BaseSticker sticker = collageView.getCurrentSticker();
        if (sticker == null) return;
        sticker.moveDown();
    }

    /**
     * Last text size and padding, read from stickers and written by the editor callbacks.
     */
    private int textSize = 0;
    private int textPadding = 0;

    @Override
    public void onBitmapExported(Bitmap bitmap) {
        // Writes the bitmap in the background. When it is done, onFileSaved receives the path.
        ImageSaveTask task = new ImageSaveTask(getActivity(), bitmap);
        task.setOnSaveListener(this);
        task.execute();
    }

    private int keyboardHeight = 0;

    @Override
    public void onKeyboardHeightChanged(int height) {
        keyboardHeight = height;
    }

    @Override
    public void onTextPatternSelected(String path) {
        BaseSticker sticker = collageView.getCurrentSticker();
        // The pattern bitmap is loaded first and set only when the current sticker is text.
        Bitmap bitmap = BitmapLoader.load(getActivity().getResources(), path);
        if (sticker instanceof TextSticker) {
            ((TextSticker) sticker).setTextPattern(bitmap);
        }
    }

    private boolean creatingNewText = false;

    @Override
    public void onStickerClicked(int index) {
        // Ignored while stickers are being taken off or put back, so that rebuilding them does not
        // open menus.
        if (stickerReloading) {
            return;
        }
        if (layoutUpdating) {
            return;
        }

        // Closes every visible non-text menu before the style or text menu is chosen below.
        for (Fragment fragment1 : getChildFragmentManager().getFragments()) {
            if (fragment1 != null) {
                if (fragment1 instanceof OpacityFragment && fragment1.isVisible()) {
                    popMenuFragment(fragment1);
                }
                if (fragment1 instanceof StickerFragment && fragment1.isVisible()) {
                    popMenuFragment(fragment1);
                }
                if (fragment1 instanceof TemplateFragment2 && fragment1.isVisible()) {
                    popMenuFragment(fragment1);
                }
                if (fragment1 instanceof BorderFragment && fragment1.isVisible()) {
                    popMenuFragment(fragment1);
                }
                if (fragment1 instanceof StickerFragment2 && fragment1.isVisible()) {
                    popMenuFragment(fragment1);
                }
                if (fragment1 instanceof EditPhotoFragment && fragment1.isVisible()) {
                    popMenuFragment(fragment1);
                }
                if (fragment1 instanceof PatternFragment && fragment1.isVisible()) {
                    popMenuFragment(fragment1);
                }
            }
        }
        BaseSticker sticker = collageView.getCurrentSticker();
        if (sticker instanceof TextSticker) {
            final TextSticker textSticker = (TextSticker) sticker;
            String text = textSticker.getText();
            // The placeholder is shown on the sticker but never copied into the input, so the user
            // starts from an empty field.
            if (!text.equals("Enter text")) {
                stickerTextInput.setText(text);
                if (text.length() > 0) {
                    // Puts the cursor at the end of the existing text.
                    stickerTextInput.setSelection(text.length());
                }
            } else {
                stickerTextInput.setText("");
            }

            textTypeface = textSticker.getTextPaint().getTypeface();
            DebugLog.log("faiohfahf=== " + textTypeface);
            // A paint with no typeface set falls back to the default, so the editor always gets
            // one.
            if (textTypeface == null) {
                textTypeface = Typeface.DEFAULT;
            }
        }

        // A sticker just made by the text button opens straight into the keyboard tab. Any other
        // tap shows the style menu.
        if (creatingNewText) {
            openTextEditor(TextCollageFragment.TAB_KEYBOARD);
            creatingNewText = false;
        } else {
            showStyleMenu();
        }
    }

    @Override
    public void onPatternSelected(String paths) {
        if (collageView == null) {
            return;
        }
        final PhotoViewList photoViewList = collageView.getPhotoViewList();
        // Needs a selected photo view in range. Otherwise the choice is dropped.
        if (photoViewList == null || photoViewList.isEmpty()) return;
        final int selectedIndex = photoViewList.getSelectedIndex();
        if (selectedIndex < 0 || selectedIndex>=photoViewList.size()) return;
        final PhotoView photoView = photoViewList.get(selectedIndex);
        if (photoView == null) return;

        // "ic_bag_0.png" means a plain white slot. Any other name is decoded from the assets under
        // "bg/".
        if (paths.equals("ic_bag_0.png")) {

            photoView.setBackgroundColor(Color.WHITE);
            collageView.invalidate();
            return;
        }

        try (InputStream stream = getActivity().getResources().getAssets().open("bg/" + paths)) {
            Bitmap bitmap = BitmapFactory
                    .decodeStream(stream);
            if (bitmap == null) return;
            photoView.setBackgroundPattern(bitmap);
            collageView.invalidate();
        } catch (IOException | OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTextColorChanged(int color) {
        BaseSticker sticker = collageView.getCurrentSticker();
        if (sticker instanceof TextSticker) {

            DebugLog.log("fahjfahfaaf===="+color);
            ((TextSticker) sticker).setTextColor(color);
        }
    }

    @Override
    public void onFilterApplied(Bitmap srcBitmap) {
        if (collageView == null || collageView.getPhotoViewList() == null) return;

        final int currentSelectedIndex = collageView.getPhotoViewList().getSelectedIndex();
        if (currentSelectedIndex >= 0 && currentSelectedIndex < collageView.getPhotoViewList().size()) {
            // The same bitmap instance means no filter was applied, so the slot is not marked
            // edited.
            if(srcBitmap == collageView.getPhotoViewList().get(currentSelectedIndex).getBitmap()) return;
            // Marks the slot edited before the filtered bitmap replaces it.
            collageView.getPhotoViewList().get(currentSelectedIndex).setEdited(true);
            collageView.getPhotoViewList().get(currentSelectedIndex).setBitmap(srcBitmap);
            collageView.invalidate();
        }
    }

    @Override
    public void onBackgroundPatternSelected(String pattern) {
        // Only "ic_bag_0.png" resets to a plain color; any other name is loaded from "bg/".
        if(!pattern.equals("ic_bag_0.png")){
                try (InputStream stream = getResources().getAssets().open("bg/" + pattern)) {
                      Bitmap patternBitmap = BitmapFactory
                            .decodeStream(stream);
                    collageView.setBackgroundPattern(patternBitmap);
                    collageView.invalidate();
                } catch (IOException e) {
                    e.printStackTrace();
                }

        }else {
            collageView.setBackgroundColor(Color.WHITE);
            collageView.invalidate();
        }

    }

    @Override
    public void onColorChanged(int color) {
        if (collageView == null) {

            return;
        }
        // Stored before the checks, so PatternFragment sees the last color even if no photo is
        // selected.
        selectedPhotoColor = color;
        final PhotoViewList photoViewList = collageView.getPhotoViewList();
        if (photoViewList == null || photoViewList.isEmpty()) {

            return;
        }
        int selected = photoViewList.getSelectedIndex();
        if (selected < 0 || selected>=photoViewList.size()) {

            return;
        }
        final PhotoView photoView = photoViewList.get(selected);
        if (photoView == null) {

            return;
        }

        photoView.setBackgroundColor(color);

        collageView.invalidate();
    }

    private boolean isSvgRatio(int ratioIndex) {
        // Indices 1, 6 and 4 map to folders "916", "54" and "45" in ratioToFolderName.
        // onRatioSelected loads a new SVG only for these, and uses a plain ratio change for the
        // rest.
        return ratioIndex == 1 || ratioIndex == 6 || ratioIndex == 4;
    }

    private void closeAllMenus() {
        // Pops every visible menu and clears the selection for each. The text editor also hides
        // the keyboard and re-enables the activity controls. EmptyFragment is left as the base.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment != null) {
                if (fragment instanceof OpacityFragment && fragment.isVisible()) {
                    popMenuFragment(fragment);
                }
                if (fragment instanceof TextCollageFragment && fragment.isVisible()) {
                    popMenuFragment(fragment);
                    KeyboardUtil.hideSoftKeyboardFrom(getActivity(), stickerTextInput);
                    ((FunctionActivity) getActivity()).setControlsEnabled(true);
                    clearCollageSelection();
                }
                if (fragment instanceof TextMenuFragment && fragment.isVisible()) {
                    popMenuFragment(fragment);
                    clearCollageSelection();
                }
                if (fragment instanceof TemplateFragment2 && fragment.isVisible()) {
                    popMenuFragment(fragment);
                    clearCollageSelection();
                }
                if (fragment instanceof BorderFragment && fragment.isVisible()) {
                    popMenuFragment(fragment);
                    clearCollageSelection();
                }
                if (fragment instanceof StickerFragment2 && fragment.isVisible()) {
                    popMenuFragment(fragment);
                    clearCollageSelection();
                }
                if (fragment instanceof StickerFragment && fragment.isVisible()) {
                    popMenuFragment(fragment);
                    clearCollageSelection();
                }
                if (fragment instanceof EditPhotoFragment && fragment.isVisible()) {
                    popMenuFragment(fragment);
                    clearCollageSelection();
                }
                if (fragment instanceof PatternFragment && fragment.isVisible()) {
                    popMenuFragment(fragment);
                    clearCollageSelection();
                }
            }
        }
        showTopBar();
    }

    /**
     * Set on every pause and read once in onResume.
     */
    private boolean pausedWithTextEditor = false;

    /**
     * Like closeAllMenus, but keeps the selection and the top bar and leaves the photo edit and
     * pattern menus open. Events 290 and 306 check those menus right after.
     */
    private void hideMenusQuietly() {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment != null) {
                if (fragment instanceof OpacityFragment && fragment.isVisible()) {
                    popMenuFragment(fragment);
                }
                if (fragment instanceof TextCollageFragment && fragment.isVisible()) {
                    popMenuFragment(fragment);
                    KeyboardUtil.hideSoftKeyboardFrom(getActivity(), stickerTextInput);
                    ((FunctionActivity) getActivity()).setControlsEnabled(true);
                }
                if (fragment instanceof TextMenuFragment && fragment.isVisible()) {
                    popMenuFragment(fragment);
                }
                if (fragment instanceof TemplateFragment2 && fragment.isVisible()) {
                    popMenuFragment(fragment);
                }
                if (fragment instanceof BorderFragment && fragment.isVisible()) {
                    popMenuFragment(fragment);

                }
                if (fragment instanceof StickerFragment2 && fragment.isVisible()) {
                    popMenuFragment(fragment);

                }
                if (fragment instanceof StickerFragment && fragment.isVisible()) {
                    popMenuFragment(fragment);

                }
            }
        }
    }



    private void hideTopBar() {
        // Plays the slide-down animation and hides the bar at once.
        topBar.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.free_topbar_down));
        topBar.setVisibility(View.GONE);
    }

    private void showStyleMenu() {
        final Fragment current = getChildFragmentManager().findFragmentById(R.id.fragmentMenuCollage);
        // Returns if the style menu is already on top, so a second copy is not stacked.
        if (current instanceof TextMenuFragment && current.isVisible()) {
            return;
        }
        if (current instanceof TextCollageFragment && current.isVisible()) {
            popMenuFragment(current);
            KeyboardUtil.hideSoftKeyboardFrom(getActivity(), stickerTextInput);
        }

        replaceMenuFragment(new TextMenuFragment().setListener(this));
    }

    private void showTopBar() {
        // Animates only when the bar is hidden, so repeated calls do not replay the animation.
        if (topBar.getVisibility() == View.GONE || topBar.getVisibility() == View.INVISIBLE) {
            topBar.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.free_topbar_up));
            topBar.setVisibility(View.VISIBLE);
        }
    }

    private void clearCollageSelection() {
        if (collageView == null) return;
        collageView.unselectAll();
        collageView.invalidate();
        // -1 is the "nothing selected" value that the selection checks elsewhere test for.
        collageView.setCurrentIndex(-1);
    }

    private boolean stickerReloading = false;

    /**
     * Drains the view's sticker list from the front. A text sticker keeps only its text, while an
     * image sticker keeps its bitmap, matrix and opacity. stickerReloading blocks click callbacks
     * while this runs.
     */
    private void removeStickers(List<BitmapMatrix> bitmapMatrixList, List<String> stickerTextList) {
        stickerReloading = true;
        final ArrayList<BaseSticker> stickerViewList = collageView.getStickerViewList();
        if (stickerViewList == null) return;
        DebugLog.log("faiohfajhfafjaf===" + collageView.getStickerViewList().size());
        while (stickerViewList.size() > 0) {

            BaseSticker sticker = stickerViewList.get(0);
            if (sticker instanceof TextSticker) {
                stickerTextList.add(((TextSticker) sticker).getText());
            } else if (sticker instanceof ImageSticker) {
                bitmapMatrixList.add(new BitmapMatrix(sticker.getBitmap(), sticker.getMatrix(), sticker.getOpacity()));
            }
            stickerViewList.remove(0);
        }
        stickerReloading = false;
    }

    /**
     * Image stickers are put back first, then text ones. Each text sticker comes back white at the
     * same start position a new one gets in onClick. layoutUpdating blocks click and touch
     * callbacks until the selection is cleared at the end.
     */
    private void restoreStickers(List<BitmapMatrix> bitmapMatrixList, List<String> textList) {
        layoutUpdating = true;
        for (int i = 0; i < bitmapMatrixList.size(); i++) {
            ImageSticker stk = new ImageSticker(collageView);
            stk.setBitmap(bitmapMatrixList.get(i).getBitmap());
            stk.getMatrix().set(bitmapMatrixList.get(i).getMatrix());
            stk.setOpacity(bitmapMatrixList.get(i).getAlpha());
            collageView.addSticker(stk);
            collageView.invalidate();
        }

        for (int i = 0; i < textList.size(); i++) {
            TextSticker sticker = new TextSticker(collageView);
            sticker.setTextColor(Color.WHITE);
            sticker.setText(textList.get(i));
            collageView.addSticker(sticker);

         final float heightOfTextStyle = getResources().getDimension(R.dimen._56sdp)*1.3f;
            float heightOfText = getResources().getDimension(R.dimen._108sdp) + heightOfTextStyle;
            float heightOfTextMenu = getResources().getDimension(R.dimen._108sdp) ;

                final float heightViews = (heightOfText + heightOfTextMenu);

            sticker.setStartPosition(DisplayUtils.getScreenSize(getActivity())[1], heightViews);

            collageView.invalidate();
        }
        layoutUpdating = false;
        clearCollageSelection();

    }

    /**
     * Maps a ratio index to its template folder name, and returns "" for an index not listed. For
     * example, 10 gives "21".
     */
    private String ratioToFolderName(int ratio) {
        switch (ratio) {
            case 1:
                return "916";
            case 6:
                return "54";
            case 4:
                return "45";
            case 3:
                return "34";
            case 7:
                return "43";
            case 0:
                return "12";
            case 9:
                return "169";
            case 8:
                return "32";
            case 2:
                return "23";
            case 10:
                return "21";
            case 5:
                return "11";
        }
        return "";
    }

    /**
     * Leaves the text editor for the style menu, hiding the keyboard and re-enabling the activity
     * controls.
     */
    private void closeTextMenu(Fragment current) {
        KeyboardUtil.hideSoftKeyboardFrom(getActivity(), stickerTextInput);
        popMenuFragment(current);
        ((FunctionActivity) getActivity()).setControlsEnabled(true);
        showStyleMenu();
    }

    /**
     * True only while restoreStickers re-adds stickers.
     */
    private boolean layoutUpdating = false;

    @Override
    public void onItemUnselected(int index) {
        if (stickerReloading) {
            return;
        }
        if (layoutUpdating) {
            return;
        }
        // skipNextRefresh is set before the menus close, so the photo event that follows the
        // unselect clears the selection instead of opening a menu.
        KeyboardUtil.hideSoftKeyboardFrom(getActivity(), stickerTextInput);
        skipNextRefresh = true;
        closeAllMenus();
    }

    // Event codes are sent by CollageView on touch.
    @Override
    public void onCollageEvent(int event) {
        if (stickerReloading) {
            return;
        }
        if (layoutUpdating) {
            return;
        }
        final Fragment current = getChildFragmentManager().findFragmentById(R.id.fragmentMenuCollage);
        // Closes any open menu, then pushes StickerFragment through MENU_STICKER_TOOLS. An open
        // OpacityFragment is only closed, and an open StickerFragment is left alone so a second
        // copy is not pushed.
        if (event == 258) {
            if (current instanceof OpacityFragment && current.isVisible()) {
                popMenuFragment(current);
                return;
            }
            if (current instanceof TextCollageFragment && current.isVisible()) {
                popMenuFragment(current);
                KeyboardUtil.hideSoftKeyboardFrom(getActivity(), stickerTextInput);
                ((FunctionActivity) getActivity()).setControlsEnabled(true);
            }
            if (current instanceof TextMenuFragment && current.isVisible()) {
                popMenuFragment(current);
            }
            if (current instanceof TemplateFragment2 && current.isVisible()) {
                popMenuFragment(current);
            }
            if (current instanceof BorderFragment && current.isVisible()) {
                popMenuFragment(current);
            }
            if (current instanceof EditPhotoFragment && current.isVisible()) {
                popMenuFragment(current);
            }
            if (current instanceof PatternFragment && current.isVisible()) {
                popMenuFragment(current);
            }
            if (current instanceof StickerFragment2 && current.isVisible()) {
                popMenuFragment(current);
            }
            if (current instanceof StickerFragment && current.isVisible()) {
                return;
            }
            handleMenuItem(MENU_STICKER_TOOLS);
        } else if (event != 274) {
            // Event -1 closes the opacity, sticker tool, text and photo edit menus and shows the
            // top bar.
            if (event == -1) {
                for (Fragment fragment1 : getChildFragmentManager().getFragments()) {
                    if (fragment1 != null) {
                        if (fragment1 instanceof OpacityFragment && fragment1.isVisible()) {
                            popMenuFragment(fragment1);
                            showTopBar();
                        }
                        if (fragment1 instanceof StickerFragment && fragment1.isVisible()) {
                            popMenuFragment(fragment1);
                            clearCollageSelection();
                            showTopBar();
                        }
                        if (fragment1 instanceof TextCollageFragment && fragment1.isVisible()) {
                            popMenuFragment(fragment1);
                            KeyboardUtil.hideSoftKeyboardFrom(getActivity(), stickerTextInput);
                            clearCollageSelection();
                            showTopBar();
                        }
                        if (fragment1 instanceof TextMenuFragment && fragment1.isVisible()) {
                            popMenuFragment(fragment1);
                            clearCollageSelection();
                            showTopBar();
                        }
                        if (fragment1 instanceof EditPhotoFragment && fragment1.isVisible()) {
                            popMenuFragment(fragment1);
                            clearCollageSelection();
                            showTopBar();
                        }
                    }
                }
            } else if (event == 290) {
                // Event 290 opens the photo edit menu unless it or the pattern menu is already up,
                // or skipNextRefresh is pending.
                hideMenusQuietly();
                if (current instanceof EditPhotoFragment && current.isVisible()) {
                    return;
                }
                if (current instanceof PatternFragment && current.isVisible()) {
                    return;
                }
                if (skipNextRefresh) {
                    skipNextRefresh = false;
                    clearCollageSelection();
                    return;
                }
                showTopBar();
                handleMenuItem(MENU_EDIT_PHOTO);
            } else if (event == 306) {
                // Event 306 opens the gallery for the selected slot. With no selection it does
                // nothing, and a pending skipNextRefresh only clears the selection.
                int selectedIndex = collageView.getPhotoViewList().getSelectedIndex();
                if (selectedIndex < 0) {
                    return;
                }
                hideMenusQuietly();
                if (skipNextRefresh) {
                    skipNextRefresh = false;
                    clearCollageSelection();
                    return;
                }
                showTopBar();
                openGallery(selectedIndex);
            }
        }
    }

    @Override
    public void onRotateRightClick() {
        BaseSticker sticker = collageView.getCurrentSticker();
        if (sticker == null) return;
        sticker.rotateRight();
    }

    @Override
    public void onOuterColorChanged(int frameColor) {
        // Stored so BorderFragment reopens on the outer tab with this color.
        frameBorderColor = frameColor;
        collageView.setFrameColor(frameColor);
        collageView.invalidate();
    }

    @Override
    public void onOuterPatternSelected(String path) {
        // "ic_bag_0.png" sets the frame color to 0, which is Color.TRANSPARENT. Any other name is
        // decoded from "bg/" as the frame pattern.
        if (path.equals("ic_bag_0.png")) {
            collageView.setFrameColor(0);
            collageView.invalidate();
            return;
        }
        try (InputStream stream = getResources().getAssets().open("bg/" + path)) {
            Bitmap patternBitmap = BitmapFactory
                    .decodeStream(stream);
            collageView.setFramePattern(patternBitmap);
            collageView.invalidate();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void applyChangedPhotos(Intent data) {
        final ArrayList<PhotoModel> changedPhotoModels
                = data.getParcelableArrayListExtra("EXTRA_CHANGED_PHOTOS");
        // Does nothing if the extra is missing or its size differs from the current slot count.
        if (changedPhotoModels == null) return;
        if (photos.size() != changedPhotoModels.size()) return;

        final int size = changedPhotoModels.size();

        ArrayList<Integer> positions = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();

        // In effect a slot is reloaded when exactly one of the two models is null, or both are set
        // and their trimmed paths differ. For example, "a.jpg" against " a.jpg" is skipped, while
        // "a.jpg" against "b.jpg" is loaded.
        for (int i = 0; i < size; i++) {
            final PhotoModel morphedPhotoModel = changedPhotoModels.get(i);
            final PhotoModel currentPhotoModel = photos.get(i);

            // collect only the slots whose photo path changed
            if ((morphedPhotoModel != null || currentPhotoModel != null)
                    && (morphedPhotoModel == null || currentPhotoModel == null
                    || !morphedPhotoModel.path.trim().equals(currentPhotoModel.path.trim()))
                    && (morphedPhotoModel == null || currentPhotoModel == null
                    || !morphedPhotoModel.path.trim().equals(currentPhotoModel.path.trim())
                    || collageView.getPhotoViewList().get(i).isEdited())) {
                positions.add(i);
                paths.add(morphedPhotoModel != null ? morphedPhotoModel.path : null);
            }
        }

        // The whole model list is replaced, unchanged entries included, so it matches the
        // gallery's list.
        photos.clear();
        photos.addAll(changedPhotoModels);

        // Unlike reloadCollageLayout, this loads at once and only for the changed slots.
        collageView.loadPhotos(positions, paths,
                collageView.getWidth(), collageView.getHeight());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled gallery or any other request leaves photos as they were.
        if (requestCode == REQUEST_CODE_GALLERY && resultCode == Activity.RESULT_OK) {
            applyChangedPhotos(data);
        }
    }

    @Override
    public void onTextPaddingChanged(int padding) {
        // Stored so the editor reopens with this padding, and applied to the current text sticker
        // if there is one.
        textPadding = padding;
        BaseSticker sticker = collageView.getCurrentSticker();
        if (sticker instanceof TextSticker) {
            ((TextSticker) sticker).setPadding(padding);
        }
    }

    @Override
    public void onOpacityChanged(int progress) {
        DebugLog.log("fafhahf=== " + progress);
        // Runs only when a sticker is selected. The slider is offset by 20, so progress 0 sets
        // opacity 20 and 80 sets 100.
        if (collageView.getStickerViewList().getSelectedIndex() != -1) {

            BaseSticker sticker = collageView.getCurrentSticker();
            if (sticker == null) return;
            sticker.setOpacity(progress + 20);
        }
    }

    @Override
    public void onRoundCornerChanged(int corner, int value, int min, int max) {
        // Stored for reopening BorderFragment, while the value and its bounds go to the view.
        roundCorner = corner;
        collageView.setRoundCorner(value, min, max);
    }

    /**
     * Stickers are taken off before the layout is rebuilt and re-added after it, in both branches.
     * The ratio is stored in ratioIndex even when a null template makes this return early.
     */
    @Override
    public void onRatioSelected(int index, float ratio) {
        List<BitmapMatrix> bitmapMatrixList = new ArrayList<>();
        List<String> stickerTextList = new ArrayList<>();
        ratioIndex = index;
        if (isSvgRatio(index)) {
            if (template == null) return;
            removeStickers(bitmapMatrixList, stickerTextList);
            try {

                SVGItem svgItem;
                // Keeps the part of the template path from its first "/" and swaps the folder in
                // front. For example, with index 1, "11/x.svg" becomes "916/x.svg". A path with no
                // "/" makes substring(-1) throw, which lands in the catch and falls back to
                // setChangedRatioLayout.
                String templatePath = template.getPath();
                String folderFound = templatePath.substring(templatePath.indexOf("/"));
                String newPath = ratioToFolderName(index) + folderFound;
                svgItem = TemplateLoader.loadSvgItem(getActivity(), newPath);
                collageView.changeRatioLayout(svgItem, ratio);
            } catch (Exception e) {
                e.printStackTrace();
                collageView.setChangedRatioLayout(ratio);
            }
            restoreStickers(bitmapMatrixList, stickerTextList);
        } else {
            removeStickers(bitmapMatrixList, stickerTextList);
            collageView.setChangedRatioLayout(ratio);
            restoreStickers(bitmapMatrixList, stickerTextList);
        }
    }

    public void hideCurrentMenu() {
        // Base EmptyFragment or an unknown fragment brings up the exit dialog. Opacity pops but
        // keeps the selection. The text editor goes back to the style menu. The other menus clear
        // the selection and pop. The top bar is shown in every case.
        final Fragment current = getChildFragmentManager().findFragmentById(R.id.fragmentMenuCollage);
        if (current instanceof EmptyFragment) {
            showExitDialog();
        } else if (current instanceof OpacityFragment) {
            popMenuFragment(current);
        } else if (current instanceof TextCollageFragment) {
            closeTextMenu(current);
        } else if (current instanceof TextMenuFragment) {
            clearCollageSelection();
            popMenuFragment(current);
        } else if (current instanceof TemplateFragment2) {
            clearCollageSelection();
            popMenuFragment(current);
        } else if (current instanceof BorderFragment) {
            clearCollageSelection();
            popMenuFragment(current);
        } else if (current instanceof StickerFragment2) {
            clearCollageSelection();
            popMenuFragment(current);
        } else if (current instanceof StickerFragment) {
            clearCollageSelection();
            popMenuFragment(current);
        } else if (current instanceof EditPhotoFragment) {
            clearCollageSelection();
            popMenuFragment(current);
        } else if (current instanceof PatternFragment) {
            clearCollageSelection();
            popMenuFragment(current);
        }else {
            showExitDialog();
        }
        showTopBar();
    }

    /**
     * Returns the selected photo's background paint color when that paint has no shader, which
     * means a plain color rather than a pattern. No selection, an index out of range, a missing
     * view or a shader all return 30212.
     */
    private int getSelectedPhotoColor() {
        if (collageView.getPhotoViewList() == null || collageView.getPhotoViewList().isEmpty()) {
            return 30212;
        }

        int selectedIndex = collageView.getPhotoViewList().getSelectedIndex();

        if (selectedIndex < 0 || selectedIndex>=collageView.getPhotoViewList().size()) {
            return 30212;
        }

        PhotoView photoView = collageView.getPhotoViewList().get(selectedIndex);
        if (photoView == null) return 30212;

        if (photoView.getBackgroundPaint() != null && photoView.getBackgroundPaint().getShader() == null) {
            return photoView.getBackgroundPaint().getColor();
        }

        return 30212;
    }


}
