// Stand-in for MaterialTabs (io.karim, not served): a row of tabs for a ViewPager. A tab is the
// adapter's custom view when it provides one, else the page title; a tap selects the page and
// tells the listener.
package io.karim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class MaterialTabs extends LinearLayout {

    public interface CustomTabProvider {
        View getCustomTabView(ViewGroup parent, int position);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    private ViewPager viewPager;
    private OnTabSelectedListener tabSelectedListener;

    public MaterialTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Unlike the MaterialTabs library, which draws an indicator under the current tab and follows
     * the pager's swipes, this stub registers no page-change listener and marks no tab; only a tap
     * here moves the pager.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        notifyDataSetChanged();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        tabSelectedListener = listener;
    }

    public void notifyDataSetChanged() {
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            if (adapter instanceof CustomTabProvider) {
                tab = ((CustomTabProvider) adapter).getCustomTabView(this, i);
            } else {
                TextView title = new TextView(getContext());
                title.setText(adapter.getPageTitle(i));
                tab = title;
            }
            final int position = i;
            tab.setOnClickListener(v -> {
                viewPager.setCurrentItem(position);
                if (tabSelectedListener != null) {
                    tabSelectedListener.onTabSelected(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }
}
