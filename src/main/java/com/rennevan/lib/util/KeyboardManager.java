/*
 * Shows and hides the soft keyboard for one activity. The InputMethodManager is looked up on first
 * use and cached in a public field. hideKeyBoard acts only when the activity has a focused view
 * and logs any exception instead of throwing it. showKeyBoard defers its work by 200 ms on a
 * Handler created on the calling thread.
 */
package com.rennevan.lib.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardManager {
    private Activity activity;
    public KeyboardManager(Activity activity){
        this.activity = activity;
    }

    public InputMethodManager inputMethodManager;

    /**
     * Every public method calls this first, so the service is fetched only while the field is
     * still null.
     */
    private void ensureInputMethodManager() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    /**
     * Reports false when the system service could not be obtained.
     */
    public boolean isKeyboardActive() {
        ensureInputMethodManager();
        if (null == inputMethodManager) {
            return false;
        }
        return inputMethodManager.isActive();
    }

    public void hideKeyBoard() {
        ensureInputMethodManager();
        try {
            if (null != inputMethodManager) {
                View v = activity.getCurrentFocus();
                // Without a focused view there is no window token to hide against, so nothing is
                // done.
                if (null != v) {
                    inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    inputMethodManager.hideSoftInputFromInputMethod(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            Log.logException("KeyBoardManager-hideKeyBoard-Exception-e>", e);
        }
    }

    public void showKeyBoard(final View view) {
        ensureInputMethodManager();
        Handler handler = new Handler();
        // With a null view, the current focus's token is used and the input is toggled; a given
        // view is shown with SHOW_FORCED. Failures such as a missing focused view are logged, not
        // thrown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (view == null) {
                        inputMethodManager.showSoftInputFromInputMethod(activity.getCurrentFocus().getWindowToken(), 0);
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    } else {
                        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                    }
                } catch (Exception e) {
                    Log.logException("KeyBoardManager-showKeyBoard-Exception-e>", e);
                }
            }
        }, 200);
    }
}
