/*
 * Chain step for the notification permission. It finishes when that permission isn't needed, is
 * already enabled, or there is no requestCallback. Otherwise it asks the callback to explain
 * POST_NOTIFICATIONS before any request, and requestAgain then hands the actual request to the
 * builder.
 */
package com.teltatra.sdk.allin.plugin.permission.permissionx.request.task;

import com.teltatra.sdk.allin.plugin.permission.permissionx.PermissionX;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.PermissionBuilder;

import java.util.ArrayList;
import java.util.List;

public class RequestNotificationPermission extends BaseTask {

    public RequestNotificationPermission(PermissionBuilder pb) {
        super(pb);
    }

    @Override
    public void request() {
        // Skip the request when the notification permission does not need to be requested
        if (!pb.shouldRequestNotificationPermission()) {
            finish();
            return;
        }

        if (PermissionX.areNotificationsEnabled(pb.parentActivity)) {
            finish();
        } else {
            // Without a requestCallback no explanation is shown, and the task finishes without
            // requesting.
            if (pb.requestCallback != null) {
                List<String> permissions = new ArrayList<>();
                permissions.add("android.permission.POST_NOTIFICATIONS");
                pb.requestCallback.onExplainReason(getExplainScope(), permissions, true);
            } else {
                finish();
            }
        }
    }

    @Override
    public void requestAgain(List<String> permissions) {
        pb.requestNotificationPermissionNow(this);
    }
}
