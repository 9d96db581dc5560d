/*
 * Hosts a four-page tabbed editor for the collage border, background, outer frame and aspect
 * ratio, and routes every page's changes into one BorderListener. newInstance stores the starting
 * tab and values in fields. onViewCreated builds BorderPagerAdapter, which creates each page from
 * those values and registers itself as that page's listener. Each page callback passes through the
 * adapter. The adapter writes margin and corner progress back into this fragment's fields, then
 * forwards the event to the listener given to setListener, if any. The hide button hands control
 * to the activity's back handling.
 */
package com.soltara.photoeditor.collage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.custom.viewpager.CustomViewPager;
import com.google.android.material.tabs.TabLayout;

public class BorderFragment extends Fragment {

    private ImageView hideButton;

    private TabLayout tabLayout;

    private CustomViewPager viewPager;

    /**
     * Page positions. They must follow the order of the titles array in BorderPagerAdapter,
     * because getItem switches on these values and getPageTitle indexes titles by the same
     * position.
     */
    public static final int TAB_BORDER = 0;
    public static final int TAB_BACKGROUND = 1;
    public static final int TAB_OUTER = 2;
    public static final int TAB_RATIO = 3;
    /**
     * Page shown first; onViewCreated passes it to setCurrentItem.
     */
    private int selectedTab = 0;
    private BorderListener listener = null;
    private BorderPagerAdapter pagerAdapter;
    /**
     * Latest margin and corner positions. The adapter overwrites them on each change, so a page
     * rebuilt by getItem starts from the current values, not from those given to newInstance.
     */
    private int marginProgress = 0;
    private int cornerProgress = 0;
    /**
     * Starting values for the background, outer and ratio pages. No callback updates them, so a
     * rebuilt page starts from the value passed to newInstance.
     */
    private int backgroundValue;
    private int outerValue;
    private int ratioValue;

    /**
     * Values go straight into fields before any view exists; onViewCreated and getItem read them
     * later.
     */
    public static BorderFragment newInstance(final int selectedTab,
                                                 final int marginProgress,
                                                 final int cornerProgress,
                                                 final int backgroundValue,
                                                 final int outerValue,
                                                 final int ratioValue) {
        BorderFragment fragment = new BorderFragment();
        fragment.setArguments(new Bundle());
        fragment.selectedTab = selectedTab;
        fragment.marginProgress = marginProgress;
        fragment.cornerProgress = cornerProgress;
        fragment.backgroundValue = backgroundValue;
        fragment.outerValue = outerValue;
        fragment.ratioValue = ratioValue;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_border, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideButton = (ImageView) view.findViewById(R.id.imgHideBorder);
        tabLayout = (TabLayout) view.findViewById(R.id.tabBorder);
        viewPager = (CustomViewPager) view.findViewById(R.id.viewPagerBorder);
        // Pages are created through the child fragment manager, so they belong to this fragment
        // rather than to the activity.
        pagerAdapter = new BorderPagerAdapter(this.getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Builds one tab per page, labelled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        // With four pages, a limit of 4 covers all three neighbours of any page, so all four pages
        // are kept alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(selectedTab);
        viewPager.setPagingEnabled(true);
        // Listener
        hideButton.setOnClickListener(view1 -> {
            getActivity().onBackPressed();
        });
    }

    /**
     * Serves as the page source and as the single listener of all four pages, turning each page
     * callback into the matching BorderListener method.
     */
    public class BorderPagerAdapter extends FragmentPagerAdapter implements BorderFragment2.BorderListener, BackgroundFragment.BackgroundListener, OuterFragment.OuterListener, RatioFragment.RatioListener {

        /**
         * Resolved when the adapter is built in onViewCreated, so the fragment must be attached to
         * an activity by then. The array length also fixes getCount at 4.
         */
        private String[] titles = {
                getActivity().getString(R.string.border),
                getActivity().getString(R.string.bg),
                getActivity().getString(R.string.outer),
                getActivity().getString(R.string.ratio)
        };

        public BorderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A position outside 0 to 3 falls through to default and yields null; getCount keeps
            // the pager from asking for one.
            Fragment fragment = null;
            switch (position) {
                case TAB_BORDER:
                    fragment = BorderFragment2.newInstance(marginProgress, cornerProgress).setListener(this);
                    break;
                case TAB_BACKGROUND:
                    fragment = BackgroundFragment.newInstance(backgroundValue).setListener(this);
                    break;
                case TAB_OUTER:
                    fragment = OuterFragment.newInstance(outerValue).setListener(this);
                    break;
                case TAB_RATIO:
                    fragment = RatioFragment.newInstance(ratioValue).setListener(this);
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public void onMarginChanged(int margin, int value, int min, int max) {
            // Stored before forwarding, so a later rebuild of the border page restores this
            // margin.
            marginProgress = margin;
            if (listener != null) {
                listener.onMarginChanged(margin, value, min, max);
            }
        }

        /**
         * Only the first value is kept as cornerProgress. It is reported to the listener's
         * onRoundCornerChanged.
         */
        @Override
        public void onRoundCornerChanged(int corner, int value, int min, int max) {
            cornerProgress = corner;
            if (listener != null) {
                listener.onRoundCornerChanged(corner, value, min, max);
            }
        }

        /**
         * The two color callbacks are told apart by name only: onColorChanged goes to the outer
         * color and onColorChanged2 to the background color.
         */
        @Override
        public void onColorChanged(int color) {
            if (listener != null) {
                listener.onOuterColorChanged(color);
            }
        }

        @Override
        public void onColorChanged2(int color) {
            if (listener != null) {
                listener.onBackgroundColorChanged(color);
            }
        }

        /**
         * onPatternSelected2 carries the background pattern, while onPatternSelected below carries
         * the outer one.
         */
        @Override
        public void onPatternSelected2(String content) {
            if (listener != null) {
                listener.onBackgroundPatternSelected(content);
            }
        }

        /**
         * index and ratio are passed to onRatioSelected unchanged.
         */
        @Override
        public void onRatioSelected(int index, float ratio) {
            if (listener != null) {
                listener.onRatioSelected(index, ratio);
            }
        }

        @Override
        public void onPatternSelected(String content) {
            if (listener != null) {
                listener.onOuterPatternSelected(content);
            }
        }
    }

    /**
     * Returns this so the call can be chained onto newInstance. With no listener set, every
     * callback is dropped once margin and corner have been recorded.
     */
    public BorderFragment setListener(BorderListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Receives every change made on any of the four pages, already sorted by the area it affects.
     */
    public interface BorderListener {

        void onOuterColorChanged(int color);

        void onOuterPatternSelected(String content);

        void onRoundCornerChanged(int corner, int value, int min, int max);

        void onBackgroundPatternSelected(String content);

        void onRatioSelected(int index, float ratio);

        void onMarginChanged(int margin, int value, int min, int max);

        void onBackgroundColorChanged(int color);
    }
}
