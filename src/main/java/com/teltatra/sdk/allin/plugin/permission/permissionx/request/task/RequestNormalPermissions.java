/*
 * Chain step for the builder's normal permissions. It records the permissions that are already
 * granted and finishes at once if none are missing. Otherwise it either asks the callback to
 * explain the missing ones first or requests them right away. requestAgain re-requests the granted
 * set merged with the given permissions.
 */
package com.teltatra.sdk.allin.plugin.permission.permissionx.request.task;

import com.teltatra.sdk.allin.plugin.permission.permissionx.PermissionX;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.PermissionBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RequestNormalPermissions extends BaseTask {

    public RequestNormalPermissions(PermissionBuilder pb) {
        super(pb);
    }

    @Override
    public void request() {
        List<String> deniedList = new ArrayList<>();
        for (String permission : pb.normalPermissions) {
            if (PermissionX.isGranted(pb.parentActivity, permission)) {
                pb.grantedPermissions.add(permission);
            } else {
                deniedList.add(permission);
            }
        }

        // Nothing is missing, so it goes straight to the next task or to the final report.
        if (deniedList.isEmpty()) {
            finish();
            return;
        }

        // Explain the reason to the user once before requesting, if that was asked for.
        if (pb.explainReasonBeforeRequest && pb.requestCallback != null) {
            // Cleared before the callback, so a later call to request() requests directly instead
            // of explaining again.
            pb.explainReasonBeforeRequest = false;
            //Cache the denied permissions
            pb.deniedPermissions.addAll(deniedList);
            pb.requestCallback.onExplainReason(getExplainScope(), deniedList, true);
        } else {
            //request normal permissions
            pb.requestNormalPermissionNow(pb.normalPermissions, this);
        }
    }

    @Override
    public void requestAgain(List<String> permissions) {
        // For example, granted {A} and permissions [B] gives {A, B}; the HashSet drops duplicates.
        // The set is empty only when both inputs are empty, and then the task finishes.
        Set<String> requestAgainList = new HashSet<>(pb.grantedPermissions);
        requestAgainList.addAll(permissions);
        if (!requestAgainList.isEmpty()) {
            pb.requestNormalPermissionNow(requestAgainList, this);
        } else {
            finish();
        }
    }
}
