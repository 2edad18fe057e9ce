package com.teltatra.sdk.allin.core.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;

/**
 * Resources by name for code that has no R class: the text of a string, the id of a layout or
 * drawable, and a view of an activity. A name that is not found gives "", 0 or null.
 */
public class ResourceManager {

    public static String getString(Context context, String name) {
        int id = ResUtil.getString(context, name);
        return id == 0 ? "" : context.getString(id);
    }

    public static int findLayoutByName(Context context, String name) {
        return ResUtil.getLayout(context, name);
    }

    public static int findDrawableByName(Context context, String name) {
        return ResUtil.getDrawable(context, name);
    }

    public static View findViewByName(Activity activity, String name) {
        int id = ResUtil.getId(activity, name);
        return id == 0 ? null : activity.findViewById(id);
    }
}
