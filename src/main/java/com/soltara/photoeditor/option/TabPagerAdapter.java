/*
 * Supplies four pages with icon-only tabs for text editing. tabIcons sets both the tab count and
 * each tab's image, and getItem creates a new fragment for each position. The font page gets the
 * FontListener, and the settings page gets the style listener plus the args bundle passed to the
 * constructor.
 */
package com.soltara.photoeditor.option;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.text.BaseTextFragment;
import com.soltara.photoeditor.text.FontOptionFragment;
import com.soltara.photoeditor.text.TextKeyboardFragment;
import com.soltara.photoeditor.text.TextSettingFragment;

import io.karim.MaterialTabs;

public class TabPagerAdapter extends FragmentPagerAdapter implements MaterialTabs.CustomTabProvider {
    /**
     * The icon at index n labels the page built by case n in getItem, so both must change
     * together.
     */
    private final int[] tabIcons = new int[]{
            R.drawable.btn_tab_keyboard,
            R.drawable.btn_tab_font,
            R.drawable.btn_tab_setting,
            R.drawable.ic_save
    };
    private Bundle args;
    private FontAdapter.FontListener fontListener;
    private TextSettingFragment.Listener styleListener;
    /**
     * Records the fragment getItem created most recently, which is not necessarily the visible
     * page. FragmentPagerAdapter calls getItem only for positions it has not built yet.
     */
    private BaseTextFragment currentFragment = null;
    private BaseTextFragment.TextFragmentListener optionListener = null;

    public TabPagerAdapter(FragmentManager fm, Bundle args, FontAdapter.FontListener listener, TextSettingFragment.Listener styleListener) {
        super(fm);
        this.args = args;
        this.fontListener = listener;
        this.styleListener = styleListener;
    }

    @Override
    public View getCustomTabView(ViewGroup viewGroup, int position) {
        View view = View.inflate(viewGroup.getContext(), R.layout.image_tab, null);
        ((ImageView) view.findViewById(R.id.image)).setImageResource(tabIcons[position]);
        return view;
    }

    @Override
    public int getCount() {
        return tabIcons.length;
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                // Positions 0 and 3 both build a TextKeyboardFragment, each as a separate
                // instance.
                currentFragment = new TextKeyboardFragment();
                break;
            case 1:
                currentFragment = FontOptionFragment.newInstance(fontListener);
                break;
            case 2:
                currentFragment = TextSettingFragment.newInstance(styleListener);
                // Arguments are attached before the fragment is returned to the pager and added.
                currentFragment.setArguments(args);
                break;
            case 3:
                currentFragment = new TextKeyboardFragment();
                break;
        }
        // A position with no case returns the previous fragment, or null if none exists; getCount
        // limits positions to 0 to 3.
        return currentFragment;
    }
}
