package com.teltatra.sdk.allin.plugin.permission;

/*
 * Build-only placeholder on branch issue-8, NOT the project's class: the real AllinPermission
 * (src/main/java/.../plugin/permission) needs the permissionx classes that issue 10 writes. This
 * lets push/PushWrapperInternal compile meanwhile. Delete pending/issue-10/ (and its pom lines)
 * when issue 10 is merged.
 */
public class AllinPermission {

    public static void requestPermission(RequestParams requestParams) {
        throw new UnsupportedOperationException("plugin.permission comes with issue 10");
    }
}
