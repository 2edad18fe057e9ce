/*
 * Runs one permission request as a chain of tasks that wait on the activity's answers. request
 * links a normal-permission task to a notification task, and startForwardToSettings runs a single
 * settings task. Each task asks through one of the *Now methods, which record it as the waiting
 * task before starting the system dialog or settings page. resultListener matches the answer by
 * request code, sorts permissions into the granted, denied and permanently denied sets, and
 * resumes or finishes the task. The listener is registered when a run starts and removed in
 * endTask.
 */
package com.teltatra.sdk.allin.plugin.permission.permissionx.request;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.utils.PermissionUtil;
import com.teltatra.sdk.allin.plugin.permission.permissionx.PermissionX;
import com.teltatra.sdk.allin.plugin.permission.permissionx.callback.ForwardSettingsCallback;
import com.teltatra.sdk.allin.plugin.permission.permissionx.callback.RequestCallback;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.task.BaseTask;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.task.ChainTask;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.task.ForwardToSettingsTask;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.task.RequestNormalPermissions;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.task.RequestNotificationPermission;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One request run. The system's answers come back through the activity's
 * onRequestPermissionsResult / onActivityResult, which the game activity forwards to
 * ActivityLifeCycleManager.
 */
public class PermissionBuilder {

    /**
     * The two request codes are distinct, so the listener can tell a permission dialog answer from
     * a return from a settings page.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 20701;
    private static final int REQUEST_CODE_SETTINGS = 20702;
    private static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";

    /**
     * These fields are public because the task classes, which receive this builder, read and fill
     * them.
     */
    public Activity parentActivity;
    public Set<String> normalPermissions;
    public Set<String> specialPermissions;
    /**
     * markGranted removes a permission from both denied sets, so a permission granted later does
     * not also stay listed as denied.
     */
    public Set<String> grantedPermissions = new LinkedHashSet<>();
    public Set<String> deniedPermissions = new LinkedHashSet<>();
    public Set<String> permanentDeniedPermissions = new LinkedHashSet<>();
    public boolean explainReasonBeforeRequest;
    public RequestCallback requestCallback;
    public ForwardSettingsCallback forwardSettingsCallback;

    /**
     * Whether a permanent denial goes on to RequestCallback.onForwardToSettings.
     */
    private boolean forwardSettingsAfterPermanentDenied = true;

    /**
     * The step waiting for the activity's answer, and the answer's request code.
     */
    private ChainTask waitingTask;
    /**
     * Zero means nothing is awaited, so any result that arrives while no task waits is ignored.
     */
    private int waitingRequestCode;

