/*
 * Runs the main photo editing screen: the picked image is decoded on a background task, bounded by
 * the screen size, and shown in an ImageView under a CollageView that holds sticker and text
 * items. Tool buttons stack full-screen fragments over content_main, and their callbacks take the
 * finished bitmap from BitmapCache.blurredBitmap (the filter callback receives it directly) and
 * copy it into BitmapCache.cachedBitmap, which loadImage falls back on when the fragment has no
 * arguments. Touches, changes and removals of collage items swap the sticker, text, editor and
 * opacity menus in container_menu_bottom through add-to-back-stack transactions and popBackStack
 * calls, with the awaitingNewItem flag carrying state from onItemTouched to onItemChanged. Saving
 * closes any open menu, draws the photo and every item into a bitmap of the photo's pixel size and
 * hands it to ImageSaveTask, and onFileSaved later opens a PreviewFragment on the written file.
 */
package com.soltara.photoeditor.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.PsPhotoeditor.andriod.R;
import com.bsoft.core.Analytics;
import com.soltara.filter.FilterFragment;
import com.soltara.gallery.util.StorageUtils;
import com.soltara.photoeditor.activity.FunctionActivity;
import com.soltara.photoeditor.option.FontAdapter;
import com.soltara.photoeditor.sticker.StickerActionAdapter;
import com.soltara.photoeditor.sticker.StickerIconAdapter;
import com.soltara.photoeditor.custom.collage.DialogUtils;
import com.soltara.photoeditor.custom.text.CollageItem;
import com.soltara.photoeditor.custom.text.CollageView;
import com.soltara.photoeditor.custom.text.StickerItem;
import com.soltara.photoeditor.custom.text.TextItem;
import com.soltara.photoeditor.editor.EditerFragment;
import com.soltara.photoeditor.editor.OpacityFragment;
import com.soltara.photoeditor.fragment.editor.StickerListFragment;
import com.soltara.photoeditor.text.TextMenuFragment;
import com.soltara.photoeditor.text.TextSettingFragment;
import com.soltara.photoeditor.helpers.BitmapLoader;
import com.soltara.photoeditor.helpers.BitmapLoader2;
import com.soltara.photoeditor.helpers.DebugLog;
import com.soltara.photoeditor.helpers.AdManager;
import com.soltara.photoeditor.helpers.ImageSaveTask;
import com.soltara.photoeditor.helpers.TemplateRegistry;
import com.soltara.photoeditor.imaging.BitmapCache;
import com.soltara.photoeditor.model.BitmapMatrix;
import com.soltara.photoeditor.model.PaintState;
import com.soltara.photoeditor.dialog.ExitDialog;
import com.soltara.photoeditor.dialog.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LibraryFragment extends BaseFragment implements View.OnClickListener, StickerIconAdapter.StickerIconListener, CollageItem.CollageListener, StickerActionAdapter.StickerActionListener, OpacityFragment.OpacityListener, TextSettingFragment.Listener, FontAdapter.FontListener, SplashFragment.SplashCallback, BlurFragment.BlurListener, MirrorFragment.OnMirrorDoneListener, FlareFragment.FlareListener, OverlayFragment.OverlayListener, ToolFragment.OnSaveListener, ExitDialog.ExitListener, FilterFragment.OnFilterListener, CropFragment.CropListener, ImageSaveTask.OnSaveListener, TextMenuFragment.TextMenuCallback, StickerFragment.DoneListener {
    private static final String TAG = LibraryFragment.class.getSimpleName();
    private ImageView photoView;
    private CollageView collageView;
    private LinearLayoutCompat blurButton;
    private LinearLayoutCompat splashButton;
    private LinearLayoutCompat mirrorButton;
    private LinearLayoutCompat flareButton;
    private RelativeLayout topBar;
    private String funFragment;
    private Animation shakeAnimation;
    /**
     * Reused as scratch by the sticker button: after its loop it holds the path list of the last
     * template group read, "sticker14".
     */
    private List<String> stickerPaths = new ArrayList<>();
    /**
     * Filled by renderCollage with each sticker's bitmap, export matrix and alpha, and cleared at
     * the start of every render.
     */
    private ArrayList<BitmapMatrix> stickerInfos = new ArrayList<>();
    /**
     * Filled by renderCollage with each text item's bitmap, export matrix and paint, and cleared
     * at the start of every render.
     */
    private ArrayList<PaintState> textInfos = new ArrayList<>();
    /**
     * Gets one bitmap appended for each sticker built in addImageItem, rotateRight and rotateLeft.
     */
    private ArrayList<Bitmap> stickerBitmaps = new ArrayList<>();
    private StickerItem stickerItem;
    private ArrayList<TextItem> textItems = new ArrayList<>();
    private DisplayMetrics displayMetrics;
    /**
     * Height of the sticker scroll bar, measured after layout in updateLayout and stored under
     * "txt_height" when the text button is pressed; it is 0 until the first measurement has run.
     */
    private int textHeight = 0;
    /**
     * Created in LoadImageTask's constructor; onPause dismisses it and sets it to null, which is
     * why onPostExecute checks for null before dismissing.
     */
    private ProgressDialog progressDialog;
    private Bitmap photoBitmap;
    private HorizontalScrollView stickerScrollView;
    private FrameLayout photoContainer;
    private FunctionActivity functionActivity;
    /**
     * Scratch transform for the flip and rotate methods, each of which builds it fresh before use.
     */
    private Matrix matrix;
    private RelativeLayout libraryContainer;
    /**
     * Path of the picked image; loadImage also saves it as "img_path" in default shared
     * preferences, and the reset button reads it back from there.
     */
    private String imagePath;
    private LinearLayout bottomLayout;
    /**
     * Set by onItemTouched after it has queued the removal of whatever menu was open, so the next
     * onItemChanged adds a new menu without first checking which one is showing. onItemChanged
     * clears it once it has added the menu (for a sticker, only when the current item really is a
     * sticker), and the sticker button clears it as well.
     */
    private boolean awaitingNewItem = false;
    private String lastTitle;
    private int lastIndex;

    /**
     * The flag is set before the activity check, so it is still raised when no activity is
     * attached. Which menu sits in container_menu_bottom decides how many popBackStack() calls are made.
     */
    @Override
    public void onItemTouched(final CollageItem collageItem) {
        awaitingNewItem = true;
        if (getActivity() == null) {
            return;
        }
        // Only the fragment now in the bottom menu container is checked; each popBackStack call
        // queues the removal of the top back-stack entry rather than removing it at once.
        final Fragment container = getActivity().getSupportFragmentManager().findFragmentById(R.id.container_menu_bottom);
        if (container instanceof TextMenuFragment) {
            getActivity().getSupportFragmentManager().popBackStack();
            collageView.deselectAll();
        } else if (container instanceof StickerFragment || container instanceof EditerFragment) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (container instanceof OpacityFragment) {
            // Three back-stack entries is the state where onOpacityChange stacked the opacity menu
            // over the editor menu. Only then is popBackStack() called twice.
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 3) {
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * A plain click does nothing here; menus are driven by onItemTouched, onItemChanged and
     * onItemRemoved.
     */
    @Override
    public void onItemClicked(final CollageItem collageItem) {
    }

    @Override
    public void onItemDeselected(final CollageItem collageItem) {
        // Only text items are handled: every item is deselected, and when the text menu is open on
        // its first page its pager height is set to 0.
        if (collageItem instanceof TextItem) {
            final Fragment container = getActivity().getSupportFragmentManager().findFragmentById(R.id.container_menu_bottom);
            collageView.deselectAll();
            if (container instanceof TextMenuFragment) {
                TextMenuFragment textMenuFragment = (TextMenuFragment) container;
                if (textMenuFragment.getCurrentPage() == 0) {
                    textMenuFragment.setPagerHeight(0);
                }
            }
        }
    }

    @Override
    public void loadMirrorImage(Bundle data) {
        // Reads the file "img_mirror" from the activity's cache directory; BitmapFactory returns
        // null when the file is missing or cannot be decoded, and then an error toast is shown and
        // the activity finishes.
        final File sharedCacheDir = getActivity().getCacheDir();
        photoBitmap = BitmapFactory.decodeFile(new File(sharedCacheDir, "img_mirror").getAbsolutePath());
        if (photoBitmap == null) {
            Toast.makeText(getActivity(), R.string.imgerror, Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }
        showPhoto();
    }

    /**
     * With arguments, loadImage reads "pick_image" and "fun_fragment" and decodes the image; with
     * none, it reuses BitmapCache.cachedBitmap. Arguments without "pick_image" leave imagePath
     * null, and the loading task then finishes the activity.
     */
    public static LibraryFragment newInstance(Bundle args) {
        LibraryFragment fragment = new LibraryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Closes the top back-stack entry, the open menu, and redraws the collage.
     */
    @Override
    public void onDone() {
        getActivity().getSupportFragmentManager().popBackStack();
        refreshCollage();
    }

    /**
     * The tool leaves its result in BitmapCache.blurredBitmap; copying it into cachedBitmap keeps
     * both caches on the same bitmap, so a later loadImage without arguments shows the edited
     * photo.
     */
    @Override
    public void onSaved(Bundle data) {
        photoBitmap = BitmapCache.blurredBitmap;
        BitmapCache.cachedBitmap = photoBitmap;
        photoView.setImageBitmap(photoBitmap);
        updateLayout();
    }

    @Override
    public void onItemChanged(final CollageItem collageItem, boolean expand) {
        // Item callbacks can arrive after the fragment has been detached; without an activity
        // there is no fragment manager to change menus with.
        if (getActivity() == null) {
            return;
        }
        final Fragment container = getActivity().getSupportFragmentManager().findFragmentById(R.id.container_menu_bottom);
        // A sticker disables interaction on the activity while its editor menu is in use;
        // onItemRemoved and the exit button turn it back on.
        if (collageItem instanceof StickerItem) {
            ((FunctionActivity) getActivity()).setInteractionEnabled(false);
            // For an item that was not just touched, a sticker picker still on screen gets a popBackStack()
            // call before the editor menu is shown.
            if (!awaitingNewItem && container instanceof StickerFragment) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
            // With the opacity menu stacked above the editor (three entries), the editor is
            // already beneath it, so the method returns without adding a menu and without clearing
            // awaitingNewItem.
            if (container instanceof OpacityFragment && getActivity().getSupportFragmentManager().getBackStackEntryCount() == 3) {
                return;
            }
            // After onItemTouched the previous menu is already queued for removal, so the editor
            // menu is added without looking at the container.
            if (awaitingNewItem) {
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.menu_up, R.anim.menu_down, R.anim.menu_pop_enter, R.anim.menu_pop_exit).add(R.id.container_menu_bottom, EditerFragment.newInstance(null, this)).addToBackStack(EditerFragment.class.getSimpleName()).commit();
                // When the current item is not a sticker the method returns here, leaving
                // awaitingNewItem set and stickerOpacity unchanged.
                if (collageView.getCurrentItem().getType() != CollageItem.ItemType.STICKER) {
                    return;
                }
                // Seeds the shared opacity value with the sticker's own alpha, so the opacity bar
                // opens at that sticker's value.
                AdManager.stickerOpacity = ((StickerItem) collageView.getCurrentItem()).getAlpha();
                awaitingNewItem = false;
            } else {
                // The editor is added only when it is not already the visible menu, so repeated
                // changes to one selected sticker do not stack several editors.
                if (!(container instanceof EditerFragment)) {
                    getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.menu_up, R.anim.menu_down, R.anim.menu_pop_enter, R.anim.menu_pop_exit).add(R.id.container_menu_bottom, EditerFragment.newInstance(null, this)).addToBackStack(EditerFragment.class.getSimpleName()).commit();
                }
                if (collageView.getCurrentItem().getType() != CollageItem.ItemType.STICKER) {
                    return;
                }
                AdManager.stickerOpacity = ((StickerItem) collageView.getCurrentItem()).getAlpha();
                awaitingNewItem = false;
            }
        } else if (collageItem instanceof TextItem) {
            ((FunctionActivity) getActivity()).setInteractionEnabled(false);
            // A just-touched text item always gets a new text menu; the untouched branch below
            // builds the same arguments but adds the menu only when a text menu is not already
            // showing.
            if (awaitingNewItem) {
                TextItem textItem = (TextItem) collageItem;
                final Fragment menuFragment = TextMenuFragment.newInstance(R.id.collageview_photo, this, this, this);
                Bundle args = new Bundle();
                // EXPAND_KEY is the inverse of expand. TEXT_SIZE and PADDING_TEXT seed the menu
                // with the item's current values.
                args.putBoolean("EXPAND_KEY", !expand);
                args.putFloat("TEXT_SIZE", textItem.getTextSize());
                args.putFloat("PADDING_TEXT", textItem.getPadding());
                menuFragment.setArguments(args);
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_menu_bottom, menuFragment).addToBackStack(TextMenuFragment.class.getSimpleName()).commit();
                awaitingNewItem = false;
            } else {
                // A sticker picker left open is queued for removal first; the check below still
                // sees the old container, so the text menu is then added.
                if (container instanceof StickerFragment) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                if (!(container instanceof TextMenuFragment)) {
                    TextItem textItem = (TextItem) collageItem;
                    final Fragment menuFragment = TextMenuFragment.newInstance(R.id.collageview_photo, this, this, this);
                    Bundle args = new Bundle();
                    args.putBoolean("EXPAND_KEY", !expand);
                    args.putFloat("TEXT_SIZE", textItem.getTextSize());
                    args.putFloat("PADDING_TEXT", textItem.getPadding());
                    menuFragment.setArguments(args);
                    getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.menu_up, R.anim.menu_down, R.anim.menu_pop_enter,
                            R.anim.menu_pop_exit).add(R.id.container_menu_bottom, menuFragment).addToBackStack(TextMenuFragment.class.getSimpleName()).commit();
                }
            }
        }
    }

    /**
     * The text-menu check and the sticker/editor/opacity checks are separate, so a text menu never
     * takes part in the second chain. The opacity menu always gets two popBackStack() calls here, whatever
     * the back-stack count.
     */
    @Override
    public void onItemRemoved(CollageItem collageItem) {
        if (getActivity() == null) {
            return;
        }
        final Fragment container = getActivity().getSupportFragmentManager().findFragmentById(R.id.container_menu_bottom);
        if (container instanceof TextMenuFragment) {
            collageView.deselectAll();
            getActivity().getSupportFragmentManager().popBackStack();
        }
        if (container instanceof StickerFragment || container instanceof EditerFragment) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (container instanceof OpacityFragment) {
            getActivity().getSupportFragmentManager().popBackStack();
            getActivity().getSupportFragmentManager().popBackStack();
        }
        ((FunctionActivity) getActivity()).setInteractionEnabled(true);
    }

    /**
     * Same hand-off as the other tool callbacks: the bitmap in BitmapCache.blurredBitmap becomes
     * the photo and the cached copy.
     */
    @Override
    public void onResult(Bundle data) {
        photoBitmap = BitmapCache.blurredBitmap;
        BitmapCache.cachedBitmap = photoBitmap;
        photoView.setImageBitmap(photoBitmap);
        updateLayout();
    }

    /**
     * The filter passes its bitmap directly; writing it into blurredBitmap as well leaves the
     * cache in the state the other tool callbacks leave it.
     */
    @Override
    public void onFilterApplied(Bitmap bitmap) {
        BitmapCache.blurredBitmap = bitmap;
        photoBitmap = BitmapCache.blurredBitmap;
        BitmapCache.cachedBitmap = photoBitmap;
        photoView.setImageBitmap(photoBitmap);
        updateLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_library, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        functionActivity = (FunctionActivity) getActivity();
        shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        // bindViews has to run before loadImage, which sets bitmaps on photoView and posts work to
        // the bound containers.
        bindViews(view);
        loadImage();
        // The keyboard stays hidden when this screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void loadImage() {
        // Arguments mean a fresh pick: the image is decoded on LoadImageTask. Without them the
        // last photo in the cache is shown directly.
        if (getArguments() != null) {
            this.funFragment = getArguments().getString("fun_fragment", null);
            this.imagePath = getArguments().getString("pick_image", null);
            // The path is kept in preferences so the reset button can reload the original even if
            // the fragment is later created without arguments.
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("img_path", this.imagePath).apply();
            // LoadImageTask reads displayMetrics on its background thread, so the metrics are
            // filled in before execute is called.
            displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            new LoadImageTask(getActivity()).execute();
            return;
        }
        // BitmapCache.cachedBitmap is whatever showPhoto or a tool callback stored last; it is
        // shown without decoding anything.
        photoBitmap = BitmapCache.cachedBitmap;
        photoView.setImageBitmap(photoBitmap);
        updateLayout();
    }

    private void bindViews(View parent) {
        // Only the blur, splash and mirror buttons are kept as fields; every other button found
        // here is wired to onClick straight from the layout.
        photoView = parent.findViewById(R.id.img_photo);
        blurButton = parent.findViewById(R.id.btn_Blur);
        splashButton = parent.findViewById(R.id.btn_Slash);
        mirrorButton = parent.findViewById(R.id.btn_Mirror);
        parent.findViewById(R.id.btn_Overlay).setOnClickListener(this);
        parent.findViewById(R.id.btn_Filter).setOnClickListener(this);
        parent.findViewById(R.id.btn_Adjust).setOnClickListener(this);
        parent.findViewById(R.id.btn_Flare).setOnClickListener(this);
        parent.findViewById(R.id.btn_sticker).setOnClickListener(this);
        parent.findViewById(R.id.btn_text).setOnClickListener(this);
        parent.findViewById(R.id.btn_library_exit).setOnClickListener(this);
        parent.findViewById(R.id.btn_library_reset).setOnClickListener(this);
        parent.findViewById(R.id.btn_library_save).setOnClickListener(this);
        splashButton.setOnClickListener(this);
        blurButton.setOnClickListener(this);
        mirrorButton.setOnClickListener(this);
        parent.findViewById(R.id.btn_crop).setOnClickListener(this);
        parent.findViewById(R.id.btn_flip_vertical).setOnClickListener(this);
        parent.findViewById(R.id.btn_flip_horizon).setOnClickListener(this);
        parent.findViewById(R.id.btn_rotate_right).setOnClickListener(this);
        parent.findViewById(R.id.btn_rotate_left).setOnClickListener(this);
        stickerScrollView = parent.findViewById(R.id.hscrollView);
        photoContainer = parent.findViewById(R.id.container_photo);
        topBar = parent.findViewById(R.id.topBar);
        collageView = parent.findViewById(R.id.collageview_photo);
        libraryContainer = parent.findViewById(R.id.container_library);
    }

    private void showPhoto() {
        // Load, crop, mirror, flip and rotate all end here, which keeps BitmapCache.cachedBitmap
        // pointing at the bitmap on screen.
        photoView.setImageBitmap(photoBitmap);
        BitmapCache.cachedBitmap = photoBitmap;
        updateLayout();
    }

    private void updateLayout() {
        // The metrics are refreshed on each call; the Adjust button reads their width and height
        // later.
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Both runnables are posted to the views' message queue, so they run after this call
        // returns rather than during it, once the pending layout has had a chance to happen.
        libraryContainer.post(new Runnable() {
            @Override
            public void run() {
                // The collage wraps its content and is centred in the photo frame.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                collageView.setLayoutParams(layoutParams);
                collageView.invalidate();
            }
        });
        // The text menu uses this height once the tool bar has been laid out
        stickerScrollView.post(new Runnable() {
            @Override
            public void run() {
                textHeight = stickerScrollView.getHeight();
            }
        });
    }

    /**
     * A sticker list open in container_library gets a popBackStack() call before the sticker is added.
     */
    @Override
    public void onStickerSelected(String sticker) {
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.container_library) instanceof StickerListFragment) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
        addImageItem(sticker);
    }

    @Override
    public void onDestroy() {
        // Resets the mirror tool's static ratio index as this fragment is destroyed, so a later
        // mirror session starts from index 5 and not from the last one chosen.
        MirrorFragment.savedRatioIndex = 5;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Both lookups are made before the switch; the exit and save branches decide what to
        // unwind from these two fragments.
        Fragment topFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.content_main);
        Fragment menuFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.container_menu_bottom);
        // Every button except text, sticker, save and exit re-enables interaction on the activity.
        // Text and sticker disable it below, exit re-enables it only when it closes a sticker or
        // editor menu, and save leaves it to onFileSaved.
        if (v.getId() != R.id.btn_text && v.getId() != R.id.btn_sticker && v.getId() != R.id.btn_library_save && v.getId() != R.id.btn_library_exit
                && getActivity() != null) {
            ((FunctionActivity) getActivity()).setInteractionEnabled(true);
        }
        switch (v.getId()) {
            case R.id.btn_text:
                ((FunctionActivity) getActivity()).setInteractionEnabled(false);
                // The scroll-bar height measured in updateLayout is stored as a string under
                // "txt_height" before the text menu is added.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("txt_height", String.valueOf(textHeight)).apply();
                getActivity().getSupportFragmentManager().
                        beginTransaction()
                        .setCustomAnimations(
                                R.anim.menu_up,
                                R.anim.menu_down,
                                R.anim.menu_pop_enter,
                                R.anim.menu_pop_exit)
                        .add(R.id.container_menu_bottom, TextMenuFragment.newInstance(R.id.collageview_photo, this, this, this)).addToBackStack(TextMenuFragment.class.getSimpleName()).commit();
                // commit only schedules the menu transaction, so the new text item is added and
                // selected before the menu is attached.
                addTextItem();
                return;
            case R.id.btn_sticker:
                ((FunctionActivity) getActivity()).setInteractionEnabled(false);
                // Collects the first path of each group "sticker1" to "sticker14", 14 entries in
                // that order; each key must be present in TemplateRegistry.templateMap, since the
                // list returned by get is used directly.
                ArrayList<String> pathStickers = new ArrayList<>();
                for (int index = 1; index <= 14; index++) {
                    stickerPaths = TemplateRegistry.templateMap.get("sticker" + index);
                    pathStickers.add(stickerPaths.get(0));
                }
                getActivity().getSupportFragmentManager().
                beginTransaction()
                        .setCustomAnimations(
                                R.anim.menu_up,
                                R.anim.menu_down,
                                R.anim.menu_pop_enter,
                                R.anim.menu_pop_exit)
                        .add(R.id.container_menu_bottom, StickerFragment.newInstance(null, pathStickers, this, this, R.id.container_library)).addToBackStack(StickerFragment.class.getSimpleName()).commit();
                // Cleared so that selecting an existing sticker while the picker is open takes the
                // untouched path of onItemChanged, which pops the picker before adding the editor.
                awaitingNewItem = false;
                return;
            case R.id.btn_Overlay:
                // Tool screens are added over content_main, not swapped in, so this fragment and
                // its collage stay beneath them; each tool reports back through the listener
                // passed to newInstance.
                Bundle bundle = new Bundle();
                bundle.putString("overlay", "TEXTURE");
                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.lidow_slide_right_enter,
                                R.anim.lidow_slide_left_exit,
                                R.anim.lidow_slide_left_enter,
                                R.anim.lidow_slide_left_exit)
                        .add(R.id.content_main, OverlayFragment.newInstance(bundle, this)).addToBackStack("OverlayFragment").commit();
                // The same event id is sent for overlay, mirror, filter, splash, blur, crop and
                // adjust; flare sends none.
                Analytics.trackEvent(30);
                return;
            case R.id.btn_Flare:
                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.lidow_slide_right_enter,
                                R.anim.lidow_slide_left_exit,
                                R.anim.lidow_slide_left_enter,
                                R.anim.lidow_slide_left_exit)
                        .add(R.id.content_main, FlareFragment.newInstance(this)).addToBackStack("FlaresFragment").commit();
                return;
            case R.id.btn_Mirror:
                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.lidow_slide_right_enter,
                                R.anim.lidow_slide_left_exit,
                                R.anim.lidow_slide_left_enter,
                                R.anim.lidow_slide_left_exit)
                        .add(R.id.content_main, MirrorFragment.newInstance(this)).addToBackStack("MirrorFragment").commit();
                Analytics.trackEvent(30);
                return;
            case R.id.btn_Filter:
                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.lidow_slide_right_enter,
                                R.anim.lidow_slide_left_exit,
                                R.anim.lidow_slide_left_enter,
                                R.anim.lidow_slide_left_exit)
                        .add(R.id.content_main, FilterFragment.newInstance(photoBitmap, this)).addToBackStack("FilterFragment").commit();
                Analytics.trackEvent(30);
                return;
            case R.id.btn_Slash:
                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.lidow_slide_right_enter,
                                R.anim.lidow_slide_left_exit,
                                R.anim.lidow_slide_left_enter,
                                R.anim.lidow_slide_left_exit)
                        .add(R.id.content_main, SplashFragment.newInstance(this)).addToBackStack("SplashFragment").commit();
                Analytics.trackEvent(30);
                return;
            case R.id.btn_Blur:
                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.lidow_slide_right_enter,
                                R.anim.lidow_slide_left_exit,
                                R.anim.lidow_slide_left_enter,
                                R.anim.lidow_slide_left_exit)
                        .add(R.id.content_main, BlurFragment.newInstance(this)).addToBackStack("BlurFragment").commit();
                Analytics.trackEvent(30);
                return;
            case R.id.btn_rotate_right:
                rotateRight();
                return;
            case R.id.btn_crop:
                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.lidow_slide_right_enter,
                                R.anim.lidow_slide_left_exit,
                                R.anim.lidow_slide_left_enter,
                                R.anim.lidow_slide_left_exit)
                        .add(R.id.content_main, CropFragment.newInstance(this.photoBitmap, this)).addToBackStack(CropFragment.class.getSimpleName()).commit();
                Analytics.trackEvent(30);
                return;
            case R.id.btn_Adjust:
                BitmapLoader2 loader = new BitmapLoader2(getActivity().getApplicationContext());
                loader.loadWithBounds(this.imagePath, this.displayMetrics.widthPixels, this.displayMetrics.heightPixels);
                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.lidow_slide_right_enter,
                                R.anim.lidow_slide_left_exit,
                                R.anim.lidow_slide_left_enter,
                                R.anim.lidow_slide_left_exit)
                        .add(R.id.content_main, ToolFragment.newInstance(this, this.photoBitmap)).addToBackStack("AdjustFragment").commit();
                Analytics.trackEvent(30);
                return;
            case R.id.btn_rotate_left:
                rotateLeft();
                return;
            case R.id.btn_flip_horizon:
                flipHorizontal();
                return;
            case R.id.btn_flip_vertical:
                flipVertical();
                return;
            case R.id.btn_library_exit:
                // With no fragment in content_main the exit button does nothing.
                if (topFragment != null) {
                    // With a bottom menu open, exit closes that menu instead of leaving the
                    // screen, and only while the back stack holds more than one entry; a menu of
                    // any other type is left alone.
                    if (menuFragment != null) {
                        if (menuFragment instanceof TextMenuFragment) {
                            if (requireActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
                                collageView.deselectAll();
                                refreshCollage();
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        }
                        if (menuFragment instanceof StickerFragment || menuFragment instanceof EditerFragment) {
                            if (requireActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
                                refreshCollage();
                                getActivity().getSupportFragmentManager().popBackStack();
                                if (getActivity() != null) {
                                    ((FunctionActivity) getActivity()).setInteractionEnabled(true);
                                }
                            }
                        }
                        if ((menuFragment instanceof OpacityFragment) && requireActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    } else if (topFragment instanceof LibraryFragment) {
                        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        ExitDialog exitDialog = ExitDialog.newInstance(this);
                        exitDialog.show(fragmentManager, ExitDialog.class.getSimpleName());
                    }
                    return;
                }
                return;
            case R.id.btn_library_save:
                String noSpace = getResources().getString(R.string.no_space_left_on_device1) + "2MB" + getResources().getString(R.string.no_space_left_on_device2);
                // When storage is low the message is shown and nothing is rendered or saved.
                if (StorageUtils.isLowOnSpace()) {
                    DialogUtils.showMessage(getActivity(), noSpace, (dialog, which) -> dialog.dismiss());
                    return;
                }
                collageView.refresh();
                // popBackStack only queues each removal, so the menus are still attached when
                // renderCollage runs below; the text selection is cleared at once by deselectAll.
                if (topFragment != null && menuFragment != null) {
                    if (menuFragment instanceof TextMenuFragment) {
                        collageView.deselectAll();
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    if (menuFragment instanceof StickerFragment || menuFragment instanceof EditerFragment) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    } else if (menuFragment instanceof OpacityFragment) {
                        // More than two entries means the opacity menu is stacked on another menu,
                        // so popBackStack() is called twice.
                        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 2) {
                            getActivity().getSupportFragmentManager().popBackStack();
                            getActivity().getSupportFragmentManager().popBackStack();
                        } else {
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    }
                }
                // The collage is rendered on the UI thread; ImageSaveTask then writes the bitmap
                // and reports back through the listener set here.
                ImageSaveTask saveTask = new ImageSaveTask(getActivity(), renderCollage());
                saveTask.setOnSaveListener(this);
                saveTask.execute();
                return;
            case R.id.btn_library_reset:
                // The path is read from preferences rather than the field, because the field is
                // null when the fragment was created without arguments.
                this.imagePath = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("img_path", null);
                this.displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
                showBlackDialog(getString(R.string.Confirm), getString(R.string.reset), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming decodes the original file again, bounded by the screen size,
                        // on the UI thread; photo edits are replaced, while stickers and text on
                        // the collage stay as they are.
                        BitmapCache.cachedBitmap = new BitmapLoader2(getActivity().getApplicationContext()).loadWithBounds(LibraryFragment.this.imagePath, LibraryFragment.this.displayMetrics.widthPixels, LibraryFragment.this.displayMetrics.heightPixels);
                        photoBitmap = BitmapCache.cachedBitmap;
                        photoView.setImageBitmap(photoBitmap);
                        LibraryFragment.this.updateLayout();
                    }
                }, getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getString(android.R.string.no));
                return;
            default:
                return;
        }
    }

    @Override
    public void onOpacityChange() {
        // The opacity menu is added on top of the editor menu rather than replacing it; this is
        // the three-entry back-stack state that the touch, change, remove and save handlers unwind
        // with two pops.
        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.menu_up, R.anim.menu_down, R.anim.menu_pop_enter, R.anim.menu_pop_exit).add(R.id.container_menu_bottom, OpacityFragment.newInstance(null, this)).addToBackStack(OpacityFragment.class.getSimpleName()).commit();
    }

    public void refreshCollage() {
        // A NullPointerException thrown by refresh is printed and swallowed, so callers carry on
        // either way.
        try {
            collageView.refresh();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * The catch covers the case where no item is selected. Clearing the shader lets the solid
     * colour show instead of a texture set by onPatternChanged.
     */
    @Override
    public void onColorChanged(@ColorInt int color) {
        DebugLog.log("onColorClickListener " + color);
        try {
            if (collageView.getCurrentItem().getType() != CollageItem.ItemType.TEXT) {
                return;
            }
            TextItem textItem = (TextItem) collageView.getCurrentItem();
            textItem.setShader(null);
            textItem.setColor(color);
            collageView.invalidate();
        } catch (NullPointerException e) {
        }
    }

    @Override
    public void onSizeChanged(int size) {
        try {
            // As in onColorChanged, the catch covers the case with no current item; a current item
            // that is not text is left alone.
            if (collageView.getCurrentItem().getType() != CollageItem.ItemType.TEXT) {
                return;
            }
            TextItem textItem = (TextItem) collageView.getCurrentItem();
            textItem.setTextSize(size);
            collageView.invalidate();
        } catch (NullPointerException e) {
        }
    }

    @Override
    public void onPaddingChanged(int padding) {
        try {
            // The padding goes only to a current text item; with no item selected the
            // NullPointerException is swallowed and nothing changes.
            if (collageView.getCurrentItem().getType() != CollageItem.ItemType.TEXT) {
                return;
            }
            TextItem textItem = (TextItem) collageView.getCurrentItem();
            textItem.setPadding(padding);
            collageView.invalidate();
        } catch (NullPointerException e) {
        }
    }

    /**
     * The path is loaded as a bitmap and tiled in both directions as the text shader. Only a
     * current text item takes it.
     */
    @Override
    public void onPatternChanged(String path) {
        if (collageView.getCurrentItem() == null || collageView.getCurrentItem().getType() != CollageItem.ItemType.TEXT) {
            return;
        }
        Bitmap bitmap = BitmapLoader.load(getResources(), path);
        BitmapShader newshader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        ((TextItem) collageView.getCurrentItem()).setShader(newshader);
        collageView.invalidate();
    }

    /**
     * Calls deselectAll before the activity check, then unwinds whichever menu is open. Text,
     * editor and opacity menus refresh the collage first. The progress dialog is dismissed and
     * dropped before super.onPause().
     */
    @Override
    public void onPause() {
        collageView.deselectAll();
        if (getActivity() == null) {
            return;
        }
        Fragment container = getActivity().getSupportFragmentManager().findFragmentById(R.id.container_menu_bottom);
        if (container instanceof TextMenuFragment) {
            refreshCollage();
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (container instanceof StickerFragment) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (container instanceof EditerFragment) {
            refreshCollage();
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (container instanceof OpacityFragment) {
            refreshCollage();
            getActivity().getSupportFragmentManager().popBackStack();
            getActivity().getSupportFragmentManager().popBackStack();
        }
        // Dismissing here keeps the loading dialog from outliving a paused screen; clearing the
        // reference is what the null check in onPostExecute relies on.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Adds 20 to the incoming value, so 0 gives alpha 20 and 235 gives 255. The result is also
     * kept in AdManager.stickerOpacity, where the opacity bar starts. The current item is assumed to be a sticker.
     */
    @Override
    public void onOpacityChanged(int opacity) {
        StickerItem stickerItem = (StickerItem) collageView.getCurrentItem();
        opacity += 20;
        AdManager.stickerOpacity = opacity;
        stickerItem.setAlpha(AdManager.stickerOpacity);
        collageView.invalidate();
    }

    @Override
    public void onCropped(Bitmap croppedBitmap) {
        // Crops of any size are scaled so that one side matches the screen, which can also enlarge
        // a small crop.
        this.photoBitmap = scaleToScreen(croppedBitmap);
        showPhoto();
    }

    @Override
    public void onExit() {
        getActivity().finish();
    }

    /**
     * Small bitmaps are enlarged too: 540x540 on a 1080x1920 screen has width ratio 0.5 against
     * height ratio 0.28, so the first branch gives 1080x1080.
     */
    public Bitmap scaleToScreen(Bitmap cropBitmap) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The side that overflows the screen more is matched: a 2000x1000 bitmap on a 1080x1920
        // screen becomes 1080x540.
        if (((float) cropBitmap.getWidth() / displayMetrics.widthPixels) > ((float) cropBitmap
                .getHeight() / displayMetrics.heightPixels)) {
            return Bitmap.createScaledBitmap(cropBitmap, displayMetrics.widthPixels,
                    (cropBitmap.getHeight() * displayMetrics.widthPixels) / cropBitmap.getWidth(), false);
        }
        // Otherwise the height is matched: 1000x3000 on 1080x1920 gives 640x1920, with the width
        // computed as 1000 * 1920 / 3000 in integer arithmetic, so any fraction is dropped.
        return Bitmap.createScaledBitmap(cropBitmap,
                (cropBitmap.getWidth() * displayMetrics.heightPixels) / cropBitmap.getHeight(),
                displayMetrics.heightPixels, false);
    }

    @Override
    public void onSaved() {
        // Another tool hand-off: the result in BitmapCache.blurredBitmap replaces the photo and
        // the cached copy, and the layout is refreshed.
        photoBitmap = BitmapCache.blurredBitmap;
        BitmapCache.cachedBitmap = photoBitmap;
        photoView.setImageBitmap(photoBitmap);
        updateLayout();
    }

    @Override
    public void onSplashSaved(Bundle data) {
        // The splash result arrives the same way, through BitmapCache.blurredBitmap, not through
        // the bundle.
        photoBitmap = BitmapCache.blurredBitmap;
        BitmapCache.cachedBitmap = photoBitmap;
        photoView.setImageBitmap(photoBitmap);
        updateLayout();
    }

    private void addTextItem() {
        // New text starts white; selectLast makes it the current item, so the colour, size,
        // padding, pattern and font callbacks apply to it.
        TextItem textItem = new TextItem(collageView);
        textItem.setListener(this);
        textItem.setColor(getActivity().getResources().getColor(android.R.color.white));
        textItems.add(textItem);
        collageView.addItem(textItem, collageView.getHeight());
        collageView.selectLast();
        collageView.invalidate();
        collageView.refreshLayout();
    }

    /**
     * Decodes the image at imagePath off the UI thread, bounded by the screen width and height
     * stored in displayMetrics, with the loading dialog shown from onPreExecute until
     * onPostExecute.
     */
    public class LoadImageTask extends AsyncTask<Void, Void, Void> {
        private Context context;

        public LoadImageTask(Context context) {
            this.context = context;
            // The dialog is created in the constructor, on the caller's thread, so onPreExecute
            // only has to show it.
            LibraryFragment.this.progressDialog = LoadingDialog.createDialog(context, context.getString(R.string.Please));
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A null path skips decoding and leaves photoBitmap as it was; for a new fragment that
            // is null, and onPostExecute then finishes the activity.
            if (LibraryFragment.this.imagePath != null) {
                LibraryFragment.this.photoBitmap = new BitmapLoader2(context)
                        .loadWithBounds(LibraryFragment.this.imagePath, LibraryFragment.this.displayMetrics.widthPixels, LibraryFragment.this.displayMetrics.heightPixels);
                if (LibraryFragment.this.photoBitmap != null) {
                    Log.d("xxxxxxxxxxxxxxxx", "w=" + LibraryFragment.this.photoBitmap.getWidth());
                    Log.d("xxxxxxxxxxxxxxxx", "h=" + LibraryFragment.this.photoBitmap.getHeight());
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LibraryFragment.this.progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // onPause may already have dismissed the dialog and cleared the reference, so both are
            // checked.
            if (LibraryFragment.this.progressDialog != null && LibraryFragment.this.progressDialog.isShowing()) {
                LibraryFragment.this.progressDialog.dismiss();
            }
            // A failed decode shows an error toast and closes the activity instead of opening the
            // editor with no photo.
            if (LibraryFragment.this.photoBitmap == null) {
                Toast.makeText(context, R.string.imgerror, Toast.LENGTH_SHORT).show();
                LibraryFragment.this.getActivity().finish();
                return;
            }
            LibraryFragment.this.showPhoto();
        }
    }


    /**
     * Each tap turns the current sticker by 2 degrees; onRotateRight uses +2. The cast expects the
     * current item to be a sticker.
     */
    @Override
    public void onRotateLeft() {
        ((StickerItem) collageView.getCurrentItem()).rotate(-2.0f);
        collageView.invalidate();
    }

    @Override
    public void onRotateRight() {
        ((StickerItem) collageView.getCurrentItem()).rotate(2.0f);
        collageView.invalidate();
    }

    /**
     * Each move tap shifts the current sticker by 5 units along one axis; the first argument to
     * move differs for each of the four directions.
     */
    @Override
    public void onMoveLeft() {
        ((StickerItem) collageView.getCurrentItem()).move(3, -5.0f, 0.0f);
        collageView.invalidate();
    }

    @Override
    public void onMoveRight() {
        ((StickerItem) collageView.getCurrentItem()).move(4, 5.0f, 0.0f);
        collageView.invalidate();
    }

    @Override
    public void onMoveUp() {
        ((StickerItem) collageView.getCurrentItem()).move(1, 0.0f, -5.0f);
        collageView.invalidate();
    }

    @Override
    public void onMoveDown() {
        ((StickerItem) collageView.getCurrentItem()).move(2, 0.0f, 5.0f);
        collageView.invalidate();
    }

    /**
     * The zoom factors 1.05 and 0.95 are not reciprocals: one step in and one step out multiply to
     * 1.05 × 0.95 = 0.9975.
     */
    @Override
    public void onZoomIn() {
        ((StickerItem) collageView.getCurrentItem()).scale(1.05f);
        collageView.invalidate();
    }

    @Override
    public void onZoomOut() {
        ((StickerItem) collageView.getCurrentItem()).scale(0.95f);
        collageView.invalidate();
    }

    @Override
    public void onEditRequested() {
        // Acts only while the text menu is showing: redraws, clears the selection, queues the
        // menu's removal and re-enables interaction on the activity.
        Fragment container = getActivity().getSupportFragmentManager().findFragmentById(R.id.container_menu_bottom);
        if (container instanceof TextMenuFragment) {
            refreshCollage();
            collageView.deselectAll();
            getActivity().getSupportFragmentManager().popBackStack();
            ((FunctionActivity) getActivity()).setInteractionEnabled(true);
        }
    }

    @Override
    public void onFileSaved(final String filePath) {
        // The save finishes asynchronously, so the fragment may already be detached when it
        // reports back.
        if (getActivity() == null) {
            return;
        }
        // The preview opens after 200 ms; the activity is checked again inside, because the
        // fragment can be detached during the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                PreviewFragment previewFragment = PreviewFragment.newInstance(0, true, filePath);
                // commitAllowingStateLoss lets the transaction go through even if the activity's
                // state was saved during the delay.
                requireActivity().getSupportFragmentManager().beginTransaction().add(R.id.content_main, previewFragment).addToBackStack("PreViewFragment").commitAllowingStateLoss();
                if (getActivity() != null) {
                    ((FunctionActivity) getActivity()).setInteractionEnabled(true);
                }
            }
        }, 200L);
    }

    // Draws the photo with every sticker and text item into a new bitmap of the photo's size
    private Bitmap renderCollage() {
        prepareDefaults();
        // Items are drawn in list order, so a later item lands on top of an earlier one where they
        // overlap.
        ArrayList<CollageItem> itemList = collageView.getListItem();
        stickerItem = new StickerItem(collageView);
        textInfos.clear();
        stickerInfos.clear();
        TextPaint textPaint = new TextPaint();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // setFlags replaces the whole flag set, so only ANTI_ALIAS_FLAG stays set after this
        // line.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The output has the photo's pixel size, not the view's; getScale converts each item
        // matrix from view to photo pixels, so a 2160-pixel-wide photo in a 1080-pixel-wide
        // collage gives a scale of 2.
        Bitmap preRender = Bitmap.createBitmap(photoBitmap.getWidth(), photoBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(preRender);
        // Adds FILTER_BITMAP_FLAG to every draw on this canvas, so item bitmaps scaled by
        // scaleMatrix are filtered.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
        // The photo goes down first, while the shared paint still has its full default alpha.
        canvas.drawBitmap(this.photoBitmap, 0, 0, paint);
        for (int i = 0; i < itemList.size(); i++) {
            CollageItem currentItem = itemList.get(i);
            if (currentItem instanceof StickerItem) {
                StickerItem stickerItem = (StickerItem) currentItem;
                // stickerInfos and textInfos record each item's bitmap and export matrix as it is
                // drawn.
                stickerInfos.add(new BitmapMatrix(currentItem.getBitmap(), scaleMatrix(currentItem.getMatrix(), getScale()), stickerItem.getAlpha()));
                // Each sticker sets the alpha just before its own draw, and text items use a
                // separate TextPaint, so the alpha left on the shared paint reaches nothing else.
                paint.setAlpha(stickerItem.getAlpha());
                canvas.drawBitmap(currentItem.getBitmap(), scaleMatrix(currentItem.getMatrix(), getScale()), paint);
            } else if (currentItem instanceof TextItem) {
                TextItem textItem = (TextItem) currentItem;
                textInfos.add(new PaintState(currentItem.getBitmap(), scaleMatrix(currentItem.getMatrix(), getScale()), textItem.getTextPaint()));
                // Only the colour, typeface and shader are copied from the item's paint onto the
                // reused TextPaint before its bitmap is drawn.
                textPaint.setColor(textItem.getTextPaint().getColor());
                textPaint.setTypeface(textItem.getTextPaint().getTypeface());
                textPaint.setShader(textItem.getTextPaint().getShader());
                canvas.drawBitmap(currentItem.getBitmap(), scaleMatrix(currentItem.getMatrix(), getScale()), textPaint);
            }
        }
        return preRender;
    }

    private void prepareDefaults() {
    }

    // Scales an item matrix from view coordinates to bitmap coordinates
    private Matrix scaleMatrix(Matrix matrix, float scale) {
        // Only the translation is read from the values; a uniform scale commutes with the matrix's
        // rotation and scale part, so pre-scaling by s and then shifting by (s − 1) times the
        // translation equals the item matrix followed by a scale of s about the origin. Example: s
        // = 2, translation 100, item point x = 10; the item matrix puts it at 110 in the view, and
        // the result puts it at 2·10 + 100 + 100 = 220, which is 2·110.
        Matrix result = new Matrix(matrix);
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        float translateX = matrixValues[Matrix.MTRANS_X];
        float translateY = matrixValues[Matrix.MTRANS_Y];
        result.preScale(scale, scale);
        Matrix translateMatrix = new Matrix();
        translateMatrix.setTranslate(translateX * scale - translateX, translateY * scale - translateY);
        result.postConcat(translateMatrix);
        return result;
    }

    private float getScale() {
        // Both axes use this width ratio, which holds only while the collage keeps the photo's
        // aspect ratio; a collage width of 0 gives an infinite float, not an exception, since this
        // is float division.
        return 1.0F * photoBitmap.getWidth() / collageView.getWidth();
    }

    private void clearCollage() {
        collageView.deselectAll();
    }

    @Override
    public void onOverlaySaved() {
        // The overlay result is taken from BitmapCache.blurredBitmap like the other tool results.
        photoBitmap = BitmapCache.blurredBitmap;
        BitmapCache.cachedBitmap = photoBitmap;
        photoView.setImageBitmap(photoBitmap);
        updateLayout();
        DebugLog.log("backpress ");
    }

    @Override
    public void onBackPressed() {

    }

    private void flipVertical() {
        // Mirroring x and then rotating 180 degrees about the same centre nets a mirror in y: a
        // pixel in the top row ends in the bottom row, and width and height stay the same.
        this.matrix = new Matrix();
        this.matrix.postScale(-1.0f, 1.0f, (float) (this.photoBitmap.getWidth() / 2), (float) (this.photoBitmap.getHeight() / 2));
        this.matrix.postRotate(180.0f, (float) (this.photoBitmap.getWidth() / 2), (float) (this.photoBitmap.getHeight() / 2));
        Bitmap bitmap = this.photoBitmap;
        this.photoBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), this.matrix, true);
        showPhoto();
        this.matrix = this.photoView.getImageMatrix();
        Matrix matrix = this.matrix;
        matrix.set(matrix);
    }

    private void flipHorizontal() {
        // Mirroring y and then rotating 180 degrees nets a mirror in x, so the left and right
        // edges swap and the size stays the same.
        this.matrix = new Matrix();
        this.matrix.postScale(1.0f, -1.0f, (float) (this.photoBitmap.getWidth() / 2), (float) (this.photoBitmap.getHeight() / 2));
        this.matrix.postRotate(180.0f, (float) (this.photoBitmap.getWidth() / 2), (float) (this.photoBitmap.getHeight() / 2));
        Bitmap bitmap = this.photoBitmap;
        this.photoBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), this.matrix, true);
        showPhoto();
        this.matrix = this.photoView.getImageMatrix();
        Matrix matrix = this.matrix;
        matrix.set(matrix);
    }

    private void rotateRight() {
        this.matrix = new Matrix();
        // A 90 degree turn swaps the sides, so a 1080x720 photo becomes 720x1080; createBitmap
        // moves the turned bounds back to the origin, so the pivot does not shift the result.
        this.matrix.postRotate(90.0f, (float) (this.photoBitmap.getWidth() / 2), (float) (this.photoBitmap.getHeight() / 2));
        Bitmap bitmap = this.photoBitmap;
        this.photoBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), this.photoBitmap.getHeight(), this.matrix, true);
        showPhoto();
        this.matrix = this.photoView.getImageMatrix();
        Matrix matrix = this.matrix;
        matrix.set(matrix);
        List<BitmapMatrix> itemImage = new ArrayList<>();
        List<String> itemText = new ArrayList<>();

        // Take every item off the collage and add it again for the rotated photo
        while (collageView.getListItem().size() > 0) {
            CollageItem item = collageView.getListItem().get(0);
            if (item instanceof StickerItem) {
                itemImage.add(new BitmapMatrix(item.getBitmap(), item.getMatrix(), ((StickerItem) item).getAlpha()));
            } else if (item instanceof TextItem) {
                // Only the string is kept; each rebuilt text item is white with the TextItem
                // defaults for everything else, so font, size, padding and pattern are not carried
                // over.
                itemText.add(((TextItem) item).getText());
            }
            collageView.getListItem().remove(0);
        }
        // Texts are re-added before stickers, so after a rotation every text item comes before
        // every sticker in the list that renderCollage draws in order.
        for (String text : itemText) {
            TextItem textItem = new TextItem(this.collageView);
            textItem.setListener(this);
            textItem.setColor(getActivity().getResources().getColor(android.R.color.white));
            textItems.add(textItem);
            textItem.setText(text);
            collageView.addItem(textItem, collageView.getHeight());
            collageView.invalidate();
        }
        // Each sticker keeps its bitmap and alpha (both stored in BitmapMatrix). Its
        // position comes from addItem, not from the saved matrix.
        for (BitmapMatrix image : itemImage) {
            StickerItem sticker = new StickerItem(this.collageView);
            sticker.setListener(this);
            stickerBitmaps.add(image.getBitmap());
            sticker.setBitmap(image.getBitmap());
            sticker.setBitmap(image.getBitmap());
            sticker.setAlpha(image.getAlpha());
            this.collageView.addItem(sticker, collageView.getHeight());
            // After the loop the shared opacity value holds the alpha of the last sticker
            // re-added.
            AdManager.stickerOpacity = sticker.getAlpha();
            collageView.invalidate();

        }
        // The collage is refreshed once after all items are back.
        refreshCollage();
    }

    private void rotateLeft() {
        this.matrix = new Matrix();
        // The same turn as rotateRight in the other direction; the sides swap in the same way.
        this.matrix.postRotate(-90.0f, (float) (this.photoBitmap.getWidth() / 2), (float) (this.photoBitmap.getHeight() / 2));
        Bitmap bitmap = this.photoBitmap;
        this.photoBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), this.photoBitmap.getHeight(), this.matrix, true);
        showPhoto();
        this.matrix = this.photoView.getImageMatrix();
        Matrix matrix = this.matrix;
        matrix.set(matrix);
        List<BitmapMatrix> itemImage = new ArrayList<>();
        List<String> itemText = new ArrayList<>();

        // Take every item off the collage and add it again for the rotated photo
        while (collageView.getListItem().size() > 0) {
            CollageItem item = collageView.getListItem().get(0);
            if (item instanceof StickerItem) {
                itemImage.add(new BitmapMatrix(item.getBitmap(), item.getMatrix(), ((StickerItem) item).getAlpha()));
            } else if (item instanceof TextItem) {
                itemText.add(((TextItem) item).getText());
            }
            collageView.getListItem().remove(0);
        }
        for (String text : itemText) {
            TextItem textItem = new TextItem(this.collageView);
            textItem.setListener(this);
            textItem.setColor(getActivity().getResources().getColor(android.R.color.white));
            textItems.add(textItem);
            textItem.setText(text);
            collageView.addItem(textItem, collageView.getHeight());
            collageView.invalidate();
        }
        // Stickers follow the texts and carry over their bitmap and alpha only; addItem decides
        // where each lands, and stickerOpacity ends with the alpha of the last one.
        for (BitmapMatrix image : itemImage) {
            StickerItem sticker = new StickerItem(this.collageView);
            sticker.setListener(this);
            stickerBitmaps.add(image.getBitmap());
            sticker.setBitmap(image.getBitmap());
            sticker.setAlpha(image.getAlpha());
            this.collageView.addItem(sticker, collageView.getHeight());
            AdManager.stickerOpacity = sticker.getAlpha();
            collageView.invalidate();
        }
        refreshCollage();
    }

    /**
     * Only text items take the typeface; with no current item nothing changes.
     */
    @Override
    public void onFontSelected(Typeface typeface) {
        if (collageView.getCurrentItem() == null || collageView.getCurrentItem().getType() != CollageItem.ItemType.TEXT) {
            return;
        }
        ((TextItem) collageView.getCurrentItem()).setTypeface(typeface);
        collageView.invalidate();
    }

    private void addImageItem(String imgPath) {
        StickerItem sticker = new StickerItem(this.collageView);
        sticker.setListener(this);
        // The sticker is enlarged by 1.5 on each side before use: 200x101 becomes 300x151, the int
        // cast dropping the .5.
        Bitmap stickerBitmap = BitmapLoader.load(getResources(), imgPath);
        // Two scaled copies are made from the loaded bitmap: one is kept in stickerBitmaps and the
        // other is given to the item.
        stickerBitmaps.add(Bitmap.createScaledBitmap(stickerBitmap, (int) (1.5 * stickerBitmap.getWidth()), (int) (1.5 * stickerBitmap.getHeight()), false));
        sticker.setBitmap(Bitmap.createScaledBitmap(stickerBitmap, (int) (1.5 * stickerBitmap.getWidth()), (int) (1.5 * stickerBitmap.getHeight()), false));
        this.collageView.addItem(sticker, collageView.getHeight());
        // A new sticker's default alpha seeds the shared opacity value, so the opacity bar starts
        // there.
        AdManager.stickerOpacity = sticker.getAlpha();
        collageView.invalidate();
    }

}
