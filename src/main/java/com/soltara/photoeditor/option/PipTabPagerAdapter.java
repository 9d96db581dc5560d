/*
 * Supplies the four pages and icon tabs of a text-editing pager that also carries a PIPViewParent.
 * getCount and getCustomTabView both follow the tabIcons array, and getItem builds the fragment
 * for each position: keyboard, font choice, text settings, and a last page whose tab shows the
 * save icon. The constructor's font and style listeners go to the font and settings pages. The
 * settings page also receives the args bundle and the PIP view.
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
import com.soltara.photoeditor.text.KeyboardTextFragment;
import com.soltara.photoeditor.text.TextKeyboardFragment;
import com.soltara.photoeditor.text.TextSettingFragment;
import com.me.hoavt.photo.pip.PIPViewParent;

import io.karim.MaterialTabs;

public class PipTabPagerAdapter extends FragmentPagerAdapter implements MaterialTabs.CustomTabProvider {
    /**
     * Sets the tab order: the icon at index n labels the page built by case n in getItem, so
     * adding or moving a tab means changing both.
     */
    private final int[] tabIcons = new int[]{
            R.drawable.btn_tab_keyboard,
            R.drawable.btn_tab_font,
            R.drawable.btn_tab_setting,
            R.drawable.ic_save
    };
    public PipTabListener pipListener;
    private Bundle args;
    private FontAdapter.FontListener fontListener;
    private TextSettingFragment.Listener styleListener;
    /**
     * Last fragment created by getItem, which may not be the page on screen. FragmentPagerAdapter
     * calls getItem only for positions it has no fragment for yet.
     */
    private BaseTextFragment currentFragment = null;
    private BaseTextFragment.TextFragmentListener optionListener = null;
    private PIPViewParent pipView;

    public PipTabPagerAdapter(PIPViewParent pipView, FragmentManager fm, Bundle args, FontAdapter.FontListener listener, TextSettingFragment.Listener styleListener) {
        super(fm);
        this.args = args;
        this.fontListener = listener;
        this.styleListener = styleListener;
        this.pipView = pipView;
    }

    @Override
    public View getCustomTabView(ViewGroup viewGroup, int position) {
        // Each tab is an image only, chosen by position from tabIcons; a position past the end of
        // the array throws.
        View view = View.inflate(viewGroup.getContext(), R.layout.image_tab, null);
        ((ImageView) view.findViewById(R.id.image)).setImageResource(tabIcons[position]);
        return view;
    }

    @Override
    public int getCount() {
        return tabIcons.length;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                currentFragment = KeyboardTextFragment.newInstance();
                break;
            case 1:
                currentFragment = FontOptionFragment.newInstance(fontListener);
                break;
            case 2:
                currentFragment = TextSettingFragment.newInstance(styleListener);
                // The shared args bundle is attached before the fragment is returned and added,
                // while Fragment still accepts arguments.
                currentFragment.setArguments(args);
                // The field's static type is BaseTextFragment, so the check guards the cast needed
                // to call setPipView.
                if (currentFragment instanceof TextSettingFragment) {
                    ((TextSettingFragment) currentFragment).setPipView(this.pipView);
                }
                break;
            case 3:
                currentFragment = new TextKeyboardFragment();
                break;
        }
        // A position outside 0 to 3 matches no case and returns the fragment built last, or null
        // before any build. getCount keeps the pager within that range.
        return currentFragment;
    }

    /**
     * Replaces the PipTabListener held in the public pipListener field.
     */
    public void setPipListener(PipTabListener pipListener) {
        this.pipListener = pipListener;
    }

    public interface PipTabListener {
        void onPipNameSelected(String pathBg);
    }
}
