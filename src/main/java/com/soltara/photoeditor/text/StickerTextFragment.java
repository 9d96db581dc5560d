/*
 * Bottom panel for editing a text sticker, with a single-line EditText above a tabbed ViewPager of
 * pages built by PipTabPagerAdapter. Every edit to the input goes to a TextInputListener as the
 * full text. Selecting page or tab 0 opens the soft keyboard, and 1 and 2 close it; selecting page
 * 3 closes it and reports onInputHidden. A global-layout listener is added in onResume and removed
 * in onPause. It measures the keyboard from changes in the window's visible bottom, keeps the
 * largest height in preferences and sizes the pager to it, so the pages take the keyboard's place.
 * newInstance passes callbacks and the PIPViewParent as plain fields.
 */
package com.soltara.photoeditor.text;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.PsPhotoeditor.andriod.R;
import com.soltara.gallery.util.DisplayUtils;
import com.soltara.gallery.util.PreferenceUtils;
import com.soltara.photoeditor.activity.FunctionActivity;
import com.soltara.photoeditor.option.FontAdapter;
import com.soltara.photoeditor.option.PipTabPagerAdapter;
import com.soltara.photoeditor.custom.viewpager.CustomViewPager;
import com.soltara.photoeditor.fragment.BaseFragment;
import com.me.hoavt.photo.pip.PIPViewParent;
import com.me.hoavt.photo.pip.sticker.StickerText;

import io.karim.MaterialTabs;

