/*
 * Reports whether this app may post notifications, choosing a check by platform level. On API 24
 * and up it asks NotificationManager. On API 19 to 23 it reads the hidden AppOpsManager op through
 * reflection. Below that it returns a fixed true. The single static method keeps no state, and the
 * two constants at the end name the reflective method and field it looks up.
 */
package com.teltatra.sdk.allin.plugin.permission.permissionx.utils;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotificationUtil {

    /**
     * Returns false only for a null context or a definite denial. A missing NotificationManager,
     * any failed reflective step (including a null AppOpsManager, which surfaces as a caught
     * RuntimeException) or an older platform all leave the default true.
     */
    public static boolean areNotificationsEnabled(Context context) {
        if (context == null) {
            Log.e("NotificationUtil", "context cannot be null, isNotificationEnable return false");
            return false;
        }
        boolean bRet = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                bRet = manager.areNotificationsEnabled();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
                    String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
                // OP_POST_NOTIFICATION is a static field, so the argument to get is ignored and
                // the op code comes from the class itself.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                int res = (Integer) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg);
                // Any mode other than MODE_ALLOWED, for example MODE_IGNORED, counts as disabled.
                bRet = (res == AppOpsManager.MODE_ALLOWED);
            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException
                    | IllegalAccessException | RuntimeException e) {
                // Treat notifications as enabled when the check cannot be performed
            }
        }
        return bRet;
    }

    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
}
