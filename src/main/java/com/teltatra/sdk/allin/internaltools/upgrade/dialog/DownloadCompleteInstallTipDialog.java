/*
 * Shows the prompt that appears after a download has finished and offers to install the new
 * package. The caller builds it with an activity, passes the version and listener through
 * setVersionInfo, and then calls show. show inflates a shared tip layout, finds its views by tag,
 * shows the dialog and reports a show event. The install button reports a click and hands the
 * version to gotoInstallApk, while for a non-forced version a tap on the card reports a cancel and
 * closes the dialog. The dimissBySystem flag separates closes made through dismiss() from closes
 * the user made, and only the user's closes reach cancelInstallApk.
 */
package com.teltatra.sdk.allin.internaltools.upgrade.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.core.utils.ResourceManager;
import com.teltatra.sdk.allin.internaltools.ToolsReport;
import com.teltatra.sdk.allin.internaltools.upgrade.DefaultApkUpgradeListener;
import com.teltatra.sdk.allin.internaltools.upgrade.model.VersionInfo;

import java.util.HashMap;

public class DownloadCompleteInstallTipDialog {

    private Dialog alertDialog;
    /**
     * Set only by dismiss(). While it is false, the dismiss listener treats any close as the user
     * backing out and calls cancelInstallApk.
     */
    private boolean dimissBySystem;
    private Activity activity;
    private VersionInfo versionInfo;
    private DefaultApkUpgradeListener listener;

    private ImageView closeIv;
    private TextView tipTv;
    private TextView gotoInstallTv;


    public DownloadCompleteInstallTipDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Call this before show(), because show reads both fields when it wires the handlers. A null
     * version leaves the tip text unset and leaves the dialog's cancel settings untouched.
     */
    public DownloadCompleteInstallTipDialog setVersionInfo(VersionInfo versionInfo, DefaultApkUpgradeListener listener) {
        this.versionInfo = versionInfo;
        this.listener = listener;
        return this;
    }

    public DownloadCompleteInstallTipDialog show() {
        // Views are found by tag rather than by id, so the layout must carry the tags bottom_tv,
        // tip_tv and close_btn, or the calls that follow throw a NullPointerException.
        View dialogView = activity.getLayoutInflater().inflate(ResUtil.getLayout(activity, "allin_teltatra_update_tip_alert_dialog"), null);
        gotoInstallTv = dialogView.findViewWithTag("bottom_tv");
        tipTv = dialogView.findViewWithTag("tip_tv");
        closeIv = dialogView.findViewWithTag("close_btn");
        closeIv.setImageResource(ResUtil.getDrawable(activity, "allin_global_pop_close"));
        gotoInstallTv.setText(ResourceManager.getString(activity, "allin_teltatra_goto_install"));

        alertDialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(dialogView);
        // A transparent window background lets the layout's own shape show instead of the theme's
        // dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        // The show event is sent only after the dialog is on screen and only when a version was
        // given. Size and force are sent as strings.
        if (versionInfo != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("url", versionInfo.getUrl());
            params.put("size", "" + versionInfo.getSize());
            params.put("force", "" + versionInfo.isForce());
            ToolsReport.report("kwai_update_complete_dialog_show", params);
        }

        gotoInstallTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (versionInfo != null) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("url", versionInfo.getUrl());
                    params.put("size", "" + versionInfo.getSize());
                    params.put("force", "" + versionInfo.isForce());
                    ToolsReport.report("kwai_update_complete_dialog_install_click", params);
                }
                if (listener != null) {
                    // The dialog stays open after this click. Closing it is left to the listener
                    // or to a later dismiss().
                    listener.gotoInstallApk(versionInfo);
                }
            }
        });

        if (versionInfo != null) {
            tipTv.setText(ResourceManager.getString(activity, "allin_teltatra_install_tip_message"));
            // A forced update hides the close icon, blocks back presses and outside taps, and
            // clears any click on the card, which leaves the install button as the only control.
            if (versionInfo.isForce()) {
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                closeIv.setVisibility(View.GONE);
                dialogView.setOnClickListener(null);
            } else {
                alertDialog.setCancelable(true);
                alertDialog.setCanceledOnTouchOutside(true);
                closeIv.setVisibility(View.VISIBLE);
                // A tap on the card outside the install button reports a cancel click and
                // dismisses the dialog. That dismissal then reaches the dismiss listener below,
                // which calls cancelInstallApk.
                dialogView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (versionInfo != null) {
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("url", versionInfo.getUrl());
                            params.put("size", "" + versionInfo.getSize());
                            params.put("force", "" + versionInfo.isForce());
                            ToolsReport.report("kwai_update_complete_dialog_cancel_click", params);
                        }
                        alertDialog.dismiss();
                    }
                });
            }
        }
        // Back presses, outside taps and card taps all end here with the flag still false, so they
        // report cancelInstallApk. dismiss() sets the flag first, so a programmatic close reports
        // nothing.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(!dimissBySystem && listener != null) {
                    listener.cancelInstallApk();
                }
            }
        });

        return this;
    }


    /**
     * Marks the close as programmatic before dismissing, so no cancel reaches the listener.
     * Clearing the dialog field makes a second call do nothing.
     */
    public void dismiss() {
        dimissBySystem = true;
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

    }

}
