/*
 * Base class for the editor's fragments. It holds shared helpers for themed two-button alert
 * dialogs, for the status bar color and its light-icon flag, and for finding views in the
 * fragment's root view. onCreate turns on options-menu callbacks and stores the result of starting
 * an interstitial load in a protected field that subclasses can use. The last dialog shown is kept
 * so that onStop can dismiss it when the fragment stops. Subclasses must supply their own back
 * handling.
 */
package com.soltara.photoeditor.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.soltara.photoeditor.helpers.InterstitialAdLoader;

public abstract class BaseFragment extends Fragment {

    protected InterstitialAdLoader interstitialAdLoader;
    private AlertDialog dialog;

    /**
     * Searches the fragment's root view, so it works only once onCreateView has returned a view,
     * from onViewCreated until the view is destroyed. Before then getView() is null.
     */
    protected View findView(int id){
        return getView().findViewById(id);
    }

    protected void showBlackDialog(@Nullable String title, @Nullable String content, @Nullable DialogInterface.OnClickListener positive, @NonNull String textPositive,
                                   @Nullable DialogInterface.OnClickListener negative, @NonNull String textNegative) {
        // With no attached activity there is no context for the builder, so nothing is shown and
        // the stored dialog stays as it was.
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), com.PsPhotoeditor.andriod.R.style.MyDialogThemeBlack);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton(textPositive, positive);
        builder.setNegativeButton(textNegative, negative);
        // Only the latest dialog is kept, so onStop can dismiss just that one. An earlier dialog built
        // here is no longer referenced.
        dialog = builder.show();
    }

    /**
     * Same as showBlackDialog but with the white theme. The dialog it shows also replaces the one
     * that onStop will dismiss.
     */
    protected void showWhiteDialog(@Nullable String title, @Nullable String content, @Nullable DialogInterface.OnClickListener positive, @NonNull String textPositive,
                                   @Nullable DialogInterface.OnClickListener negative, @NonNull String textNegative) {
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), com.PsPhotoeditor.andriod.R.style.MyDialogThemeWhite);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton(textPositive, positive);
        builder.setNegativeButton(textNegative, negative);
        dialog = builder.show();
    }

    protected void setLightStatusBar(Activity activity) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // The current flags are read and the light bit is ORed in, so the other system UI
            // flags stay as they are. Below API 23 the method does nothing.
            int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A new loader is built each time the fragment is created. The field holds whatever
        // loadInterstitial returns.
        interstitialAdLoader= new InterstitialAdLoader().loadInterstitial(getContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        // The stored reference is not cleared, so a later stop checks isShowing again on the same
        // dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected void setStatusBarColor(int colorRes, Activity activity) {
        // From API 23 the theme-aware getColor is used. On API 21–22 the older getColor(int) is
        // used. Below 21 the status bar color is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().setStatusBarColor(getResources().getColor(colorRes,activity.getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(getResources().getColor(colorRes));
        }
    }

    // Clears the light status bar flag
    protected void clearLightStatusBar(Activity activity) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
            // ANDing with the complement removes only the light bit.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    public abstract void onBackPressed();
}
