/*
 * Validates permission requests, runs them through PermissionX on the UI thread and reports the
 * outcome to either of two callback styles. requestPermission picks the permission units (a list,
 * a single unit, or values from extraParams) and the dialog mode. request then checks every unit,
 * builds the permission set and the per-permission text maps, and claims the static
 * sAlreadyRequesting flag so that one request runs at a time. The PermissionX callback ends in
 * onRequestSuccess, and any validation failure goes through onRequestFailed, which reports each
 * unit's current grant state. Both lead into onRequestResult, which releases the flag on success
 * and builds a single or a multi result.
 */
package com.teltatra.sdk.allin.plugin.permission.internal;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.google.gson.Gson;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.plugin.permission.AllinPermission;
import com.teltatra.sdk.allin.plugin.permission.PermissionUnit;
import com.teltatra.sdk.allin.plugin.permission.RequestParams;
import com.teltatra.sdk.allin.plugin.permission.callback.IPermissionCallback;
import com.teltatra.sdk.allin.plugin.permission.callback.OnRequestPermissionCallback;
import com.teltatra.sdk.allin.plugin.permission.callback.OnSinglePermissionCallback;
import com.teltatra.sdk.allin.plugin.permission.internal.entity.MultiPermissionResult;
import com.teltatra.sdk.allin.plugin.permission.internal.entity.SinglePermissionResult;
import com.teltatra.sdk.allin.plugin.permission.internal.request.CommonRequestCallback;
import com.teltatra.sdk.allin.plugin.permission.internal.request.UseSDKDialogCallback;
import com.teltatra.sdk.allin.plugin.permission.permissionx.PermissionX;
import com.teltatra.sdk.allin.plugin.permission.permissionx.callback.ForwardSettingsCallback;
import com.teltatra.sdk.allin.plugin.permission.permissionx.callback.RequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class PermissionInternal {
    public static final String TAG = AllinPermission.TAG;

    /**
     * Set just before a request is handed to PermissionX. Cleared at the top of onRequestResult
     * only when that request reports its result.
     */
    private static AtomicBoolean sAlreadyRequesting = new AtomicBoolean();

    /**
     * A null params object is only logged, so no callback fires.
     */
    public static void requestPermission(RequestParams requestParams) {
        if (requestParams == null) {
            Flog.e(TAG, "requestParams cannot be null");
            return;
        }
        Activity activity = requestParams.getActivity();
        // The request-style callback wins when both are set. If neither is set, permissionCallback
        // is null and onRequestResult only logs it.
        IPermissionCallback permissionCallback;
        if (requestParams.getRequestPermissionCallback() != null) {
            permissionCallback = requestParams.getRequestPermissionCallback();
        } else {
            permissionCallback = requestParams.getOnSinglePermissionCallback();
        }
        Map<String, Object> extraParams = requestParams.getExtraParams();
        boolean useSdkDialog = requestParams.isUseSdkDialog();
        try {
            // An extraParams entry overrides the params flag. Its text goes through parseBoolean,
            // so Boolean.TRUE or "TRUE" gives true, while "yes" or 1 gives false. Any exception
            // here is printed, and the flag keeps the params value.
            if (extraParams.containsKey("useSdkDialog")) {
                useSdkDialog = Boolean.parseBoolean(String.valueOf(extraParams.get("useSdkDialog")));
                Flog.d(TAG, "parse extraParams, useSdkDialog: " + useSdkDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //多参数
        List<PermissionUnit> permissionUnits = requestParams.getPermissionList();
        // A non-empty list takes precedence, and the single unit and the extraParams keys are then
        // ignored.
        if (permissionUnits != null && !permissionUnits.isEmpty()) {
            request(activity, useSdkDialog, permissionUnits, permissionCallback);
            return;
        }

        //单参数
        PermissionUnit permissionUnit = requestParams.getPermissionUnit();
        if (permissionUnit == null) {
            // With no unit given, one is built from the permission, permission_desc and
            // guide_to_settings entries, each defaulting to empty, so a missing key is rejected
            // later by request. A non-String value throws ClassCastException, which is printed and
            // leaves no unit.
            try {
                String permission = "";
                String permissionDesc = "";
                String guideToSettings = "";
                if (extraParams.containsKey("permission")) {
                    permission = (String) extraParams.get("permission");
                }
                if (extraParams.containsKey("permission_desc")) {
                    permissionDesc = (String) extraParams.get("permission_desc");
                }
                if (extraParams.containsKey("guide_to_settings")) {
                    guideToSettings = (String) extraParams.get("guide_to_settings");
                }
                permissionUnit = new PermissionUnit(permission, permissionDesc, guideToSettings);
                Flog.d(TAG, "parse extraParams, permissionUnit: " + new Gson().toJson(permissionUnit));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        List<PermissionUnit> permissionUnitList = new ArrayList<>();
        if (permissionUnit != null) {
            permissionUnitList.add(permissionUnit);
        }

        // An empty list still goes to request, which reports CODE_EMPTY_PERMISSION through the
        // callback.
        request(activity, useSdkDialog, permissionUnitList, permissionCallback);
    }

    private static void request(final Activity activity, final boolean useSdkDialog,
                                List<PermissionUnit> permissionUnits, IPermissionCallback permissionCallback) {
        // Checks run in a fixed order, and the first failure ends the call before the busy flag is
        // touched, so a rejected call never blocks later ones.
        if (activity == null) {
            onRequestFailed(activity, permissionUnits, permissionCallback, AllinPermission.CODE_NULL_ACTIVITY,
                    "activity cannot be null");
            return;
        }
        if (permissionUnits == null || permissionUnits.isEmpty()) {
            onRequestFailed(activity, permissionUnits, permissionCallback, AllinPermission.CODE_EMPTY_PERMISSION,
                    "permissionUnits cannot be null");
            return;
        }

        final Set<String> permissionSet = new HashSet<>();
        final Map<String, String> permissionDescMap = new HashMap<>();
        final Map<String, String> guideToSettingsMap = new HashMap<>();

        // Every unit must have a permission, a description and a settings guide, and must be
        // declared in the manifest; one bad unit rejects the whole list. A permission listed twice
        // is requested once, and the texts of its last unit win in the maps.
        for (PermissionUnit permissionUnit : permissionUnits) {
            String permission = permissionUnit.getPermission();
            String permissionDesc = permissionUnit.getPermissionDesc();
            String guideToSettings = permissionUnit.getGuideToSettings();
            if (TextUtils.isEmpty(permission)) {
                onRequestFailed(activity, permissionUnits, permissionCallback, AllinPermission.CODE_EMPTY_PERMISSION,
                        "permission cannot be null");
                return;
            }
            if (TextUtils.isEmpty(permissionDesc)) {
                onRequestFailed(activity, permissionUnits, permissionCallback, AllinPermission.CODE_EMPTY_PERMISSION_DESC,
                        "permission_desc cannot be null");
                return;
            }
            if (TextUtils.isEmpty(guideToSettings)) {
                onRequestFailed(activity, permissionUnits, permissionCallback, AllinPermission.CODE_EMPTY_GUIDE_TO_SETTINGS,
                        "guide_to_settings cannot be null");
                return;
            }

            if (!PermissionX.isPermissionDeclared(activity, permission)) {
                onRequestFailed(activity, permissionUnits, permissionCallback, AllinPermission.CODE_PERMISSION_NOT_DECLARED,
                        "please declare permission on the AndroidManifest.xml first");
                return;
            }
            permissionSet.add(permission);
            permissionDescMap.put(permission, permissionDesc);
            guideToSettingsMap.put(permission, guideToSettings);
        }

        // Atomic test-and-set. If another request holds the flag, this one fails with
        // CODE_REQUESTING_PERMISSION and the holder keeps the flag, because onRequestResult clears
        // it only on success.
        if (!sAlreadyRequesting.compareAndSet(false, true)) {
            onRequestFailed(activity, permissionUnits, permissionCallback, AllinPermission.CODE_REQUESTING_PERMISSION,
                    "already requesting permission now, cannot request at the same time");
            return;
        }

        RequestCallback requestCallback;
        // The SDK-dialog callback gets the description and guide maps for its dialogs, and the
        // same flag turns on forwarding to settings after a permanent denial. The common callback
        // needs neither.
        if (useSdkDialog) {
            requestCallback = newUseSDKDialogCallback(activity, permissionDescMap, guideToSettingsMap, permissionCallback);
        } else {
            requestCallback = newCommonRequestCallback(permissionCallback);
        }

        //调用权限框架请求
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                PermissionX.init(activity)
                        .permissions(permissionSet)
                        .setForwardSettingsAfterPermanentDenied(useSdkDialog)
                        .request(requestCallback);
            }
        });

    }

    private static RequestCallback newUseSDKDialogCallback(final Activity activity, final Map<String, String> permissionDescMap,
                                                           final Map<String, String> guideToSettingsMap, final IPermissionCallback permissionCallback) {
        return new UseSDKDialogCallback(activity, permissionDescMap, guideToSettingsMap) {
            // Only onResult is overridden here; it sends PermissionX's final lists to
            // onRequestSuccess with the success code.
            @Override
            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                // RequestCallback's result carries no permanent-denied list.
                onRequestSuccess(permissionCallback, grantedList, deniedList, null);
            }
        };
    }

    private static RequestCallback newCommonRequestCallback(final IPermissionCallback permissionCallback) {
        return new CommonRequestCallback() {
            @Override
            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                // RequestCallback's result carries no permanent-denied list.
                onRequestSuccess(permissionCallback, grantedList, deniedList, null);
            }
        };
    }

    /**
     * Builds a result without running a request. Each non-null unit is sorted by its current grant
     * state; e.g. CAMERA granted and LOCATION not gives granted [CAMERA] and denied [LOCATION].
     * These lists are then reported with the failure code and message.
     */
    private static void onRequestFailed(final Context context, final List<PermissionUnit> permissionUnits, final IPermissionCallback permissionCallback,
                                        final int code, final String msg) {
        List<String> grantedList = new ArrayList<>();
        List<String> deniedList = new ArrayList<>();

        if (permissionUnits != null) {
            for (PermissionUnit permissionUnit : permissionUnits) {
                if (permissionUnit != null) {
                    String permission = permissionUnit.getPermission();
                    if (PermissionX.isGranted(context, permissionUnit.getPermission())) {
                        grantedList.add(permission);
                    } else {
                        deniedList.add(permission);
                    }
                }
            }
        }
        onRequestResult(permissionCallback, code, msg, grantedList, deniedList, null);

    }

    private static void onRequestSuccess(final IPermissionCallback permissionCallback, List<String> grantedList, List<String> deniedList, List<String> permanentDeniedList) {
        onRequestResult(permissionCallback, AllinPermission.CODE_SUCCESS, "", grantedList, deniedList, permanentDeniedList);
    }

    private static void onRequestResult(final IPermissionCallback permissionCallback, final int code, final String msg,
                                        List<String> grantedList, List<String> deniedList, List<String> permanentDeniedList) {
        // Only a success releases the flag. Failure reports also come from calls rejected while
        // another request is running, and clearing the flag for those would let a third request
        // start alongside the first.
        if (code == AllinPermission.CODE_SUCCESS) {
            sAlreadyRequesting.set(false);
        }
        if (permissionCallback instanceof OnRequestPermissionCallback) {
            int totalSize = 0;
            totalSize += grantedList != null ? grantedList.size() : 0;
            totalSize += deniedList != null ? deniedList.size() : 0;
            // Exactly one permission in total gives a single result; e.g. granted [] and denied
            // [CAMERA] gives CAMERA, not granted. Zero, or two or more, give a multi result with
            // the lists as passed.
            if (totalSize == 1) {
                //单参数
                String permission = "";
                boolean isGranted = false;
                boolean isPermanentDenied = false;
                if (grantedList != null && !grantedList.isEmpty()) {
                    //已授予
                    permission = grantedList.get(0);
                    isGranted = true;
                    isPermanentDenied = false;
                } else {
                    //未授予或者永久拒绝
                    permission = deniedList.get(0);
                    // Every caller in this class passes null for the permanent-denied list, so as
                    // called here isPermanentDenied stays false.
                    if (permanentDeniedList != null && permanentDeniedList.contains(permission)) {
                        //永远拒绝
                        isGranted = false;
                        isPermanentDenied = true;
                    } else {
                        isGranted = false;
                        isPermanentDenied = false;
                    }

                }
                SinglePermissionResult singlePermissionResult = new SinglePermissionResult(code, msg, permission, isGranted, isPermanentDenied);
                ((OnRequestPermissionCallback) permissionCallback).onSinglePermission(singlePermissionResult);
                Flog.d(TAG, "onRequestResult, singlePermissionResult = " + new Gson().toJson(singlePermissionResult));
            } else {
                //多参数
                MultiPermissionResult multiPermissionResult = new MultiPermissionResult(code, msg, grantedList, deniedList, permanentDeniedList);
                ((OnRequestPermissionCallback) permissionCallback).onMultiPermission(multiPermissionResult);
                Flog.d(TAG, "onRequestResult, multiPermissionResult = " + new Gson().toJson(multiPermissionResult));
            }
        } else if (permissionCallback instanceof OnSinglePermissionCallback) {
            //单参数
            String permission = "";
            boolean isGranted = false;
            if (grantedList != null && !grantedList.isEmpty()) {
                //已授予
                permission = grantedList.get(0);
                isGranted = true;
            } else {
                //未授予或者永久拒绝
                if (deniedList != null && !deniedList.isEmpty()) {
                    permission = deniedList.get(0);
                }
            }
            Flog.d(TAG, "onRequestResult: " + permission + " isGranted: " + isGranted + ", code: " + code + ", msg: " + msg);
            ((OnSinglePermissionCallback) permissionCallback).onResult(code, msg, permission, isGranted);

        } else {
            Flog.e(TAG, "unknown permissionCallback:" + permissionCallback);
        }

    }

    /**
     * Opens the settings flow for the given permissions on the UI thread; it neither checks nor
     * sets the busy flag.
     */
    public static void forwardToSettings(final Activity activity, final Set<String> permissionSet, final ForwardSettingsCallback forwardSettingsCallback) {
        //调用权限框架跳转设置
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                PermissionX.init(activity)
                        .permissions(permissionSet)
                        .startForwardToSettings(forwardSettingsCallback);
            }
        });
    }

}
