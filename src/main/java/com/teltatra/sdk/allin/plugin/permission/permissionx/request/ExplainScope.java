package com.teltatra.sdk.allin.plugin.permission.permissionx.request;

import com.teltatra.sdk.allin.plugin.permission.permissionx.request.task.ChainTask;

import java.util.List;

/**
 * Handed to RequestCallback.onExplainReason: the user's answer to the explanation.
 */
public class ExplainScope {

    private final PermissionBuilder pb;
    private final ChainTask chainTask;

    public ExplainScope(PermissionBuilder pb, ChainTask chainTask) {
        this.pb = pb;
        this.chainTask = chainTask;
    }

    /**
     * Asks the system again for these permissions.
     */
    public void onRationalePositive(List<String> permissions) {
        chainTask.requestAgain(permissions);
    }

    /**
     * Ends this step; the permissions stay denied.
     */
    public void onRationaleNegative() {
        chainTask.finish();
    }
}
