package com.teltatra.sdk.allin.plugin.permission.callback;

import javax.annotation.Nullable;

import java.util.List;

/**
 * 多个权限回调
 */
public interface OnMultiPermissionsCallback extends IPermissionCallback {

    /**
     * 权限回调
     *
     * @param code 码
     * @param message 信息
     * @param grantedList 授予列表
     * @param deniedList 拒绝列表
     */
    void onResult(int code, String message,
                  @Nullable List<String> grantedList, @Nullable List<String> deniedList);

}
