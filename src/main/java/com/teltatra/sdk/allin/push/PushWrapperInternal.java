/*
 * Loads the push plugin classes named in the module config and keeps them in order, then forwards
 * lifecycle, init and function calls to each one in turn. attachBaseContext must run first,
 * because it is the only place the plugin lists are filled; otherwise every loop runs over an
 * empty list. Notification checks and permission requests are handled here rather than by plugins,
 * and each result is reported as a JSON object {"enable"} or {"granted"} through
 * BaseWrapperManager.wrapperCallback under the "push" module.
 */
package com.teltatra.sdk.allin.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.PermissionUtil;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.base.ActivityStackManager;
import com.teltatra.sdk.allin.core.base.OnWrapperListener;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.utils.ClassUtils;
import com.teltatra.sdk.allin.core.utils.KwaiJSON;
import com.teltatra.sdk.allin.core.utils.ResourceManager;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;
import com.teltatra.sdk.allin.plugin.permission.AllinPermission;
import com.teltatra.sdk.allin.plugin.permission.PermissionUnit;
import com.teltatra.sdk.allin.plugin.permission.RequestParams;
import com.teltatra.sdk.allin.plugin.permission.callback.OnSinglePermissionCallback;
import com.teltatra.sdk.allin.push.common.NotificationUtil;
import com.teltatra.sdk.allin.push.common.PushConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * push wrappe内部类
 */
final public class PushWrapperInternal extends WrapperLifecycleTemplate {

    public static final String TAG = PushWrapperInternal.class.getSimpleName();
    /**
     * Plugins in config order, used by all the forwarding loops below.
     */
    private List<PushTemplate> mTemplateList = new ArrayList<>();
    /**
     * Holds the same plugin objects as mTemplateList, typed for the core, and is returned by
     * getImplList.
     */
    private List<WrapperLifecycleTemplate> mImplList = new ArrayList<>();


    void attachBaseContext(final Application base, Context context, String params) {
        // The params string is the module config. If it cannot be parsed, or has no non-empty
        // "sdk_list" array, loading stops after logging and no plugins are registered.
        JSONObject jsonObject = KwaiJSON.parseObject(params);
        if (jsonObject == null) {
            Flog.e(TAG, "push module init failed, please check config file");
            return;
        }

        JSONArray sdkList = jsonObject.optJSONArray("sdk_list");
        if (sdkList == null || sdkList.length() == 0) {
            Flog.e(TAG, "push module init failed, please check config file");
            return;
        }

        for (int i = 0; i < sdkList.length(); i++) {
            // Entries that are not JSON objects are skipped without a log.
            JSONObject sdkJson = sdkList.optJSONObject(i);
            if (sdkJson != null) {
                String className = sdkJson.optString("plugin_class_name");
                PushTemplate pushTemplate = null;
                // The instance is created only after the class check passes, so a missing class or
                // one that is not a PushTemplate leaves pushTemplate null and takes the failure
                // branch.
                if (ClassUtils.checkClass(className, PushTemplate.class)) {
                    pushTemplate = ClassUtils.getInstance(className, PushTemplate.class);
                }
                if (pushTemplate != null) {
                    // Each plugin receives only its own sdk_list entry as a JSON string, not the
                    // whole module config.
                    pushTemplate.attachBaseContext(base, context, sdkJson.toString());
                    mTemplateList.add(pushTemplate);
                    mImplList.add(pushTemplate);
                    Flog.d(TAG, "load push plugin succsss for " + className);
                } else {
                    Flog.e(TAG, "load push plugin failed for " + className + ", cannot invoke attachBaseContext");
                }
            }
        }
    }

    public void onAppCreate(Context context) {
        for (PushTemplate pushTemplate : mTemplateList) {
            pushTemplate.onAppCreate(context);
        }
    }

    @Override
    public void onStart() {
        for (PushTemplate pushTemplate : mTemplateList) {
            pushTemplate.onStart();
        }
    }

    @Override
    public void onResume() {
        for (PushTemplate pushTemplate : mTemplateList) {
            pushTemplate.onResume();
        }
    }

    @Override
    public void onPause() {
        for (PushTemplate pushTemplate : mTemplateList) {
            pushTemplate.onPause();
        }
    }

    @Override
    public void onStop() {
        for (PushTemplate pushTemplate : mTemplateList) {
            pushTemplate.onStop();
        }
    }

