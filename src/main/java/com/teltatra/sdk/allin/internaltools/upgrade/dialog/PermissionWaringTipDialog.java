/*
 * Asks the user to grant the storage access the update download needs and reacts to the permission
 * result. The constructor registers the object as an activity lifecycle listener so that it
 * receives onRequestPermissionsResult. The caller sets the version and listener, may store a task
 * through setDelayTask, and then calls show. A grant of WRITE_EXTERNAL_STORAGE runs the stored
 * task and closes the dialog, while a denial shows the dialog again. Dismissing the dialog
 * unregisters the listener and drops the task.
 */
package com.teltatra.sdk.allin.internaltools.upgrade.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.core.utils.ResourceManager;
import com.teltatra.sdk.allin.internaltools.KwaiUtil;
import com.teltatra.sdk.allin.internaltools.upgrade.DefaultApkUpgradeListener;
import com.teltatra.sdk.allin.internaltools.upgrade.model.VersionInfo;

public class PermissionWaringTipDialog extends ActivityLifeCycleListenerImpl {

    private Dialog alertDialog;
    private boolean dimissBySystem;
    private Activity activity;
    private VersionInfo versionInfo;
    private DefaultApkUpgradeListener listener;

    private ImageView closeIv;
    private TextView tipTv;
    private TextView bottomTv;
    /**
     * Work to run once storage access is granted. It is cleared after every permission result and
     * on every dismissal, so each task set runs at most once.
     */
    private Runnable mDelayTask;

    public PermissionWaringTipDialog(Activity activity) {
        // Registration happens at construction rather than in show(), so results arrive even
        // before the dialog is first shown. The dismiss listener undoes the registration.
        KwaiUtil.addActivityLifeCycleListener(this);
        this.activity = activity;
    }

    public PermissionWaringTipDialog setVersionInfo(VersionInfo versionInfo, DefaultApkUpgradeListener listener) {
        this.versionInfo = versionInfo;
        this.listener = listener;
        return this;
    }

    /**
     * Each call inflates and shows a new dialog and replaces alertDialog, so a repeat show from
     * the permission callback opens a fresh copy.
     */
    public PermissionWaringTipDialog show() {
        View dialogView = activity.getLayoutInflater().inflate(ResUtil.getLayout(activity, "allin_teltatra_update_tip_alert_dialog"), null);
        bottomTv = dialogView.findViewWithTag("bottom_tv");
        tipTv = dialogView.findViewWithTag("tip_tv");
        closeIv = dialogView.findViewWithTag("close_btn");
        closeIv.setImageResource(ResUtil.getDrawable(activity, "allin_teltatra_icon_close"));
        bottomTv.setText(ResourceManager.getString(activity, "allin_update_permission_i_set"));
        alertDialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        alertDialog.setContentView(dialogView);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Allows the lock screen to activate while this window is visible and the screen is on.
        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        alertDialog.show();

        bottomTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before either action runs, so its dismiss listener has already
                // unregistered the lifecycle listener.
                alertDialog.dismiss();
                if (listener != null) {
                    // For a forced version, the user is sent to this app's details page in system
                    // settings to grant the permission by hand. NEW_TASK is added so the start
                    // works whatever kind of context the view holds.
                    if(versionInfo.isForce()) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", v.getContext().getPackageName(), null));
                        v.getContext().startActivity(intent);
                    } else {
                        listener.cancelDownloadApk();
                    }
                }
            }
        });



        if (versionInfo != null) {
            // The message is filled with the download size as formatted by getFileSizeStr.
            String tempStr = activity.getResources().
                    getString(ResUtil.getString(activity, "allin_update_permission_need"),
                            KwaiUtil.getFileSizeStr(versionInfo.getSize()));
            tipTv.setText(tempStr);
            // A forced version leaves the button as the only way out: there is no close icon, and
            // back presses, outside taps and card taps do nothing.
            if (versionInfo.isForce()) {
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                closeIv.setVisibility(View.GONE);
                dialogView.setOnClickListener(null);
            } else {
                alertDialog.setCancelable(true);
                alertDialog.setCanceledOnTouchOutside(true);
                closeIv.setVisibility(View.VISIBLE);
                dialogView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        }

        // Every dismissal, including one through dismiss(), unregisters from lifecycle events and
        // drops the pending task.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KwaiUtil.removeActivityLifeCycleListener(PermissionWaringTipDialog.this);
                mDelayTask = null;
            }
        });
        return this;
    }


    public void dismiss() {
        dimissBySystem = true;
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (permissions != null && permissions.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        KwaiUtil.removeActivityLifeCycleListener(this);
                        if(mDelayTask != null) {
                            mDelayTask.run();
                        }
                        dismiss();
                    } else {
                        show();
                    }
                }
            }
        }
        // Cleared whatever the result was, so the task runs only on a grant in this same callback.
        mDelayTask = null;
    }

    /**
     * Must be set before the permission result arrives, because both a result and a dismissal
     * clear it.
     */
    public void setDelayTask(Runnable runnable) {
        this.mDelayTask = runnable;
    }
}
