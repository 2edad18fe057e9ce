/*
 * Runs a guarded runtime-permission request for one permission at a time. The public entry turns
 * either a PermissionUnit or a raw key/value map into a one-element list. request then validates
 * every unit, checks it against the app's manifest, takes a process-wide busy flag and hands the
 * permission set to PermissionX on the UI thread. While the request runs, the descMap and
 * settingsGuideMap built during validation supply the texts for the explanation and settings
 * dialogs. Every outcome, from a validation failure to the final grant result, passes through
 * onRequestResult, which clears the busy flag only for a finished request and fits the lists to
 * the caller's callback type.
 */
package com.teltatra.sdk.allin.plugin.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.plugin.permission.callback.IPermissionCallback;
import com.teltatra.sdk.allin.plugin.permission.callback.OnMultiPermissionsCallback;
import com.teltatra.sdk.allin.plugin.permission.callback.OnSinglePermissionCallback;
import com.teltatra.sdk.allin.plugin.permission.permissionx.PermissionX;
import com.teltatra.sdk.allin.plugin.permission.permissionx.callback.RequestCallback;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.ExplainScope;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.ForwardScope;
import com.teltatra.sdk.allin.plugin.permission.view.OnBehaviorListener;
import com.teltatra.sdk.allin.plugin.permission.view.PermissionViewManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class AllinPermission {

    public static final String TAG = "AllinPermission";

    /**
     * Guards against overlapping requests. It is set just before the request is posted to the UI
     * thread, and cleared at the top of onRequestResult only when the posted request reports its
     * result.
     */
    private static AtomicBoolean sAlreadyRequesting = new AtomicBoolean();

    /**
     * 权限申请正常完成
     */
    public static final int CODE_SUCCESS = 1;

    /**
     * 参数错误：activity为空
     */
    public static final int CODE_NULL_ACTIVITY = 20700;

    /**
     * 缺少值：permission为空
     */
    public static final int CODE_EMPTY_PERMISSION = 20701;

    /**
     * 缺少值：permission_desc为空
     */
    public static final int CODE_EMPTY_PERMISSION_DESC = 20702;

    /**
     * 缺少值：guideToSettings为空
     */
    public static final int CODE_EMPTY_GUIDE_TO_SETTINGS = 20703;

    /**
     * 正在申请权限
     */
    public static final int CODE_REQUESTING_PERMISSION = 20704;

    /**
     * 权限未在AndroidManifest.xml中声明
     */
    public static final int CODE_PERMISSION_NOT_DECLARED = 20705;

    /**
     * isGranted, 判断权限是否授予 true - 已授予  false - 未授予
     */
    public static boolean isGranted(Context context, String permission) {
        // Delegates straight to PermissionX; it takes no Activity, never touches the busy flag and
        // shows no dialog, so it can be called while a request is in flight.
        return PermissionX.isGranted(context, permission);
    }

    /**
     * 权限申请接口方法
     * 1、入参一次只申请一个权限，如果有多个权限就需要调用多次。
     * 2、PermissionUnit.permissionDesc，权限申请理由，必传。
     * 3、PermissionUnit.guideToSettings，前往系统设置页指引文案，必传。
     * 4、未设置PermissionUnit时，使用rawParams中的permission、permission_desc、guide_to_settings。
     *
     * @param requestParams 权限申请参数
     */
    public static void requestPermission(RequestParams requestParams) {
        // A null params object only gets a log line, because there is no callback to report to;
        // the busy flag is left alone.
        if (requestParams == null) {
            Flog.e(TAG, "requestPermission cannot be null");
            return;
        }
        // A set PermissionUnit wins. rawParams is read only when no unit is set, so if both are
        // set the map is ignored.
        PermissionUnit permissionUnit = requestParams.getPermissionUnit();
        if (permissionUnit != null) {
            requestPermission(requestParams.getActivity(),
                    requestParams.isOverseaEnv(),
                    permissionUnit,
                    requestParams.getOnSinglePermissionCallback());
        } else {
            requestPermission(requestParams.getActivity(),
                    requestParams.isOverseaEnv(),
                    requestParams.getRawParams(),
                    requestParams.getOnSinglePermissionCallback());
        }
    }

    /**
     * requestPermission
     *
     * @param activity           context
     * @param isOverseaEnv       是否为OverseaEnv
     * @param params             权限参数
     * @param singlePermissionCallback 权限回调
     */
    private static void requestPermission(Activity activity, boolean isOverseaEnv, Map<String, Object> params,
                                          OnSinglePermissionCallback singlePermissionCallback) {
        // Empty defaults make a missing key fail validation later with its matching code, instead
        // of needing a null check here.
        String permission = "";
        String permissionDesc = "";
        String guideToSettings = "";
        if (params != null) {
            // A non-String value throws ClassCastException, which is caught after the fields read
            // so far are kept. For example, a valid permission plus a numeric permission_desc
            // leaves permissionDesc and guideToSettings empty, so the caller gets
            // CODE_EMPTY_PERMISSION_DESC. A key present with a null value yields null, which
            // TextUtils.isEmpty later rejects like an empty string.
            try {
                if (params.containsKey("permission")) {
                    permission = (String) params.get("permission");
                }
                if (params.containsKey("permission_desc")) {
                    permissionDesc = (String) params.get("permission_desc");
                }
                if (params.containsKey("guide_to_settings")) {
                    guideToSettings = (String) params.get("guide_to_settings");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        requestPermission(activity, isOverseaEnv, new PermissionUnit(permission, permissionDesc, guideToSettings),
                singlePermissionCallback);
    }

    private static void requestPermission(Activity activity, boolean isOverseaEnv, PermissionUnit permissionUnit,
                                          OnSinglePermissionCallback singlePermissionCallback) {
        // Wrapping the unit in a one-element list lets the single-permission entry share request,
        // which takes a list and any IPermissionCallback subtype.
        List<PermissionUnit> permissionUnits = new ArrayList<>();
        permissionUnits.add(permissionUnit);
        request(activity, isOverseaEnv, permissionUnits, singlePermissionCallback);
    }

    /**
     * request
     *
     * @param activity       context
     * @param isOverseaEnv   是否为OverseaEnv
     * @param permissionUnits 权限参数
     * @param callback       权限回调
     */
    private static void request(Activity activity, boolean isOverseaEnv, List<PermissionUnit> permissionUnits,
                                IPermissionCallback callback) {
        // Checks run in a fixed order and stop at the first failure: activity, the list, then for
        // each unit its permission, desc, guide and manifest declaration. None of these paths sets
        // the busy flag, so a rejected call leaves later requests free to run.
        if (activity == null) {
            onRequestResult(callback, CODE_NULL_ACTIVITY, "activity cannot be null",
                    null, null);
            return;
        }
        // An empty list is reported with CODE_EMPTY_PERMISSION, the same code as an empty
        // permission name.
        if (permissionUnits == null || permissionUnits.isEmpty()) {
            onRequestResult(callback, CODE_EMPTY_PERMISSION, "permissionUnits cannot be null",
                    null, null);
            return;
        }
        // The set removes duplicate names. The two maps let the dialog callbacks turn a permission
        // name back into its texts. Because they are keyed by name, a repeated permission keeps
        // the texts of its last unit.
        Set<String> permissions = new HashSet<>();
        Map<String, String> descMap = new HashMap<>();
        Map<String, String> settingsGuideMap = new HashMap<>();
        for (PermissionUnit permissionUnit : permissionUnits) {
            String permission = permissionUnit.getPermission();
            String permissionDesc = permissionUnit.getPermissionDesc();
            String guideToSettings = permissionUnit.getGuideToSettings();
            if (TextUtils.isEmpty(permission)) {
                onRequestResult(callback, CODE_EMPTY_PERMISSION, "permission cannot be null",
                        null, null);
                return;
            }
            if (TextUtils.isEmpty(permissionDesc)) {
                onRequestResult(callback, CODE_EMPTY_PERMISSION_DESC, "permission_desc cannot be null",
                        null, null);
                return;
            }
            if (TextUtils.isEmpty(guideToSettings)) {
                onRequestResult(callback, CODE_EMPTY_GUIDE_TO_SETTINGS, "guide_to_settings cannot be null",
                        null, null);
                return;
            }
            // Checked before the lock is taken, so an undeclared permission is reported to the
            // caller rather than passed on to PermissionX.
            if (!isPermissionDeclared(activity, permission)) {
                onRequestResult(callback, CODE_PERMISSION_NOT_DECLARED, "please declare permission on the AndroidManifest.xml first",
                        null, null);
                return;
            }
            permissions.add(permission);
            descMap.put(permission, permissionDesc);
            settingsGuideMap.put(permission, guideToSettings);
        }
        // This check runs only after every unit has been validated. Bad input therefore reports
        // its own code, not CODE_REQUESTING_PERMISSION. The busy code sends empty lists, while
        // validation failures send null lists.
        // 加锁，暂时不允许权限申请并发调用
        if (!sAlreadyRequesting.compareAndSet(false, true)) {
            onRequestResult(callback, CODE_REQUESTING_PERMISSION,
                    "already requesting permission now, cannot request at the same time", new ArrayList<>(),
                    new ArrayList<>());
            return;
        }

        // These three methods only read the captured activity, flag and maps. The busy flag is
        // touched only through onResult, which goes through onRequestResult.
        RequestCallback requestCallback = new RequestCallback() {

            /**
             * 需要向用户解释申请理由时回调
             *
             * @param scope            显示依据
             * @param deniedList        需要解释的权限
             * @param beforeRequest 是在请求前触发的，还是请求后触发的
             */
            @Override
            public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest) {

                // Joins the desc of each named permission with a newline between entries. For [A,
                // B] with descs a and b, the text is a, a newline, then b. A name missing from
                // descMap adds no text but still adds its newline, giving a newline then b. An
                // empty name is skipped along with its separator.
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < deniedList.size(); i++) {
                    String permission = deniedList.get(i);
                    if (!TextUtils.isEmpty(permission)) {
                        String desc = descMap.get(permission);
                        if (!TextUtils.isEmpty(desc)) {
                            stringBuilder.append(desc);
                        }

                        if ((deniedList.size() != 1) && (i != deniedList.size() - 1)) {
                            stringBuilder.append("\n");
                        }
                    }
                }

                // Confirm hands the same denied list back to the scope to ask again. Cancel tells
                // the scope the rationale was refused, so the flow moves on toward its final
                // result.
                PermissionViewManager.getInstance().showRequestView(isOverseaEnv, activity, stringBuilder.toString(), new OnBehaviorListener() {
                    /**
                     * 确定回调
                     */
                    @Override
                    public void onConfirm() {
                        // 再次触发权限请求
                        scope.onRationalePositive(deniedList);
                    }

                    /**
                     * 取消回调
                     */
                    @Override
                    public void onCancel() {
                        // 用户手动取消权限，走拒绝权限流转
                        scope.onRationaleNegative();
                    }
                });
            }

            /**
             * 去往设置
             *
             * @param scope                显示依据
             * @param permanentDeniedList 被拒绝的权限
             */
            @Override
            public void onForwardToSettings(ForwardScope scope, List<String> permanentDeniedList) {

                // Built the same way as the explanation text, but from settingsGuideMap and over
                // the permanently denied list.
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < permanentDeniedList.size(); i++) {
                    String permission = permanentDeniedList.get(i);
                    if (!TextUtils.isEmpty(permission)) {
                        String settingsGuide = settingsGuideMap.get(permission);
                        if (!TextUtils.isEmpty(settingsGuide)) {
                            stringBuilder.append(settingsGuide);
                        }

                        if ((permanentDeniedList.size() != 1) && (i != permanentDeniedList.size() - 1)) {
                            stringBuilder.append("\n");
                        }
                    }
                }

                PermissionViewManager.getInstance().showGuideToSettingsView(isOverseaEnv, activity, stringBuilder.toString(), new OnBehaviorListener() {
                    /**
                     * 确定回调
                     */
                    @Override
                    public void onConfirm() {
                        // 主动去往设置，需要手动开启权限
                        scope.onRationalePositive(permanentDeniedList);
                    }

                    /**
                     * 取消回调
                     */
                    @Override
                    public void onCancel() {
                        // 取消手动去往设置，走拒绝权限流转
                        scope.onRationaleNegative();
                    }
                });
            }

            /**
             * 最后一次请求结果回调
             *
             * @param allGranted     是否全部通过
             * @param grantedList    通过的权限
             * @param deniedList     拒绝的权限
             */
            @Override
            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {

                // The final result always reports CODE_SUCCESS, even when allGranted is false. The
                // code means the request finished, and the lists carry what the user chose.
                // Passing CODE_SUCCESS is also what releases the busy flag.
                AllinPermission.onRequestResult(callback, CODE_SUCCESS, "", grantedList, deniedList);
            }
        };

        // 在UI线程发起权限申请
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // Uses the deduplicated set, not the unit list. The flag taken above stays held
                // until onResult reaches onRequestResult.
                PermissionX.init(activity)
                        .permissions(permissions)
                        .request(requestCallback);
            }
        });

    }

    /**
     * 计算最终权限回调
     *
     * @param callback 权限回调
     * @param callbackCode 回调code
     * @param callbackMsg 回调msg
     * @param grantedList 授予的权限列表
     * @param deniedList 拒绝的权限列表
     */
    private static void onRequestResult(IPermissionCallback callback, int callbackCode, String callbackMsg,
                                        List<String> grantedList, List<String> deniedList) {
        // Only a finished request may clear the flag. Validation failures never took it, and a
        // CODE_REQUESTING_PERMISSION caller does not own it, so clearing it there would unlock the
        // request that is still running.
        if (callbackCode == CODE_SUCCESS) {
            sAlreadyRequesting.set(false);
        }
        // A single callback gets one name and a boolean: the first granted entry if there is one,
        // otherwise the first denied entry, otherwise an empty string. For example, granted
        // [CAMERA] gives (CAMERA, true), and denied [CAMERA] with nothing granted gives (CAMERA,
        // false). Any early failure, with null or empty lists, gives an empty name and false.
        if (callback instanceof OnSinglePermissionCallback) {
            if (grantedList != null && !grantedList.isEmpty()) {
                String granted = grantedList.get(0);
                Flog.d(TAG, "onRequestResult: " + granted + " granted, code: " + callbackCode + ", msg: " + callbackMsg);
                ((OnSinglePermissionCallback) callback).onResult(callbackCode, callbackMsg,
                        granted, true);
            } else {
                String denied = (deniedList == null || deniedList.isEmpty()) ? "" : deniedList.get(0);
                Flog.d(TAG, "onRequestResult: " + denied + " denied, code: " + callbackCode + ", msg: " + callbackMsg);
                ((OnSinglePermissionCallback) callback).onResult(callbackCode, callbackMsg,
                        denied, false);
            }
        } else if (callback instanceof OnMultiPermissionsCallback) {
            ((OnMultiPermissionsCallback) callback).onResult(callbackCode, callbackMsg,
                    grantedList, deniedList);
        } else {
            // A null or unrecognised callback gets no result, but a finished request has already
            // cleared the busy flag above.
            Flog.e(TAG, "unknown permissionCallback:" + callback);
        }
    }

    /**
     * 检查权限是否在AndroidManifest.xml中声明
     */
    public static boolean isPermissionDeclared(Context context, String permission) {

        // Returns false for a null context, an empty name, an unknown package, or an app that
        // requests no permissions. Otherwise it needs an exact string match against the manifest's
        // requested permissions.
        if (context == null) {
            Flog.e(TAG, "isPermissionDeclared, context cannot be null");
            return false;
        }

        if (TextUtils.isEmpty(permission)) {
            Flog.e(TAG, "isPermissionDeclared, permission is empty");
            return false;
        }

        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // GET_PERMISSIONS is needed for requestedPermissions to be filled in. A
            // NameNotFoundException is only logged and leaves packageInfo null.
            packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // requestedPermissions is null when the manifest requests no permissions, so it is checked
        // before the loop.
        String[] permissionArray = packageInfo == null ? null : packageInfo.requestedPermissions;
        if (permissionArray != null && permissionArray.length > 0) {
            for (String item : permissionArray) {
                if (permission.equals(item)) {
                    return true;
                }
            }
        }

        return false;
    }

}
