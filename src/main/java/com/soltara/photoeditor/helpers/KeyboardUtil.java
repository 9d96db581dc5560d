/*
 * Shows and hides the on-screen keyboard through InputMethodManager, targeting either an
 * activity's focused view or a given EditText, and can set a window's soft-input mode so the
 * keyboard appears when the window is focused.
 */
package com.soltara.photoeditor.helpers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // When nothing has focus, a new View created here supplies the token. It is not attached
        // to any window, so getWindowToken returns null.
        if (view == null) {
            view = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(
                view.getWindowToken(), 0);
    }

    // show the keyboard when the window gets focus
    public static void setSoftInputStateVisible(Window window) {
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }


    public static void showSoftKeyboard(Context context, EditText editText) {
        // Focus is requested first so the input method has a target view. SHOW_FORCED keeps the
        // keyboard open until it is explicitly hidden.
        editText.requestFocus();
        InputMethodManager mgr =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }


    public static void hideSoftKeyboardFrom(Activity activity, EditText editText) {
        // Focus is removed from the field, then the keyboard is hidden using the field's own
        // window token rather than the activity's focused view.
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

    }
}
