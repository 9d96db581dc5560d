/*
 * Base for the text-tool fragments: back presses do nothing, and it holds a TextFragmentListener
 * field that starts null.
 */
package com.soltara.photoeditor.text;

import com.soltara.photoeditor.fragment.BaseFragment;

public class BaseTextFragment extends BaseFragment {
    public interface TextFragmentListener {
        void onExpand();
        void onPageSelected(int position);
        void onCollapse();
        void onClose();
    }

    @Override
    public void onBackPressed() {

    }

    protected TextFragmentListener listener = null;
}
