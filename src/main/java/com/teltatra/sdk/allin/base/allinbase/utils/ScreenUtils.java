package com.teltatra.sdk.allin.base.allinbase.utils;

import android.content.Context;

public class ScreenUtils {

    /**
     * Height in pixels of the system status bar, from the framework's status_bar_height dimen; 0 if
     * it is not defined.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
