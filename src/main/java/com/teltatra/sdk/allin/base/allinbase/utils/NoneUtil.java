/*
 * Treats an activity as usable only when it is non-null and not finishing.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.app.Activity;

public class NoneUtil {
    public static boolean isValidActivity(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return true;
    }
}
