/*
 * Holds the inputs for AllinPermission.requestPermission, set through chained setters that each
 * return this. A call such as new
 * RequestParams(true).setActivity(a).setPermissionUnit(u).setOnSinglePermissionCallback(cb) builds
 * it in one expression. The oversea flag is fixed by the constructor and has no setter. The
 * activity, the unit or raw map, the oversea flag and the single callback are the only values that
 * request path reads.
 */
package com.teltatra.sdk.allin.plugin.permission;

import android.app.Activity;

import com.teltatra.sdk.allin.plugin.permission.callback.OnRequestPermissionCallback;
import com.teltatra.sdk.allin.plugin.permission.callback.OnSinglePermissionCallback;

import java.util.List;
import java.util.Map;

public class RequestParams {

    /**
     * If left null, the request ends at once with CODE_NULL_ACTIVITY.
     */
    private Activity activity;

    /**
     * 是否为OverseaEnv
     * 海外true，国内false
     */
    private boolean isOverseaEnv;

    /**
     * 原始权限参数，未设置permissionUnit时使用
     */
    private Map<String, Object> rawParams;

    /**
     * When set, it takes precedence and rawParams is not read.
     */
    private PermissionUnit permissionUnit;

    /**
     * If left null, results are only logged, because onRequestResult delivers a result only to a
     * recognised callback type.
     */
    private OnSinglePermissionCallback onSinglePermissionCallback;

    public RequestParams(boolean isOverseaEnv) {
        this.isOverseaEnv = isOverseaEnv;
    }

    public Activity getActivity() {
        return activity;
    }

    public RequestParams setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public boolean isOverseaEnv() {
        return isOverseaEnv;
    }

    public Map<String, Object> getRawParams() {
        return rawParams;
    }

    public RequestParams setRawParams(Map<String, Object> rawParams) {
        this.rawParams = rawParams;
        return this;
    }

    public PermissionUnit getPermissionUnit() {
        return permissionUnit;
    }

    public RequestParams setPermissionUnit(PermissionUnit permissionUnit) {
        this.permissionUnit = permissionUnit;
        return this;
    }

    /**
     * PermissionInternal's fields; nothing sets them yet, so it reads null / false.
     */
    private OnRequestPermissionCallback requestPermissionCallback;
    private boolean useSdkDialog;
    private List<PermissionUnit> permissionList;

    public OnRequestPermissionCallback getRequestPermissionCallback() {
        return requestPermissionCallback;
    }

    /**
     * PermissionInternal's name for rawParams.
     */
    public Map<String, Object> getExtraParams() {
        return rawParams;
    }

    public boolean isUseSdkDialog() {
        return useSdkDialog;
    }

    public List<PermissionUnit> getPermissionList() {
        return permissionList;
    }

    public OnSinglePermissionCallback getOnSinglePermissionCallback() {
        return onSinglePermissionCallback;
    }

    public RequestParams setOnSinglePermissionCallback(OnSinglePermissionCallback onSinglePermissionCallback) {
        this.onSinglePermissionCallback = onSinglePermissionCallback;
        return this;
    }
}