    @Override
    public void onRestart() {
        for (PushTemplate pushTemplate : mTemplateList) {
            pushTemplate.onRestart();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (PushTemplate pushTemplate : mTemplateList) {
            pushTemplate.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PushTemplate pushTemplate : mTemplateList) {
            pushTemplate.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (PushTemplate pushTemplate : mTemplateList) {
            pushTemplate.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (PushTemplate pushTemplate : mTemplateList) {
            pushTemplate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void onNotificationPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for the notification request code are handled. Each matching
        // POST_NOTIFICATIONS entry counts as granted only when a result exists at the same index
        // and equals PERMISSION_GRANTED, so a missing or short grantResults array counts as
        // denied.
        if (requestCode == PushConstants.REQUEST_CODE_POST_NOTIFICATIONS) {
            for (int i = 0; i < permissions.length; i++) {
                final String permission = permissions[i];
                if (PushConstants.PERMISSION_POST_NOTIFICATIONS.equals(permission)) {
                    boolean granted = grantResults != null && grantResults.length > i && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    if (!granted) {
                        final Activity gameActivity = ActivityStackManager.getInstance().getGameActivity();
                        if (gameActivity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // A denial with no rationale to show opens the system notification
                            // settings and returns without sending a callback.
                            if (!gameActivity.shouldShowRequestPermissionRationale(permission)) {//代表用户选择了 不再提醒
                                NotificationUtil.openNotification(AllinBaseManager.getInstance().getContext());
                                return;
                            }
                        }
                    }
                    onCallbackPermission(granted);
                }
            }
        }
    }

    private void onCallbackPermission(boolean granted) {
        JSONObject jo = new JSONObject();
        try {
            // If the put fails, the callback still goes out with an empty object.
            jo.put("granted", granted);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseWrapperManager.getInstance().wrapperCallback("push",
                "requestNotificationPermission", 1, "", jo);
    }

    @Override
    public void onDestroy() {
        for (PushTemplate pushTemplate : mTemplateList) {
            pushTemplate.onDestroy();
        }
    }

    void init(Map<String, String> params, OnWrapperListener listener) {
        for (PushTemplate pushTemplate : mTemplateList) {
            // Every plugin gets the same params map; the listener is not passed to the plugins.
            pushTemplate.init(params);
        }
    }

    public void callFunction(String funcName, Map<String, Object> params) {
        for (PushTemplate pushTemplate : mTemplateList) {
            // Each plugin is handed the same name and params through ClassUtils, so with several
            // plugins loaded one call reaches all of them.
            ClassUtils.invokeWithoutCallback(pushTemplate,
                    "push",
                    funcName, params);
        }
    }

    public void areNotificationsEnabled(Map<String, Object> params) {
        JSONObject jo = new JSONObject();
        boolean enable = false;
        try {
            // If the check or the put throws, the callback is still sent with code 1, but the
            // "enable" key may be missing.
            enable = NotificationUtil.areNotificationsEnabled(AllinBaseManager.getInstance().getContext());
            jo.put("enable", enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaseWrapperManager.getInstance().wrapperCallback("push",
                "areNotificationsEnabled", 1, "", jo);
    }

    public void requestNotificationPermission(Map<String, Object> params) {
        final Activity gameActivity = ActivityStackManager.getInstance().getGameActivity();
        // Without a game activity no callback is sent, so callers receive no result in this case.
        if (gameActivity == null) {
            Flog.e(TAG, "activity cannot be null, requestNotificationPermission failed");
            return;
        }
        boolean enable = NotificationUtil.areNotificationsEnabled(gameActivity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and above, a held permission or already enabled notifications reports
            // true without asking the user.
            if (PermissionUtil.checkPermission(gameActivity, PushConstants.PERMISSION_POST_NOTIFICATIONS) || enable) {
                onCallbackPermission(true);
            } else {
                // The description and settings strings come from app resources and are passed with
                // the permission to the permission plugin's request.
                final PermissionUnit permissionUnit = new PermissionUnit(PushConstants
                        .PERMISSION_POST_NOTIFICATIONS,
                        ResourceManager.getString(gameActivity, "allin_teltatra_permission_notification_desc"),
                        ResourceManager.getString(gameActivity, "allin_teltatra_permission_notification_setting")
                );
                // The request uses the main activity from ActivityLifeCycleManager, not the game
                // activity checked above, and the plugin's isGranted result is passed straight to
                // the callback.
                AllinPermission.requestPermission(new RequestParams(AllinDataManager.getInstance().isOverseaEnv())
                        .setActivity(ActivityLifeCycleManager.ins().getMainActivity())
                        .setPermissionUnit(permissionUnit)
                        .setOnSinglePermissionCallback(new OnSinglePermissionCallback() {
                            @Override
                            public void onResult(int code, String msg, String permission, boolean isGranted) {
                                onCallbackPermission(isGranted);
                            }
                        }));
            }
        } else {
            if (!enable) {
                // Below Android 13 there is no runtime permission to request, so disabled
                // notifications open the settings screen and false is reported at once, without
                // waiting for the user to return.
                NotificationUtil.openNotification(AllinBaseManager.getInstance().getContext());
                onCallbackPermission(false);
            } else {
                onCallbackPermission(true);
            }
        }
    }

    public List<WrapperLifecycleTemplate> getImplList() {
        // Returns the list held internally, not a copy.
        return mImplList;
    }
}
