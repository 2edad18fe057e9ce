package com.teltatra.sdk.allin.plugin.permission.callback;

/**
 * 权限回调父接口：
 * 1、OnSinglePermissionCallback 单个权限申请回调
 * 2、OnMultiPermissionsCallback 多个权限申请回调
 * 出现CODE_REQUESTING_PERMISSION code时注意确认前序权限申请是否已结束。
 */
public interface IPermissionCallback {
}
