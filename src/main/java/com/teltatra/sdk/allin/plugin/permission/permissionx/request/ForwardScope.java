package com.teltatra.sdk.allin.plugin.permission.permissionx.request;

import com.teltatra.sdk.allin.plugin.permission.permissionx.request.task.ChainTask;

import java.util.List;

/**
 * Handed to RequestCallback.onForwardToSettings: the user's answer to the settings guide.
 */
public class ForwardScope {

    private final PermissionBuilder pb;
    private final ChainTask chainTask;

    public ForwardScope(PermissionBuilder pb, ChainTask chainTask) {
        this.pb = pb;
        this.chainTask = chainTask;
    }

    /**
     * Opens the app's system settings; the step ends when the user comes back.
     */
    public void onRationalePositive(List<String> permissions) {
        pb.forwardToSettingsNow(chainTask);
    }

    /**
     * Ends this step; the permissions stay denied.
     */
    public void onRationaleNegative() {
        chainTask.finish();
    }
}
