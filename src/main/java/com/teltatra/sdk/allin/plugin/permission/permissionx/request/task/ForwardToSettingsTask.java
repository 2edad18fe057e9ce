/*
 * Chain step that hands itself to the builder's forwardToSettingsNow. It never re-requests
 * anything, so requestAgain is empty.
 */
package com.teltatra.sdk.allin.plugin.permission.permissionx.request.task;

import com.teltatra.sdk.allin.plugin.permission.permissionx.request.PermissionBuilder;

import java.util.List;

public class ForwardToSettingsTask extends BaseTask {

    public ForwardToSettingsTask(PermissionBuilder pb) {
        super(pb);
    }

    @Override
    public void request() {
        pb.forwardToSettingsNow(this);
    }

    @Override
    public void requestAgain(List<String> permissions) {
        //nothing to do.
    }
}
