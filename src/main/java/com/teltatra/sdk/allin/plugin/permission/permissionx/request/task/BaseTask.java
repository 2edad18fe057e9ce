/*
 * Base for each step in a permission request chain. Every task shares one PermissionBuilder, which
 * holds the accumulated granted and denied sets, and it may link to a next task. finish() either
 * starts that next task or, at the end of the chain, builds the final lists and reports them. Each
 * task creates its own explain and forward scopes around itself.
 */
package com.teltatra.sdk.allin.plugin.permission.permissionx.request.task;

import com.teltatra.sdk.allin.plugin.permission.permissionx.PermissionX;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.ExplainScope;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.ForwardScope;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.PermissionBuilder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTask implements ChainTask {

    protected PermissionBuilder pb;
    private final ExplainScope explainScope;
    private final ForwardScope forwardScope;

    /**
     * Null marks the last task, whose finish() reports the result instead of continuing.
     */
    public ChainTask next;

    public BaseTask(PermissionBuilder pb) {
        this.pb = pb;
        explainScope = new ExplainScope(pb, this);
        forwardScope = new ForwardScope(pb, this);
    }

    @Override
    public ExplainScope getExplainScope() {
        return explainScope;
    }

    @Override
    public ForwardScope getForwardScope() {
        return forwardScope;
    }

    @Override
    public void finish() {
        if (next != null) {
            next.request();
        } else {
            // The reported denied list contains both the denied and the permanently denied
            // permissions.
            List<String> deniedList = new ArrayList<>();
            deniedList.addAll(pb.deniedPermissions);
            deniedList.addAll(pb.permanentDeniedPermissions);

            //if requesting notification permission, use areNotificationsEnabled() to check that status
            if (pb.shouldRequestNotificationPermission()) {
                if (PermissionX.areNotificationsEnabled(pb.parentActivity)) {
                    // Notification status comes from areNotificationsEnabled rather than from the
                    // granted set, and it lands in exactly one of the two lists.
                    pb.grantedPermissions.add("android.permission.POST_NOTIFICATIONS");
                } else {
                    deniedList.add("android.permission.POST_NOTIFICATIONS");
                }
            }

            // finish the request and notify the result
            if (pb.requestCallback != null) {
                pb.requestCallback.onResult(deniedList.isEmpty(), new ArrayList<>(pb.grantedPermissions), deniedList);
            } else if (pb.forwardSettingsCallback != null) {
                pb.forwardSettingsCallback.onResult(new ArrayList<>(pb.grantedPermissions), deniedList);
            }
            // Runs after the callback, and only at the end of the chain.
            pb.endTask();
        }
    }
}
