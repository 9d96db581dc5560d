/*
 * Splash screen that waits for three independent jobs before opening MainActivity: a full-screen
 * ad, a background load of assets, stickers and templates, and a batch of native ads. Loading
 * starts only after the permission check in onReady succeeds, either at once or later through its
 * callback. Each job's completion callback sets its own flag or counter and calls proceedToMain.
 * Only the call that finds every condition met starts MainActivity, shows the full-screen ad if
 * the screen is still visible, and finishes.
 */
package com.soltara.photoeditor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;

import com.PsPhotoeditor.andriod.R;
import com.bsoft.core.NativeAdManager;
import com.bsoft.core.StartActivity;
import com.soltara.photoeditor.MainActivity;
import com.soltara.photoeditor.helpers.AssetPreloader;
import com.soltara.photoeditor.helpers.PermissionHelper;
import com.soltara.photoeditor.helpers.StickerCache;
import com.soltara.photoeditor.imaging.TemplateLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class SplashActivity extends StartActivity {

    /**
     * Equals the number of native ads requested in loadNativeAd. Each successful ad adds one to
     * completedSteps.
     */
    private static final int REQUIRED_STEPS = 3;

    private int completedSteps = 0;
    /**
     * Set to true only by onFullAdLoaded, so the splash cannot move on until the full-screen ad
     * has loaded.
     */
    private boolean timeUp = false;
    private boolean dataLoaded = false;
    /**
     * Toggled by onStart and onStop, so proceedToMain does not show the full-screen ad while the
     * splash is stopped.
     */
    private boolean inBackground = false;

    @Override
    protected String getFullAdId() {
        return getString(R.string.ads_full);
    }

    @Override
    protected boolean isDebug() {
        return false;
    }

    @Override
    protected void onReady() {
        // When checkPermissions returns true, loading starts here. When it returns false, loading
        // is left to the callback passed in.
        boolean granted = PermissionHelper.checkPermissions(this, result -> startLoading());

        if (granted) {
            startLoading();
        }
    }

    @Override
    protected void onFullAdLoaded() {
        timeUp = true;
        proceedToMain();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 10 the same permission check runs again, so returning from that screen
        // can also start loading.
        if (requestCode == 10) {
            boolean granted = PermissionHelper.checkPermissions(this, result -> startLoading());

            if (granted) {
                startLoading();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        inBackground = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        inBackground = true;
    }

    /**
     * All three loads start together. None waits for another, and proceedToMain joins their
     * results.
     */
    private void startLoading() {
        loadFullAd();
        loadDataAsync();
        loadNativeAd();
    }

    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native_ad));

        // The cast picks the unified-native-ad overload for the lambda. Each loaded ad is handed
        // to NativeAdManager so later screens can display it.
        builder.forUnifiedNativeAd((UnifiedNativeAd.OnUnifiedNativeAdLoadedListener) nativeAd -> {
            NativeAdManager.getInstance().addAd(nativeAd);
            completedSteps++;
            proceedToMain();
        });

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failure jumps the counter straight to the target, so one failed request does
                // not keep the splash waiting for ads that will not arrive.
                completedSteps = REQUIRED_STEPS;
                proceedToMain();
            }
        });

        AdLoader adLoader = builder.build();

        // Asks for three native ads in one request, matching REQUIRED_STEPS.
        adLoader.loadAds(new AdRequest.Builder().build(), 3);
    }

    @SuppressLint("StaticFieldLeak")
    private void loadDataAsync() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    AssetPreloader.preload();
                    StickerCache.reloadStickers();
                    // The caches are cleared and then rebuilt before templates load, so templates
                    // never land in caches left over from an earlier run.
                    TemplateLoader.clearCaches();
                    TemplateLoader.ensureCaches();
                    TemplateLoader.loadTemplates(SplashActivity.this, 17);
                } catch (IOException e) {
                    // Exceptions are only printed, and doInBackground still returns normally.
                    // onPostExecute therefore marks the data as loaded even when loading failed,
                    // and the splash still moves on.
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // onPostExecute runs on the main thread, as do the ad callbacks, so the flags are
                // read and written without locking.
                dataLoaded = true;
                proceedToMain();
            }
        };
        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Called from all three completion paths, in whatever order they finish. The isFinishing()
     * check makes sure MainActivity is started at most once.
     */
    private void proceedToMain() {
        // A native ad that loads after a failed one counts past REQUIRED_STEPS; finishing marks
        // that the main activity was started once already.
        if (!isFinishing() && (dataLoaded) && (timeUp) && (completedSteps >= REQUIRED_STEPS)) {
            startActivity(new Intent(this, MainActivity.class));

            if (!inBackground) {
                showFullAd();
            }

            finish();
        }
    }
}
