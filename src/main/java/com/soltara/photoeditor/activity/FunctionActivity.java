/*
 * Reads the function number and either opens a screen directly or first sends an empty slot list
 * to the gallery. From the gallery's result it opens the editor for that function in content_main.
 * A back press goes to the top fragment when that fragment handles back itself; otherwise it pops
 * the back stack or finishes. The banner setters all toggle one view.
 */
package com.soltara.photoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.PsPhotoeditor.andriod.R;
import com.soltara.gallery.GalleryActivity;
import com.soltara.gallery.model.PhotoModel;
import com.soltara.gallery.util.DisplayUtils;
import com.soltara.gallery.util.ExtraKeys;
import com.soltara.photoeditor.collage.CollageEditorFragment;
import com.soltara.photoeditor.fragment.BaseFragment;
import com.soltara.photoeditor.fragment.GlitchFxFragment;
import com.soltara.photoeditor.fragment.LibraryFragment;
import com.soltara.photoeditor.fragment.MirrorFragment;
import com.soltara.photoeditor.fragment.SettingFragment;
import com.soltara.photoeditor.fragment.StudioFragment;
import com.soltara.photoeditor.helpers.BitmapLoader2;
import com.soltara.photoeditor.model.TemplateModel;
import com.soltara.photoeditor.overlay2.PipFragment;

import java.util.ArrayList;

/**
 * Hosts the screen that MainActivity asks for with the "0x00" value, full screen in content_main,
 * with the banner container below it.
 */