    private final ActivityLifeCycleListenerImpl resultListener = new ActivityLifeCycleListenerImpl() {
        @Override
        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            // Both codes are checked because the game activity forwards every result, including
            // those of its own requests.
            if (requestCode == REQUEST_CODE_PERMISSIONS && waitingRequestCode == requestCode) {
                // The wait is cleared before handling, so a task that asks again from inside the
                // handler can register its new wait without it being wiped afterwards.
                onNormalPermissionsResult(takeWaitingTask());
            }
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_CODE_SETTINGS && waitingRequestCode == requestCode) {
                // Taken before finish for the same reason: finish may start the next task, which
                // records a new wait.
                ChainTask task = takeWaitingTask();
                // A return from either the notification page or the app details page re-checks the
                // normal permissions, since the user may have changed them there.
                onBackFromSettings();
                task.finish();
            }
        }
    };

    public PermissionBuilder(Activity activity, Set<String> normalPermissions, Set<String> specialPermissions) {
        this.parentActivity = activity;
        this.normalPermissions = normalPermissions;
        this.specialPermissions = specialPermissions;
    }

    /**
     * With false, permanently denied permissions skip onForwardToSettings and the step just
     * finishes. Returns this for chaining.
     */
    public PermissionBuilder setForwardSettingsAfterPermanentDenied(boolean forward) {
        forwardSettingsAfterPermanentDenied = forward;
        return this;
    }

    /**
     * Asks for the normal permissions, then for notifications if they were named.
     */
    public void request(RequestCallback callback) {
        requestCallback = callback;
        BaseTask normal = new RequestNormalPermissions(this);
        // The notification step is linked as next before the chain starts.
        normal.next = new RequestNotificationPermission(this);
        // The listener is registered before the first task asks, so the first answer has a
        // receiver.
        ActivityLifeCycleManager.ins().addActivityLifeCycleListener(resultListener);
        normal.request();
    }

    /**
     * Opens the app's system settings at once and reports what is granted when the user is back.
     */
    public void startForwardToSettings(ForwardSettingsCallback callback) {
        forwardSettingsCallback = callback;
        ActivityLifeCycleManager.ins().addActivityLifeCycleListener(resultListener);
        // Runs the settings task alone, without the normal-permission step; the result goes to
        // forwardSettingsCallback.
        new ForwardToSettingsTask(this).request();
    }

    public boolean shouldRequestNotificationPermission() {
        // Only POST_NOTIFICATIONS in the special set triggers the notification step; other special
        // permissions are not handled here.
        return specialPermissions.contains(POST_NOTIFICATIONS);
    }

    public void requestNormalPermissionNow(Set<String> permissions, ChainTask task) {
        // The wait is recorded before asking, so the answer can always find its task.
        await(task, REQUEST_CODE_PERMISSIONS);
        PermissionUtil.requestPermissions(parentActivity, permissions.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
    }

    public void requestNotificationPermissionNow(ChainTask task) {
        // Opens the notification settings of this app's package rather than a permission dialog.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, parentActivity.getPackageName());
        await(task, REQUEST_CODE_SETTINGS);
        parentActivity.startActivityForResult(intent, REQUEST_CODE_SETTINGS);
    }

    public void forwardToSettingsNow(ChainTask task) {
        // The package URI opens this app's details page in the system settings.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", parentActivity.getPackageName(), null));
        await(task, REQUEST_CODE_SETTINGS);
        parentActivity.startActivityForResult(intent, REQUEST_CODE_SETTINGS);
    }

    /**
     * Unregisters the listener and clears any wait, so later results of the activity no longer
     * reach this builder.
     */
    public void endTask() {
        ActivityLifeCycleManager.ins().removeActivityLifeCycleListener(resultListener);
        waitingTask = null;
        waitingRequestCode = 0;
    }

    private void await(ChainTask task, int requestCode) {
        waitingTask = task;
        waitingRequestCode = requestCode;
    }

    private ChainTask takeWaitingTask() {
        ChainTask task = waitingTask;
        waitingTask = null;
        waitingRequestCode = 0;
        return task;
    }

    /**
     * Sorts the asked permissions into granted, denied (the system would show a rationale) and
     * permanently denied, then explains, guides to the settings or ends the step.
     */
    private void onNormalPermissionsResult(ChainTask task) {
        // For example, with CAMERA granted and RECORD_AUDIO denied while the system would show a
        // rationale, CAMERA is marked granted and RECORD_AUDIO goes to the explain list. A
        // permission denied without a rationale goes to the forward list.
        List<String> showReasonList = new ArrayList<>();
        List<String> forwardList = new ArrayList<>();
        for (String permission : normalPermissions) {
            if (PermissionX.isGranted(parentActivity, permission)) {
                markGranted(permission);
            } else if (parentActivity.shouldShowRequestPermissionRationale(permission)) {
                deniedPermissions.add(permission);
                permanentDeniedPermissions.remove(permission);
                showReasonList.add(permission);
            } else {
                permanentDeniedPermissions.add(permission);
                deniedPermissions.remove(permission);
                forwardList.add(permission);
            }
        }
        // Explaining wins over forwarding: when both lists have entries, only onExplainReason is
        // called this round, and the permanently denied permissions stay recorded. With no
        // callback the step simply finishes.
        if (!showReasonList.isEmpty() && requestCallback != null) {
            requestCallback.onExplainReason(task.getExplainScope(), showReasonList, false);
        } else if (!forwardList.isEmpty() && forwardSettingsAfterPermanentDenied && requestCallback != null) {
            requestCallback.onForwardToSettings(task.getForwardScope(), forwardList);
        } else {
            // Reached when everything was granted, or when only permanent denials remain and
            // forwarding is turned off.
            task.finish();
        }
    }

    /**
     * What the user granted in the settings counts as granted; the rest, if not denied already,
     * as permanently denied.
     */
    private void onBackFromSettings() {
        for (String permission : normalPermissions) {
            if (PermissionX.isGranted(parentActivity, permission)) {
                markGranted(permission);
            } else if (!deniedPermissions.contains(permission)) {
                permanentDeniedPermissions.add(permission);
            }
        }
    }

    private void markGranted(String permission) {
        grantedPermissions.add(permission);
        deniedPermissions.remove(permission);
        permanentDeniedPermissions.remove(permission);
    }
}
