/*
 * Receives the outcome of a permission request either as one single-permission result or as one
 * result covering several permissions, extending IPermissionCallback.
 */
package com.teltatra.sdk.allin.plugin.permission.callback;

import com.teltatra.sdk.allin.plugin.permission.internal.entity.MultiPermissionResult;
import com.teltatra.sdk.allin.plugin.permission.internal.entity.SinglePermissionResult;

/**
 * 权限回调（PermissionInternal）：只涉及一个权限时回调onSinglePermission，否则回调onMultiPermission
 */
public interface OnRequestPermissionCallback extends IPermissionCallback {

    void onSinglePermission(SinglePermissionResult result);

    void onMultiPermission(MultiPermissionResult result);
}
