package com.soltara.photoeditor.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.fragment.BaseFragment;
import com.soltara.photoeditor.fragment.SettingFragment;

/**
 * Hosts the screen that MainActivity asks for with the "0x00" value, full screen in content_main,
 * with the banner container below it.
 */
public class FunctionActivity extends BaseActivity {
    public static final String EXTRA_FUNCTION = "0x00";
    public static final int FUNCTION_SETTING = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function);
        if (savedInstanceState != null) {
            return;
        }
        int function = getIntent().getIntExtra(EXTRA_FUNCTION, 0);
        if (function == FUNCTION_SETTING) {
            showFragment(new SettingFragment());
        } else {
            finish();
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_main, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.content_main);
        if (top instanceof BaseFragment) {
            ((BaseFragment) top).onBackPressed();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    /** Hides the bottom banner while a keyboard or an item editor is up, and shows it again after. */
    public void setBannerVisible(boolean visible) {
        findViewById(R.id.function_banner).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setStickerControlsVisible(boolean visible) {
        setBannerVisible(visible);
    }

    public void setTextControlsVisible(boolean visible) {
        setBannerVisible(visible);
    }

    public void setInteractionEnabled(boolean enabled) {
        setBannerVisible(enabled);
    }

    public void setControlsEnabled(boolean enabled) {
        setBannerVisible(enabled);
    }

    public int getNavigationBarHeight() {
        int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public void setStatusBarColor(int colorRes) {
        setStatusBarColorRes(colorRes);
    }
}
