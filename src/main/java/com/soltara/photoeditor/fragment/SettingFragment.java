/*
 * Settings screen that shows the save folder path and handles buttons for feedback, sharing the
 * app, showing the version, showing the save path and going back. onViewCreated calls setupViews,
 * which fills the path text from the static MainActivity.saveFolderPath. setupViews then registers
 * this fragment as the click listener for every button, so each tap ends up in the switch in
 * onClick.
 */
package com.soltara.photoeditor.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.MainActivity;
import com.soltara.photoeditor.helpers.ShareUtils;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    private TextView mTxtPath;


    /**
     * Reads MainActivity.saveFolderPath once, so a later change is not shown until the view is
     * created again.
     */
    private void initPathText() {
        mTxtPath = (TextView) findView(R.id.txt_path);
        mTxtPath.setText(MainActivity.saveFolderPath);
    }

    /**
     * findView is the base class lookup. It must run after the view exists, which onViewCreated
     * guarantees.
     */
    private void bindClickListeners() {
        findView(R.id.btn_back).setOnClickListener(this);
        findView(R.id.btn_share).setOnClickListener(this);
        findView(R.id.btn_feedback).setOnClickListener(this);
        findView(R.id.btn_version).setOnClickListener(this);
        findView(R.id.btn_save_path).setOnClickListener(this);

    }

    private void setupViews() {
        initPathText();
        bindClickListeners();
    }

    /**
     * Back finishes getActivity() rather than popping a fragment.
     */
    @Override
    public void onBackPressed() {
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_feedback: {
                ShareUtils.sendFeedbackEmail(
                        getContext(),
                        getResources().getString(R.string.app_name),
                        getResources().getString(R.string.bsoft_email));
                break;
            }
            case R.id.btn_share: {
                ShareUtils.shareAppLink(getContext(),
                        getResources().getString(R.string.app_name));
                break;
            }
            case R.id.btn_version: {
                // The text is the version label followed by a space and the package's versionName.
                // If the package lookup throws, the dialog shows the label alone.
                String versionText = getContext().getString(R.string.photo_editor_version);
                try {
                    versionText = versionText + " " +
                            getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // No buttons are set, so the dialog only has a title and a message and closes by
                // back or an outside touch.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyDialogThemeWhite);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage(versionText);
                builder.show();
                break;
            }
            case R.id.btn_save_path: {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyDialogThemeWhite);
                builder.setTitle(getResources().getString(R.string.save_path));
                // Shows the same static path as the header text, read again at click time.
                builder.setMessage(MainActivity.saveFolderPath);
                builder.show();
                break;
            }
            case R.id.btn_back:
                // The back button reuses onBackPressed, so it also finishes the activity.
                onBackPressed();
                break;
            default:

                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }
}
