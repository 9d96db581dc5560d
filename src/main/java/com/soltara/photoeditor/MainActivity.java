/*
 * Home screen of the app: onCreate builds the layout, starts Analytics with the full-screen ad
 * unit, wires the buttons, makes the save folder, loads a native banner and prepares the exit
 * dialog. Each feature button opens FunctionActivity and passes an integer under the extra key
 * "0x00". Some buttons also ask Analytics for a full-screen ad. Back never closes the screen
 * directly; it goes through the exit dialog, whose confirm callback calls finish(). onDestroy
 * releases Analytics and clears the shared NativeAdManager.
 */
package com.soltara.photoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.PsPhotoeditor.andriod.R;
import com.bsoft.core.Analytics;
import com.bsoft.core.CrossPromoDialogFragment;
import com.bsoft.core.ExitDialog;
import com.bsoft.core.NativeAdBanner;
import com.bsoft.core.NativeAdManager;
import com.soltara.photoeditor.activity.BaseActivity;
import com.soltara.photoeditor.activity.FunctionActivity;
import com.soltara.photoeditor.helpers.AdManager;

import java.io.File;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    public static int lastSelected = 0xffffffff;
    private static final int REQUEST_CODE2 = 101;
    public final static int MAX_ITEMS = 30;
    /**
     * Built once when the class loads: the public Pictures directory, then AdManager.FOLDER_NAME.
     * It is public and static, so other screens can read the same path.
     */
    public static String saveFolderPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + AdManager.FOLDER_NAME;
    private ImageView showImageView;
    private ExitDialog exitDialog;

    /**
     * The callback passed to the builder is the only path that finishes this activity, because
     * onBackPressed does not call super.
     */
    private void initExitDialog() {
        exitDialog = new ExitDialog.Builder(this, getString(R.string.admob_native_ad), () -> finish())
                .setCancelable(false)
                .setFullScreen(false)
                .build();
    }

    /**
     * mkdirs creates any missing parent directories and returns false when the folder already
     * exists. The result is not checked, so calling this on every onCreate is harmless.
     */
    private void createSaveFolder() {
        File f = new File(saveFolderPath);
        f.mkdirs();
    }

    /**
     * The banner is built into the home_adView container with the layout_native_ads layout and the
     * native ad unit, then load() is called straight away.
     */
    private void loadBannerAd() {
        FrameLayout adContainer = findViewById(R.id.home_adView);
        NativeAdBanner.Builder builder = new NativeAdBanner.Builder(this);
        NativeAdBanner bannerAd = builder.setContainer(adContainer).setLayoutId(R.layout.layout_native_ads).setAdUnitId(getString(R.string.admob_native_ad)).build();
        bannerAd.load();
    }

    /**
     * Every button, including the glitch layout and settings, shares the single onClick below,
     * which picks the action by view id.
     */
    private void bindButtons() {
        showImageView = findViewById(R.id.img_show);
        findViewById(R.id.btn_blender).setOnClickListener(this);
        findViewById(R.id.btn_pip).setOnClickListener(this);
        findViewById(R.id.btn_collage).setOnClickListener(this);
        findViewById(R.id.btn_mirror).setOnClickListener(this);
        findViewById(R.id.btn_studio).setOnClickListener(this);
        findViewById(R.id.btn_ads).setOnClickListener(this);
        findViewById(R.id.layout_glitch).setOnClickListener(this);
        findViewById(R.id.btn_setting).setOnClickListener(this);
    }

    /**
     * Analytics.showAd() is called only when exitDialog.show() returns true. If the dialog was
     * never built, pressing back does nothing.
     */
    private void showExitDialog() {
        if (exitDialog != null && exitDialog.show()) {
            Analytics.showAd();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View view) {
        // In each case a fresh Intent targets FunctionActivity, and only the integer under "0x00"
        // differs between cases. Settings uses the FunctionActivity.FUNCTION_SETTING constant in
        // place of a literal.
        switch (view.getId()) {
            case R.id.btn_blender:
                Intent intent = new Intent(this, FunctionActivity.class);
                intent.putExtra("0x00", 1);
                startActivity(intent);
                break;
            case R.id.btn_pip:

                Intent intent1 = new Intent(this, FunctionActivity.class);
                intent1.putExtra("0x00", 3);
                startActivity(intent1);
                break;
            case R.id.layout_glitch:
                Intent intent2 = new Intent(this, FunctionActivity.class);
                intent2.putExtra("0x00", 8);
                startActivity(intent2);
                break;
            case R.id.btn_mirror:
                Intent intent3 = new Intent(this, FunctionActivity.class);
                intent3.putExtra("0x00", 6);
                startActivity(intent3);
                break;
            case R.id.btn_collage:
                Intent intent4 = new Intent(this, FunctionActivity.class);
                intent4.putExtra("0x00", 5);
                startActivity(intent4);
                break;
            case R.id.btn_studio:
                Intent intent5 = new Intent(this, FunctionActivity.class);
                intent5.putExtra("0x00", 7);
                startActivity(intent5);
                // shows the full-screen ad on roughly every second click
                long nextCheckClick5 = System.currentTimeMillis() % 2L;

                if (nextCheckClick5 == 0L) {
                    Analytics.showAd();
                }
                break;
            case R.id.btn_setting:
                Intent intent6 = new Intent(this, FunctionActivity.class);
                intent6.putExtra("0x00", FunctionActivity.FUNCTION_SETTING);
                startActivity(intent6);
                // The same clock-parity test as the studio case: the ad call happens only when the
                // current millisecond count is even.
                long nextCheckClick6 = System.currentTimeMillis() % 2L;

                if (nextCheckClick6 == 0L) {
                    Analytics.showAd();
                }
                break;
            case R.id.btn_ads:
                CrossPromoDialogFragment crossPromoDialogFragment = new CrossPromoDialogFragment();
                crossPromoDialogFragment.setCancelable(true);
                crossPromoDialogFragment.show(getSupportFragmentManager(), "crsDialogFragment");
                // Unlike the studio and settings cases, the cross-promo case asks for an ad on
                // every click.
                Analytics.showAd();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindButtons and loadBannerAd, because both look views up
        // with findViewById.
        setContentView(R.layout.activity_main);
        setLightStatusBar(MainActivity.this);
        Analytics.init(getApplicationContext(), getString(R.string.ads_full));
        bindButtons();
        createSaveFolder();
        loadBannerAd();
        initExitDialog();

    }

    @Override
    protected void onDestroy() {
        // Shared ad state is released here, so any later screen that needs it must set it up
        // again.
        Analytics.release();
        NativeAdManager.getInstance().clear();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
