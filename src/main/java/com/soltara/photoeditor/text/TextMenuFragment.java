/*
 * Tabbed text-tool panel for a CollageView in the host activity: MaterialTabs over a ViewPager
 * whose pages come from TabPagerAdapter. Page and tab 0 hide the activity's text controls and ask
 * the CollageView to show its keyboard, 1 and 2 ask it to hide the keyboard, and page 3 fires
 * TextMenuCallback.onEditRequested. A global-layout listener is added in onResume and removed in
 * onPause. It measures the keyboard from changes in the window's visible bottom, net of the
 * navigation bar, and sizes the pager to it. When the keyboard closes on page 0 it tells the
 * CollageView and collapses the pager.
 */
package com.soltara.photoeditor.text;

import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.activity.FunctionActivity;
import com.soltara.photoeditor.option.FontAdapter;
import com.soltara.photoeditor.option.TabPagerAdapter;
import com.soltara.photoeditor.custom.text.CollageView;
import com.soltara.photoeditor.custom.viewpager.CustomViewPager;
import com.soltara.photoeditor.fragment.BaseFragment;
import com.soltara.gallery.util.DisplayUtils;

import io.karim.MaterialTabs;

public class TextMenuFragment extends BaseFragment implements MaterialTabs.OnTabSelectedListener,
        ViewTreeObserver.OnGlobalLayoutListener,
        ViewPager.OnPageChangeListener{
    /**
     * Argument key that onGlobalLayout sets to true; initViews and the page handlers read it with
     * a default of true.
     */
    public static final String EXPAND_KEY_NAME = "EXPAND_KEY";
    public static final String TEXT_SIZE_NAME = "TEXT_SIZE";
    public static final String PADDING_TEXT_NAME = "PADDING_TEXT";
    private static final String TAG = TextMenuFragment.class.getSimpleName();
    View rootView;

    /**
     * Host hook fired when page 3 is selected.
     */
    public interface TextMenuCallback {
        void onEditRequested();
    }

    @Override
    public void onBackPressed() {
    }

    private CustomViewPager viewPager = null;
    private MaterialTabs tabs = null;
    private FontAdapter.FontListener itemCallback;
    private TextSettingFragment.Listener pageListener;
    private TextMenuCallback menuCallback;
    private Rect visibleFrame = new Rect();
    /**
     * Keyboard height in pixels; -1 until measured, and setPagerHeight ignores it then.
     */
    private int keyboardHeight = -1;

    private void applyTabHeight() {
        // The txt_height preference must hold a numeric string, because parseInt throws otherwise.
        int height = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("txt_height", null));
        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        tabs.setLayoutParams(tabParams);
    }

    /**
     * Restores the tab height from preferences and shrinks the pager to 1 px, so only the tabs
     * show until a height is set.
     */
    private void hidePager() {
        applyTabHeight();
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        layoutParams.height = 1;
        viewPager.setLayoutParams(layoutParams);
    }

    private void initViews() {
        viewPager = getView().findViewById(R.id.view_pager);
        tabs = getView().findViewById(R.id.material_tabs);
        menuLayout = getView().findViewById(R.id.menu_text);
        // The callbacks come from newInstance, so they must be set before onViewCreated runs this.
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), getArguments(), itemCallback, pageListener));
        tabs.setViewPager(viewPager);
        tabs.setOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(this);
        viewPager.setPagingEnabled(true);
        // A fresh Bundle has no EXPAND_KEY, so the default true applies and the activity's
        // onCollapse is called.
        if(getActivity() instanceof BaseTextFragment.TextFragmentListener && getArguments() != null && getArguments().getBoolean(EXPAND_KEY_NAME, true)) {
            ((BaseTextFragment.TextFragmentListener)getActivity()).onCollapse();
        }
    }
    private LinearLayout menuLayout;
    /**
     * Id of the CollageView in the host activity; the page and tab handlers look it up on every
     * change.
     */
    private int collageViewId;

    /**
     * Callbacks and the view id are held only on this instance; the arguments Bundle starts empty.
     */
    public static TextMenuFragment newInstance(int collageViewId, FontAdapter.FontListener itemCallBack, TextSettingFragment.Listener pageCallBack, TextMenuCallback menuCallback) {
        TextMenuFragment fragment = new TextMenuFragment();
        Bundle args = new Bundle();
        fragment.itemCallback = itemCallBack;
        fragment.pageListener = pageCallBack;
        fragment.collageViewId = collageViewId;
        fragment.setArguments(args);
        fragment.menuCallback = menuCallback;
        return fragment;
    }

    public void setPagerHeight(int height) {
        Log.d(TAG, "setHeightPager = " + height);
        if (height <= -1) return;
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        layoutParams.height = height;
        viewPager.setLayoutParams(layoutParams);
        viewPager.invalidate();
    }

    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    public void hideMenu() {
        menuLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Keyboard side effects go through the CollageView rather than an input held by this fragment.
     */
    @Override
    public void onPageSelected(int position) {
        CollageView collageView = getActivity().findViewById(collageViewId);
        switch (position){
            // Hides the activity's text controls before the keyboard opens; the cast requires a
            // FunctionActivity host.
            case 0:
                ((FunctionActivity)getActivity()).setTextControlsVisible(false);
                collageView.showKeyboard();
                break;
            case 1:
            case 2:
                collageView.hideKeyboard();
                break;
            case 3:
                if (menuCallback != null) menuCallback.onEditRequested();
                break;
        }
        if (position != 3) {
            // True only for pages 1 and 2 when the arguments hold EXPAND_KEY false; for a 2400 px
            // display the height becomes 840 px.
            if (!(position == 0 || getArguments().getBoolean(EXPAND_KEY_NAME, true))) {
                DisplayMetrics display = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(display);
                setPagerHeight((int) (display.heightPixels * 3.5f / 10f));
            }
            // Runs for pages 0 to 2 after any 35% height, so a measured keyboard height replaces
            // it; while keyboardHeight is -1 the earlier height stays.
            setPagerHeight(keyboardHeight);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Same sizing as onPageSelected, but tab 3 does nothing and onEditRequested is not called.
     */
    @Override
    public void onTabSelected(int position) {
        CollageView collageView = getActivity().findViewById(collageViewId);
        switch (position){
            case 0:
                ((FunctionActivity)getActivity()).setTextControlsVisible(false);
                collageView.showKeyboard();
                break;
            case 1:
            case 2:
                collageView.hideKeyboard();
                break;
            case 3:
                break;
        }
        if (position != 3) {
            if (!(position == 0 || getArguments().getBoolean(EXPAND_KEY_NAME, true))) {
                DisplayMetrics display = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(display);
                setPagerHeight((int) (display.heightPixels * 3.5f / 10f));
            }
            setPagerHeight(keyboardHeight);
        }
    }

    @Override
    public void onGlobalLayout() {
        // dif is the rise of the visible bottom since the last pass, minus the navigation bar
        // height.
        int dif = visibleFrame.bottom;
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        dif -= visibleFrame.bottom;
        dif -= ((FunctionActivity)getActivity()).getNavigationBarHeight();

        // For example, with the bottom moving from 2280 to 1380 and a 120 px bar, dif = 900 - 120
        // = 780; above 150 dp this becomes keyboardHeight and the pager height.
        if (dif > DisplayUtils.dpToPx(getActivity(), 150)) {
            // keyboard probably just became visible
            keyboardHeight = dif;
            setPagerHeight(dif);
            // Records that a keyboard was seen, for the EXPAND_KEY checks in initViews and the
            // page handlers.
            getArguments().putBoolean(EXPAND_KEY_NAME, true);
        } else if (keyboardHeight != 0 && Math.abs(dif + ((FunctionActivity)getActivity()).getNavigationBarHeight()) == keyboardHeight + ((FunctionActivity)getActivity()).getNavigationBarHeight() && getCurrentPage() == 0){
            ((CollageView) getActivity().findViewById(collageViewId)).onKeyboardHidden();
            // Reached when, on page 0, the bottom drops back by keyboardHeight plus the bar.
            // Continuing the example, 1380 to 2280 gives dif = -1020, and |-1020 + 120| = 900 =
            // 780 + 120. The CollageView has just been told its keyboard closed.
            setPagerHeight(0);
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // rootView is assigned in onResume, so this relies on onResume having run first.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onResume() {
        // Adds the listener after super.onResume; rootView is the activity content view, stored so
        // onPause removes the same listener.
        super.onResume();
        rootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_text, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Runs after initViews, because it needs the tabs and pager found there.
        hidePager();
    }
}
