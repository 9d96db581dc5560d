/*
 * Runs the three-page text editing panel of the collage screen and keeps its pager sized to the
 * soft keyboard. While resumed, it watches global layout changes of the activity's content view
 * and measures how far the visible frame's bottom edge moved. A large shrink is taken as the
 * keyboard opening: that height is remembered, saved through CollageConfig, reported and applied
 * to the pager. TextCollageAdapter builds the keyboard, font and setting pages and forwards their
 * callbacks to TextCollageListener. It keeps text size and padding in fields, so rebuilt pages
 * start from the latest values.
 */
package com.soltara.photoeditor.collage;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.e.helper.CollageConfig;
import com.soltara.photoeditor.helpers.KeyboardUtil;
import com.soltara.photoeditor.custom.viewpager.CustomViewPager;
import com.soltara.gallery.util.DisplayUtils;

import io.karim.MaterialTabs;

public class TextCollageFragment extends Fragment implements
        ViewTreeObserver.OnGlobalLayoutListener {

    private View parentView;
    private View hideLayout;
    private MaterialTabs tabs;
    private CustomViewPager viewPager;

    private TextCollageAdapter adapter;
    /**
     * Tab icons in TAB_ order; the array length also sets the page count to 3.
     */
    private final int tabIcons[] = {
            R.drawable.btn_tab_keyboard,
            R.drawable.btn_tab_font,
            R.drawable.btn_tab_setting
    };

    /**
     * The activity's content view, looked up in onResume; the layout listener is added to and
     * removed from this one view.
     */
    private View contentView;

    /**
     * Remembered keyboard height in pixels. The default -1 means not measured yet, and
     * setEditorHeight skips it. newInstance may seed it.
     */
    private int keyboardHeight = -1;
    /**
     * Keeps the last visible display frame, so each layout pass can compare the new bottom edge
     * with the previous one.
     */
    private Rect visibleFrame = new Rect();

    public static final int TAB_KEYBOARD = 0;
    public static final int TAB_FONT = 1;
    public static final int TAB_SETTING = 2;
    private int initialTab = 0;

    private TextCollageListener listener = null;
    private EditText editText;
    private int textSize;
    private int textPadding;
    private Typeface typeface;

    /**
     * Any height of -1 or less is ignored, so the default -1 leaves the pager's layout height
     * untouched; 0 and positive values are applied as pixels.
     */
    public void setEditorHeight(int newHeight) {
        if (newHeight <= -1) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        layoutParams.height = newHeight;
        viewPager.setLayoutParams(layoutParams);
        viewPager.invalidate();
    }

    @Override
    public void onGlobalLayout() {
        // Captures the previous bottom before getWindowVisibleDisplayFrame overwrites
        // visibleFrame. On the first pass that bottom is still 0, so the change comes out as minus
        // the full visible height.
        int lastBottom = visibleFrame.bottom;
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);

        int newBottom = visibleFrame.bottom;

        // The local keyboardHeight is the change in the bottom edge, positive when the frame
        // shrank; the field of the same name is the remembered height. Example: a bottom moving
        // from 2000 to 1200 gives 800, and moving back gives -800.
        int keyboardHeight = lastBottom - newBottom;
        // With a remembered height of 800, any change smaller than 800 in size, such as 0 on an
        // unrelated layout pass, just reapplies 800 and stops.
        if (this.keyboardHeight > 0
                && Math.abs(keyboardHeight) < this.keyboardHeight) {
            setEditorHeight(this.keyboardHeight);
            return;
        }
        // A shrink of more than 150 dp counts as the keyboard opening; 800 px qualifies wherever
        // 150 dp is less than 800 px. The height is then stored, saved, reported and applied, in
        // that order.
        if (keyboardHeight > DisplayUtils.dpToPx(getActivity(), 150)) {
            // Keyboard open
            this.keyboardHeight = keyboardHeight;
            CollageConfig.saveKeyboardHeight(getActivity(), this.keyboardHeight);
            if (listener != null) {
                listener.onKeyboardHeightChanged(this.keyboardHeight);
            }
            setEditorHeight(this.keyboardHeight);
        } else {
            // A change exactly equal to the remembered height, such as -800 after 800 was stored,
            // is the keyboard closing. On the keyboard page, that closes the panel through the
            // activity's back handling.
            if (this.keyboardHeight != 0
                    && Math.abs(keyboardHeight) == this.keyboardHeight) {
                if (viewPager.getCurrentItem() == TAB_KEYBOARD) {
                    getActivity().onBackPressed();
                }
            }
        }
    }

    /**
     * Removes the listener that onResume() added. It relies on contentView having been set there.
     */
    @Override
    public void onPause() {
        super.onPause();
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(
                this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The lookup and registration happen on every resume, and onPause undoes them, so layout
        // changes are measured only while the fragment is resumed.
        contentView = getActivity().getWindow().getDecorView().findViewById(
                android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void bindViews(View view) {
        parentView = view.findViewById(R.id.parentTextCollageView);
        hideLayout = view.findViewById(R.id.layoutHideTextCollage);
        tabs = (MaterialTabs) view.findViewById(R.id.tabTextCollage);
        viewPager = (CustomViewPager) view.findViewById(R.id.viewPagerTextCollage);
        adapter = new TextCollageAdapter(this.getChildFragmentManager());
        viewPager.setAdapter(adapter);

        tabs.setViewPager(viewPager);
        viewPager.setCurrentItem(initialTab);
        viewPager.setPagingEnabled(true);
        // Starting on the keyboard page shows the keyboard, and its measured height sizes the
        // pager later. Any other starting page sizes the pager now, from the height known so far.
        if (initialTab == TAB_KEYBOARD) {
            KeyboardUtil.showSoftKeyboard(getActivity(), editText);
        } else {
            setEditorHeight(keyboardHeight);
        }
        // Listener
        hideLayout.setOnClickListener(view1 -> {
            getActivity().onBackPressed();
        });
        // Swipes apply one rule: the keyboard page shows the soft keyboard, the font and setting
        // pages hide it, and every case keeps the pager at the remembered keyboard height.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case TAB_KEYBOARD: {
                        KeyboardUtil.showSoftKeyboard(getActivity(), editText);
                        setEditorHeight(keyboardHeight);
                        break;
                    }
                    case TAB_FONT:
                    case TAB_SETTING: {
                        KeyboardUtil.hideSoftKeyboardFrom(getActivity(), editText);
                        setEditorHeight(keyboardHeight);
                        break;
                    }
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Applies the same rule as onPageSelected when a tab is tapped.
        tabs.setOnTabSelectedListener(position -> {
            switch (position) {
                case TAB_KEYBOARD: {
                    KeyboardUtil.showSoftKeyboard(getActivity(), editText);
                    setEditorHeight(keyboardHeight);
                    break;
                }
                case TAB_FONT:
                case TAB_SETTING: {
                    KeyboardUtil.hideSoftKeyboardFrom(getActivity(), editText);
                    setEditorHeight(keyboardHeight);
                    break;
                }
                default:
                    break;
            }
        });
    }

    /**
     * Keeps the values for pages built later. It also pushes them to the first TextSettingFragment
     * child that is visible, if there is one.
     */
    public void setTextSizeAndPadding(int textSize, int textPadding) {
        this.textSize = textSize;
        this.textPadding = textPadding;
        // Searches the child fragment manager's current fragments, skipping null entries.
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child != null
                    && child.isVisible()
                    && child instanceof TextSettingFragment) {
                ((TextSettingFragment) child).setValues(textSize, textPadding);
                break;
            }
        }
    }

    /**
     * Stores every value in fields that bindViews and getItem read later; the EditText is the
     * caller's own view, used only to show or hide the keyboard.
     */
    public static TextCollageFragment newInstance(int initialTab,
                                                      int keyboardHeight,
                                                      EditText editText,
                                                      int textSize,
                                                      int textPadding,
                                                      Typeface typeface) {
        TextCollageFragment fragment = new TextCollageFragment();
        fragment.setArguments(new Bundle());
        fragment.editText = editText;
        fragment.textSize = textSize;
        fragment.textPadding = textPadding;
        fragment.keyboardHeight = keyboardHeight;
        fragment.initialTab = initialTab;
        fragment.typeface = typeface;
        return fragment;
    }

    /**
     * Keeps the typeface for pages built later. It also pushes it to the first FontFragment child
     * that is visible.
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child != null
                    && child.isVisible()
                    && child instanceof FontFragment) {
                ((FontFragment) child).setTypeface(typeface);
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_collage, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }


    /**
     * Builds the pages and also acts as their listener. getPageTitle returns null because
     * MaterialTabs draws each tab from getCustomTabView.
     */
    private class TextCollageAdapter extends FragmentPagerAdapter implements MaterialTabs.CustomTabProvider, FontFragment.OnFontSelectListener, TextSettingFragment.OnTextSettingListener {

        TextCollageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabIcons.length;
        }

        @Override
        public Fragment getItem(int position) {
            // The keyboard page is a plain TextKeyboardFragment with no listener. The font and
            // setting pages get this adapter as listener and start from the current typeface, text
            // size and padding fields.
            Fragment fragment = null;
            switch (position) {
                case TAB_KEYBOARD: {
                    fragment = new TextKeyboardFragment();
                    break;
                }
                case TAB_FONT: {
                    fragment = FontFragment.newInstance(typeface).setOnFontSelectListener(this);
                    break;
                }
                case TAB_SETTING: {
                    fragment = TextSettingFragment.newInstance(textSize, textPadding).setListener(this);
                    break;
                }
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        @Override
        public View getCustomTabView(ViewGroup container, int position) {
            // Each tab is an inflated image_tab layout whose image shows the icon at the same
            // position in tabIcons.
            View view = View.inflate(container.getContext(), R.layout.image_tab, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            imageView.setImageResource(tabIcons[position]);
            return view;
        }

        @Override
        public void onPatternSelected(String path) {
            if (listener != null) {
                listener.onTextPatternSelected(path);
            }
        }

        @Override
        public void onColorSelected(int color) {
            if (listener != null) {
                listener.onTextColorChanged(color);
            }
        }

        /**
         * Padding and size are stored after forwarding, so a rebuilt setting page starts from the
         * latest values; font, color and pattern choices are only forwarded.
         */
        @Override
        public void onPaddingChanged(int padding) {
            if (listener != null) {
                listener.onTextPaddingChanged(padding);
            }
            textPadding = padding;
        }

        @Override
        public void onFontSelected(Typeface typeface) {
            if (listener != null) {
                listener.onTypefaceChanged(typeface);
            }
        }

        @Override
        public void onTextSizeChanged(int size) {
            if (listener != null) {
                listener.onTextSizeChanged(size);
            }
            textSize = size;
        }
    }

    /**
     * Chainable setter. Without a listener, page callbacks are dropped apart from the size and
     * padding bookkeeping, and a measured keyboard height is still saved.
     */
    public TextCollageFragment setListener(TextCollageListener listener) {
        this.listener = listener;
        return this;
    }

    public interface TextCollageListener {
        void onKeyboardHeightChanged(int newHeight);

        void onTypefaceChanged(Typeface typeface);

        void onTextPatternSelected(String path);

        void onTextSizeChanged(int textSize);

        void onTextColorChanged(int color);

        void onTextPaddingChanged(int padding);
    }
}
