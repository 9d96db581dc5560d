/*
 * Checks for and requests the storage read and write permissions. A request attaches a headless
 * RequestFragment to the activity and asks through it; the fragment reports a grant to the
 * caller's Callback, then removes itself.
 */
package com.soltara.photoeditor.helpers;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Asks for the storage permissions. A request goes through a small fragment of its own, so the
 * callback arrives whichever activity asked.
 */
public class PermissionHelper {
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int REQUEST_PERMISSIONS = 11;
    private static final String TAG = "PermissionHelper";

    public interface Callback {
        void onResult(boolean granted);
    }

    /**
     * Every permission must be granted; the first missing one ends the loop with false.
     */
    public static boolean isGranted(FragmentActivity activity) {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when granted already; otherwise asks, and the callback gets the answer once granted. */
    public static boolean checkPermissions(FragmentActivity activity, Callback callback) {
        if (isGranted(activity)) {
            return true;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        // commitNow attaches the fragment before the next line, since Fragment.requestPermissions
        // throws when the fragment has no host yet.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        fragment.requestPermissions(PERMISSIONS, REQUEST_PERMISSIONS);
        return false;
    }

    public static class RequestFragment extends Fragment {
        private Callback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // An empty result array, as when the request is cancelled, counts as denied; otherwise
            // one refusal makes the whole answer false.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // The fragment removes itself on every answer; allowing state loss lets the removal go
            // through when the answer arrives after the activity saved its state.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // Only a grant is reported; after a refusal the callback is not called at all.
            if (granted && callback != null) {
                callback.onResult(true);
            }
        }
    }
}
