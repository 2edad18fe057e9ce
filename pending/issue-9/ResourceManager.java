package com.teltatra.sdk.allin.core.utils;

import android.content.Context;

/*
 * Build-only placeholder on branch issue-8: issue 9 writes core.utils.ResourceManager (used by
 * push/PushWrapperInternal's permission prompt). Delete pending/issue-9/ (and its pom lines)
 * when issue 9 is merged.
 */
public class ResourceManager {

    public static String getString(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
