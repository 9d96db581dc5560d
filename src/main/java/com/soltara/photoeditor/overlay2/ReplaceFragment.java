/*
 * Offers two buttons, background and foreground, that close this fragment and report the choice to
 * a ReplaceListener. The listener is set through setListener and read at click time, so it can be
 * set or changed any time before a click.
 */
package com.soltara.photoeditor.overlay2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.fragment.BaseFragment;

public class ReplaceFragment extends BaseFragment implements View.OnClickListener {
    private ReplaceListener listener;

    /**
     * Runs from onViewCreated, once the inflated layout exists.
     */
    private void initButtons() {
        findView(R.id.btn_back_round).setOnClickListener(this);
        findView(R.id.btn_force_ground).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Does nothing once the fragment is detached from its activity.
        if (getActivity() != null) getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_replace, viewGroup, false);
    }

    @Override
    public void onClick(View v) {
        // The back stack is popped before the listener on every click, including ids with no case
        // below.
        if (getActivity() != null) getActivity().getSupportFragmentManager().popBackStack();
        switch (v.getId()) {
            case R.id.btn_back_round:
                // The listener is optional. With none set, a click only pops the back stack.
                if (listener != null) listener.onBackgroundClicked();
                break;
            case R.id.btn_force_ground:
                // Same as the background case: the listener is optional and the pop has already
                // happened above.
                if (listener != null) listener.onForegroundClicked();
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initButtons();
    }

    /**
     * Not part of the arguments bundle; the listener lives only in this field.
     */
    public void setListener(ReplaceListener listener) {
        this.listener = listener;
    }

    public interface ReplaceListener {
        void onBackgroundClicked();

        void onForegroundClicked();
    }
}
