/*
 * Helpers for the push module: check whether the app may post notifications, open the system
 * settings where the user can enable them, and turn a tapped notification's JSON payload into a
 * callback to the core. areNotificationsEnabled picks a method by Android version and treats any
 * case it cannot decide as enabled. onNotificationCallback filters out payloads marked for AIHelp,
 * then wraps the others with the action code before sending them through BaseWrapperManager.
 */
package com.teltatra.sdk.allin.push.common;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 通知权限判断辅助类
 */
public class NotificationUtil {

    private static final String TAG = NotificationUtil.class.getSimpleName();
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";


    /**
     * 判断通知是否开启；低版本通过反射 AppOpsManager 判断，失败时视为开启
     */
    public static boolean areNotificationsEnabled(final Context context) {
        // A null context is the only case that reports false without asking the system.
        if (context == null) {
            Flog.e(TAG, "context cannot be null, isNotificationEnable return false");
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // If the NotificationManager service is unavailable, control falls through to the
                // final return true.
                return notificationManager.areNotificationsEnabled();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            try {
                // Between KitKat and N, the app-ops check is done by reflection on AppOpsManager.
                // Any reflection or runtime failure returns true, so the caller treats
                // notifications as enabled.
                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String
                        .class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

                int value = (int) opPostNotificationValue.get(Integer.class);
                return ((int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (ClassNotFoundException | NoSuchMethodException
                    | NoSuchFieldException | InvocationTargetException | IllegalAccessException
                    | RuntimeException e) {
                return true;
            }
        } else {
            return true;
        }
        return true;
    }

    public static void openNotification(Context context) {
        try {
            Intent intent = new Intent();
            // Below Android O the intent has no action; if starting it throws, the catch opens the
            // app details screen instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            }
            // Both the standard extras and the "app_package"/"app_uid" keys are set, so one intent
            // carries every key set here.
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            intent.putExtra("android.intent.extra.CHANNEL_ID", context.getApplicationInfo().uid);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 判断是否为AIHelp推送消息
     */
    public static boolean isAiHelpPushMsg(String payload) {
        try {
            // A payload that is null or not valid JSON throws, which is caught, and the message is
            // treated as not AIHelp.
            return "yes".equalsIgnoreCase(new JSONObject(payload).optString("elva"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 统一回调通知栏消息行为
     */
    public static void onNotificationCallback(PushConstants.PushAction action, String payload) {
        if (isAiHelpPushMsg(payload)) {
            Flog.d("push", "AIHelp push, no need to callback, content: " + payload);
            return;
        }

        JSONObject payloadObj = new JSONObject();
        try {
            // An unparsable payload leaves payloadObj as an empty object, so the callback is still
            // sent with the action but without title or body.
            payloadObj = new JSONObject(payload);
        } catch (Exception e) {
            e.printStackTrace();
            Flog.d("push", "failed to parse payload: " + payload);
        }

        JSONObject jo = new JSONObject();
        try {
            // A null action is sent as UNKNOWN (0). For example, CLICK with payload
            // {"title":"Hi","body":"B"} gives
            // {"action":1,"info":{"title":"Hi","body":"B","payload":{"title":"Hi","body":"B"}}}.
            action = action == null ? PushConstants.PushAction.UNKNOWN : action;
            jo.put("action", action.value);

            JSONObject infoJO = new JSONObject();
            infoJO.put(PushConstants.KEY_TITLE, payloadObj.opt(PushConstants.KEY_TITLE));
            infoJO.put(PushConstants.KEY_BODY, payloadObj.opt(PushConstants.KEY_BODY));
            infoJO.put(PushConstants.KEY_PAYLOAD, payloadObj);
            jo.put("info", infoJO);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaseWrapperManager.getInstance().wrapperCallback("push",
                "onNotificationCallback", 1, "", jo);
    }


}
