/*
 * Shows or hides the soft keyboard for a view through the input method service, and does nothing
 * when the context or view is null.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具类
 */

public class SoftKeyBoardUtil {

    public static void showSoftKeyBoard(Context context, View v) {
        if (context == null || v == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // After requesting the keyboard with no flags, the view is given focus.
            imm.showSoftInput(v, 0);

            v.requestFocus();
        }
    }

    public static void hideSoftKeyBoard(Context context, View v) {
        if (context == null || v == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding targets the window the view belongs to, through its window token, and the
            // view then loses focus.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            v.clearFocus();
        }
    }
}
