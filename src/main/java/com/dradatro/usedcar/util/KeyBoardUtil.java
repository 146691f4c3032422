/*
 * Wraps the input method service, fetched once in the constructor, so callers can hide, show or
 * toggle the soft keyboard.
 */
package com.dradatro.usedcar.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtil {

    private InputMethodManager imm;

    public KeyBoardUtil(Context mContext) {
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void hideKeyBoard(View v) {
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void showKeyBoard(View v) {
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    public void toggleSoftInput() {
        // HIDE_NOT_ALWAYS keeps a keyboard opened with SHOW_FORCED from being hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