public class StickerTextFragment extends BaseFragment implements MaterialTabs.OnTabSelectedListener,
        ViewTreeObserver.OnGlobalLayoutListener, ViewPager.OnPageChangeListener, PipTabPagerAdapter.PipTabListener {
    public static final String PADDING_TEXT_NAME = "PADDING_TEXT";
    /**
     * Argument key set to true by onGlobalLayout once a keyboard is seen; initViews reads it with
     * default true to decide whether to call the activity's onCollapse.
     */
    public static final String EXPAND_KEY_NAME = "EXPAND_KEY";
    public static final String TEXT_SIZE_NAME = "TEXT_SIZE";
    private static final String TAG = StickerTextFragment.class.getSimpleName();
    /**
     * Activity content view, assigned in onResume; onPause needs it to remove the same layout
     * listener.
     */
    View rootView;

    /**
     * Called by the pager adapter when a name is picked on one of its pages; the name is forwarded
     * as if it had been typed.
     */
    @Override
    public void onPipNameSelected(String text) {
        if (inputListener != null) {
            inputListener.onInputTextChanged(text);
        }
    }

    /**
     * Receives the typed text, and the event that input was dismissed by moving to page 3.
     */
    public interface TextInputListener {
        void onInputTextChanged(String inputText);

        void onInputHidden();
    }

    @Override
    public void onBackPressed() {
    }

    private CustomViewPager viewPager = null;
    private MaterialTabs tabs = null;
    private FontAdapter.FontListener fontListener;
    private TextSettingFragment.Listener styleListener;
    private TextInputListener inputListener;
    /**
     * Visible window frame from the previous layout pass; it starts empty, so the first pass
     * compares against a bottom of 0.
     */
    private Rect visibleFrame = new Rect();
    /**
     * Keyboard height in pixels; -1 means not yet measured, and setPagerHeight ignores any value
     * of -1 or less.
     */
    private int keyboardHeight = -1;
    private EditText textInput;
    private PIPViewParent pipParent;
    /**
     * Set by newInstance; when true, onViewCreated opens the keyboard at once.
     */
    private boolean openKeyboard;

    private void applyTabHeight() {
        // The txt_height preference must hold a numeric string, because parseInt throws on a
        // missing or non-numeric value.
        int height = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("txt_height", null));
        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        tabs.setLayoutParams(tabParams);
    }

    /**
     * Needs getView(), so it runs from onViewCreated, and it needs the listeners newInstance
     * stored, because the adapter receives them here.
     */
    private void initViews() {
        viewPager = getView().findViewById(R.id.view_pager);
        tabs = getView().findViewById(R.id.material_tabs);
        textInput = getView().findViewById(R.id.txt_sticker);
        textInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The visible-password variation with the no-suggestions flag asks the keyboard not to
        // offer completions, while the Done action finishes input.
        textInput.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        addTextWatcher();
        menuLayout = getView().findViewById(R.id.menu_text);
        PipTabPagerAdapter adapter = new PipTabPagerAdapter(pipParent, getChildFragmentManager(), getArguments(), fontListener, styleListener);
        adapter.setPipListener(this);
        viewPager.setAdapter(adapter);
        tabs.setViewPager(viewPager);
        tabs.setOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(this);
        // Keeps up to four pages on each side of the current one alive, so pages 0 to 3 are not
        // destroyed when the user switches between them.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setPagingEnabled(true);
        // The Bundle from newInstance has no EXPAND_KEY, so the default true applies and
        // onCollapse is called unless the key was stored as false.
        if (getActivity() instanceof BaseTextFragment.TextFragmentListener && getArguments() != null && getArguments().getBoolean(EXPAND_KEY_NAME, true)) {
            ((BaseTextFragment.TextFragmentListener) getActivity()).onCollapse();
        }
    }

    private LinearLayout menuLayout;

    /**
     * Focuses the input and toggles the soft keyboard, then hides the activity's sticker controls;
     * the cast requires the host to be a FunctionActivity.
     */
    private void showKeyboard() {
        textInput.requestFocus();
        ((InputMethodManager) getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE)).
                toggleSoftInput(InputMethodManager.SHOW_FORCED,
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
        if (getActivity() == null) return;
        FunctionActivity activity = (FunctionActivity)getActivity();
        activity.setStickerControlsVisible(false);
    }

    /**
     * Callbacks, pipParent and openKeyboard live only on this instance; the arguments Bundle
     * starts empty and onGlobalLayout writes to it later.
     */
    public static StickerTextFragment newInstance(boolean openKeyboard, PIPViewParent pipParent,
                                                  FontAdapter.FontListener itemCallBack, TextSettingFragment.Listener styleCallBack, TextInputListener inputListener) {
        StickerTextFragment fragment = new StickerTextFragment();
        Bundle args = new Bundle();
        fragment.fontListener = itemCallBack;
        fragment.styleListener = styleCallBack;
        fragment.setArguments(args);
        fragment.pipParent = pipParent;
        fragment.openKeyboard = openKeyboard;
        fragment.inputListener = inputListener;
        return fragment;
    }

    /**
     * Height is in pixels; -1 or below (the unmeasured keyboardHeight) leaves the pager unchanged,
     * while 0 collapses it.
     */
    public void setPagerHeight(int height) {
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

    /**
     * Returns early if initViews has not set the input yet; otherwise it drops focus and closes
     * the keyboard for the input's window.
     */
    public void hideKeyboard() {
        if (textInput == null) return;
        textInput.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
    }

    /**
     * Only onTextChanged does anything: it forwards the entire current text on every edit.
     */
    public void addTextWatcher() {
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the whole new text, not just the change; for example, typing "b" after "a"
                // sends "ab".
                if (inputListener != null) {
                    inputListener.onInputTextChanged(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Page 0 sizes the pager to the measured keyboard height, or leaves it unchanged while that is
     * -1. Pages 1 and 2 use the keyboard height too, or 35% of the screen if none was measured.
     * Page 3 returns before any resizing; if inputListener is null it also skips hiding the
     * keyboard.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                showKeyboard();
                break;
            case 1:
            case 2:
                hideKeyboard();
                break;
            case 3:
                if (inputListener != null) {
                    hideKeyboard();
                    inputListener.onInputHidden();
                    return;
                }


        }
        if (position != 3) {
            if (!(position == 0)) {
                if (keyboardHeight <= 0) {
                    DisplayMetrics display = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(display);
                    // For example, a 1920 px tall display gives 1920 * 3.5 / 10 = 672 px.
                    setPagerHeight((int) (display.heightPixels * 3.5f / 10f));
                } else {
                    setPagerHeight(keyboardHeight);
                }
            } else {
                setPagerHeight(keyboardHeight);
            }

        }
    }

    /**
     * Same sizing as onPageSelected, but tab 3 neither hides the keyboard nor notifies the
     * listener.
     */
    @Override
    public void onTabSelected(int position) {
        switch (position) {
            case 0:
                showKeyboard();
                break;
            case 1:
            case 2:
                hideKeyboard();
                break;
            case 3:
                break;
        }
        if (position != 3) {
            if (!(position == 0)) {
                if (keyboardHeight <= 0) {
                    DisplayMetrics display = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(display);
                    setPagerHeight((int) (display.heightPixels * 3.5f / 10f));
                } else {
                    setPagerHeight(keyboardHeight);
                }
            } else {
                setPagerHeight(keyboardHeight);
            }

        }
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard while textInput and its window token still exist, before the base
        // class tears down the views.
        hideKeyboard();
        super.onDestroyView();
    }

    /**
     * Runs on every layout of the activity content and tells keyboard opening from closing by how
     * far the visible bottom moved.
     */
    @Override
    public void onGlobalLayout() {
        // Holds the previous bottom, so after the frame is refreshed dif becomes old bottom minus
        // new bottom, which is positive when the visible area shrinks.
        int dif = visibleFrame.bottom;
        if (getActivity() == null) return;
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        dif -= visibleFrame.bottom;
        // For example, if the bottom moves from 1800 to 1000, dif is 800; that counts as an
        // opening when 800 px is more than 150 dp at this density.
        if (dif > DisplayUtils.dpToPx(getActivity(), 150)) {
            // keyboard probably just became visible
            if (dif < PreferenceUtils.getInt(getContext(), "KEY_HEIGHT_KEYBOARD")) keyboardHeight = PreferenceUtils.getInt(getContext(), "KEY_HEIGHT_KEYBOARD");
            else {
                // dif is at least the stored height here, so KEY_HEIGHT_KEYBOARD always keeps the
                // largest opening seen so far.
                keyboardHeight = dif;
                PreferenceUtils.putInt(getContext(), "KEY_HEIGHT_KEYBOARD", dif);
            }
            setPagerHeight(keyboardHeight);
            // Records that a keyboard was seen; initViews reads this key the next time it runs
            // with these arguments.
            getArguments().putBoolean(EXPAND_KEY_NAME, true);
        } else if (keyboardHeight != 0 && Math.abs(dif) == keyboardHeight && getCurrentPage() == 0) {
            setPagerHeight(0);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Removes the listener added in onResume, so layouts after the pause are not measured.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onResume() {

        // The listener is registered before super.onResume, unlike in TextMenuFragment. onPause
        // needs the rootView set here.
        rootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        super.onResume();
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
        applyTabHeight();
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        // Starts the pager at 1 px, nearly hidden, until a page change or the keyboard measurement
        // gives it a real height.
        layoutParams.height = 1;
        viewPager.setLayoutParams(layoutParams);
        // Loads the current sticker into the style page and the input as soon as the adapter
        // exists.
        setSticker(pipParent);
        if (openKeyboard) {
            showKeyboard();
        }
    }

    /**
     * Passes the sticker parent to the page at index 2, then copies the current sticker's text
     * into the input with the cursor at the end. Empty text leaves the input untouched, and the
     * text "Enter text" clears it. setText also fires the text watcher, so inputListener receives
     * the loaded text.
     */
    public void setSticker(PIPViewParent pipParent) {
        // instantiateItem returns the page already held by the adapter or creates it; the cast
        // requires position 2 to be a TextSettingFragment.
        TextSettingFragment fragment = (TextSettingFragment) viewPager.getAdapter().instantiateItem(viewPager, 2);
        fragment.onStickerSelected(pipParent);

        if (pipParent != null && textInput != null) {
            StickerText sticker = (StickerText) pipParent.getCurrentSticker();
            if (sticker == null) return;
            if (sticker.getText().length() != 0) {
                if (sticker.getText().equals("Enter text")) {
                    textInput.setText("");
                } else {
                    textInput.setText(sticker.getText());
                    textInput.setSelection(textInput.getText().length());
                }
            }
        }
    }
}
