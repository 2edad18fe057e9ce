/*
 * Callback for the two outcomes of a permission panel, confirm or cancel.
 */
package com.teltatra.sdk.allin.plugin.permission.view;

/**
 * 公共的权限交互事件监听
 */
public interface OnBehaviorListener {
    void onConfirm();
    void onCancel();
}
