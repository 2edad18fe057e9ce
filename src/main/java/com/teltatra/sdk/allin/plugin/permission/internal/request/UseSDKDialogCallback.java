/*
 * RequestCallback that builds a message from per-permission texts and shows an SDK dialog before
 * the chain continues. For explanations it looks each permission up in descMap, and for settings
 * guidance in settingsGuideMap. It joins the texts it finds with newlines and passes the user's
 * choice back to the scope: confirm continues with the same list, and cancel sends a negative
 * answer. The final result callback does nothing.
 */
package com.teltatra.sdk.allin.plugin.permission.internal.request;

import android.app.Activity;
import android.text.TextUtils;

import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.plugin.permission.view.OnBehaviorListener;
import com.teltatra.sdk.allin.plugin.permission.view.PermissionViewManager;
import com.teltatra.sdk.allin.plugin.permission.permissionx.callback.RequestCallback;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.ExplainScope;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.ForwardScope;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description: 使用SDK提供的弹窗
 * </p>
 */
public class UseSDKDialogCallback implements RequestCallback {
    /**
     * Kept so each dialog is shown on this activity.
     */
    private Activity activity;
    /**
     * Maps permission names to the explanation text shown before a request; a missing or empty
     * entry contributes no text.
     */
    private Map<String, String> descMap;
    /**
     * Maps permission names to the guidance text shown before sending the user to settings.
     */
    private Map<String, String> settingsGuideMap;

    public UseSDKDialogCallback(Activity activity, Map<String, String> descMap, Map<String, String> settingsGuideMap) {
        this.activity = activity;
        this.descMap = descMap;
        this.settingsGuideMap = settingsGuideMap;
    }

    @Override
    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
        //nothing to do.
    }

    @Override
    public void onExplainReason(final ExplainScope scope, final List<String> permissionList, boolean beforeRequest) {
        StringBuilder stringBuilder = new StringBuilder();
        // Empty permission names are skipped entirely. A permission with no text still gets a
        // separator, so for [A, B, C] with no text for B the message is "a\n\nc".
        for (int i = 0; i < permissionList.size(); i++) {
            String permission = permissionList.get(i);
            if (!TextUtils.isEmpty(permission)) {
                String desc = descMap.get(permission);
                if (!TextUtils.isEmpty(desc)) {
                    stringBuilder.append(desc);
                }
                // A newline follows every index except the last, so a one-item list gets none.
                if (permissionList.size() != 1 && i != permissionList.size() - 1) {
                    stringBuilder.append("\n");
                }
            }
        }

        // The environment flag and the joined text go to the view manager; the scope is answered
        // only from the listener, so the chain waits until the user taps a button.
        PermissionViewManager.getInstance().showRequestView(AllinDataManager.getInstance().isOverseaEnv(), activity, stringBuilder.toString(), new OnBehaviorListener() {
            @Override
            public void onConfirm() {
                //继续请求权限
                scope.onRationalePositive(permissionList);
            }

            @Override
            public void onCancel() {
                scope.onRationaleNegative();
            }
        });
    }

    @Override
    public void onForwardToSettings(final ForwardScope scope, final List<String> permissionList) {
        StringBuilder stringBuilder = new StringBuilder();
        // Builds the text in the same way as onExplainReason, but from settingsGuideMap.
        for (int i = 0; i < permissionList.size(); i++) {
            String permission = permissionList.get(i);
            if (!TextUtils.isEmpty(permission)) {
                String desc = settingsGuideMap.get(permission);
                if (!TextUtils.isEmpty(desc)) {
                    stringBuilder.append(desc);
                }
                if (permissionList.size() != 1 && i != permissionList.size() - 1) {
                    stringBuilder.append("\n");
                }
            }
        }

        // Confirm hands the list back through onRationalePositive and cancel through
        // onRationaleNegative. Nothing else advances the forward step.
        PermissionViewManager.getInstance().showGuideToSettingsView(AllinDataManager.getInstance().isOverseaEnv(), activity, stringBuilder.toString(), new OnBehaviorListener() {
            @Override
            public void onConfirm() {
                //进入设置页
                scope.onRationalePositive(permissionList);
            }

            @Override
            public void onCancel() {
                scope.onRationaleNegative();
            }
        });
    }
}