public class FunctionActivity extends BaseActivity implements MirrorFragment.OnMirrorDoneListener {
    public static final String EXTRA_FUNCTION = "0x00";
    public static final int FUNCTION_SETTING = 9;
    public static final int REQUEST_PICK_PHOTOS = 1001;
    /**
     * Read before the saved-state check, so onActivityResult still knows it after recreation.
     */
    private int function;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function);
        function = getIntent().getIntExtra(EXTRA_FUNCTION, 0);
        if (savedInstanceState != null) {
            // After recreation the fragment manager restores the fragments that were shown, so the
            // gallery is not opened again.
            return;
        }
        switch (function) {
            // These functions work on one photo.
            case 1:
            case 3:
            case 6:
            case 8:
                pickPhotos(1);
                break;
            case 5:
                // The collage fills as many slots as TemplateModel.SIZE_COUNT.
                pickPhotos(TemplateModel.SIZE_COUNT);
                break;
            case 7:
                showFragment(StudioFragment.newInstance());
                break;
            case FUNCTION_SETTING:
                showFragment(new SettingFragment());
                break;
            // An unknown number has nothing to show and leaves.
            default:
                finish();
                break;
        }
    }

    /** The photo step of the editors: the gallery fills the given number of slots. */
    private void pickPhotos(int count) {
        // All null: the gallery fills the first null slot on each tap and returns when none is
        // left.
        ArrayList<PhotoModel> slots = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            slots.add(null);
        }
        Intent intent = new Intent(this, GalleryActivity.class)
                .putExtra(ExtraKeys.EXTRA_PHOTO_TYPE, function)
                .putExtra(ExtraKeys.EXTRA_NUM_OF_PHOTOS, count)
                .putExtra(ExtraKeys.EXTRA_CURRENT_INDEX, 0)
                .putParcelableArrayListExtra(ExtraKeys.EXTRA_PHOTO_MODEL_LIST, slots);
        startActivityForResult(intent, REQUEST_PICK_PHOTOS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_PHOTOS) {
            return;
        }
        // Going back from the gallery, or getting no data, leaves this activity too.
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        // Slot for slot as they were sent; the gallery's Done, shown only with more than one slot,
        // can return some slots still null.
        ArrayList<PhotoModel> photos = data.getParcelableArrayListExtra(ExtraKeys.EXTRA_CHANGED_PHOTOS);
        switch (function) {
            case 1:
                Bundle args = new Bundle();
                // With one slot the gallery returns only once that slot is filled, so slot 0 holds
                // a photo.
                args.putString("pick_image", photos.get(0).path);
                showEditor(LibraryFragment.newInstance(args));
                break;
            case 3:
                int[] screen = DisplayUtils.getScreenSize(this);
                // Passes the screen's width and height as the bounds for the load.
                showFragment(PipFragment.newInstance(new Bundle(),
                        new BitmapLoader2(this).loadWithBounds(photos.get(0).path, screen[0], screen[1])));
                break;
            case 5:
                showFragment(CollageEditorFragment.newInstance(photos, null));
                break;
            case 8:
                showFragment(GlitchFxFragment.newInstance(photos.get(0).path));
                break;
            case 6:
                // Stores the path under img_path in the default preferences before the mirror
                // screen is added.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("img_path", photos.get(0).path).apply();
                // The mirror is the first screen: its exit (the back stack emptied) leaves the activity.
                getSupportFragmentManager().addOnBackStackChangedListener(mirrorExit);
                // Added, not replaced, under the back-stack name MirrorFragment, so popping it
                // empties content_main and mirrorExit then ends the activity.
                getSupportFragmentManager().beginTransaction().add(R.id.content_main, MirrorFragment.newInstance(this))
                        .addToBackStack("MirrorFragment").commit();
                break;
            default:
                finish();
                break;
        }
    }

    private final FragmentManager.OnBackStackChangedListener mirrorExit = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            // Runs on every back-stack change; only an empty container finishes the activity.
            if (getSupportFragmentManager().findFragmentById(R.id.content_main) == null) {
                finish();
            }
        }
    };

    /** The mirror's save: the editor goes on with cacheDir/img_mirror. */
    @Override
    public void loadMirrorImage(Bundle data) {
        // Removed first, so neither adding the editor nor its later pops end the activity through
        // this listener.
        getSupportFragmentManager().removeOnBackStackChangedListener(mirrorExit);
        LibraryFragment editor = LibraryFragment.newInstance(null);
        showEditor(editor);
        // Runs the commit now, so the editor is already added when it gets the data.
        getSupportFragmentManager().executePendingTransactions();
        editor.loadMirrorImage(data);
    }

    /** The editor is one back-stack entry: its menus count from there. */
    private void showEditor(LibraryFragment editor) {
        // Added on the back stack, so one pop removes the editor and shows what lay under it.
        getSupportFragmentManager().beginTransaction().add(R.id.content_main, editor).addToBackStack(null).commit();
    }

    private void showFragment(Fragment fragment) {
        // Replaced with no back-stack entry, so no pop can bring back an empty container.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_main, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.content_main);
        // The order matters: a BaseFragment or the collage editor handles back itself, and only
        // other fragments pop the stack or finish.
        if (top instanceof BaseFragment) {
            ((BaseFragment) top).onBackPressed();
        } else if (top instanceof CollageEditorFragment) {
            ((CollageEditorFragment) top).hideCurrentMenu();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    /** Hides the bottom banner while a keyboard or an item editor is up, and shows it again after. */
    public void setBannerVisible(boolean visible) {
        findViewById(R.id.function_banner).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * These four setters only toggle the banner, as setBannerVisible does.
     */
    public void setStickerControlsVisible(boolean visible) {
        setBannerVisible(visible);
    }

    public void setTextControlsVisible(boolean visible) {
        setBannerVisible(visible);
    }

    public void setInteractionEnabled(boolean enabled) {
        setBannerVisible(enabled);
    }

    public void setControlsEnabled(boolean enabled) {
        setBannerVisible(enabled);
    }

    public int getNavigationBarHeight() {
        // The system's navigation bar height in pixels, or 0 when the resource is not found.
        int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public void setStatusBarColor(int colorRes) {
        // Passes the colour resource on to setStatusBarColorRes.
        setStatusBarColorRes(colorRes);
    }
}
