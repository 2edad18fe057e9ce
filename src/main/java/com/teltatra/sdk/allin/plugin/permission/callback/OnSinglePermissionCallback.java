package com.teltatra.sdk.allin.plugin.permission.callback;

/**
 * 单个权限回调
 * 一次只申请一个权限，参见AllinPermission
 */
public interface OnSinglePermissionCallback extends IPermissionCallback {

    /**
     * 权限回调
     * @param code 回调code
     * @param message 回调msg
     * @param permission 权限名，无结果时为空字符串
     * @param granted 是否通过，true-通过  false-拒绝
     */
    void onResult(int code, String message, String permission, boolean granted);

}
