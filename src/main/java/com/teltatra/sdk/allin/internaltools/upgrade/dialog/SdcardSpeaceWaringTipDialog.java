/*
 * Warns that there is not enough storage space for the update download and shows the size needed.
 * After setVersionInfo and show, the button closes the dialog. For a forced version it then ends
 * the app's process, and for other versions it reports cancelDownloadApk. For a version that is
 * not forced, the close icon, back presses, outside taps and card taps also close the dialog, and
 * the dismiss listener reports those closes. The dimissBySystem flag keeps the button path and the
 * dismiss() path from reporting there.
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
import com.teltatra.sdk.allin.internaltools.KwaiUtil;
import com.teltatra.sdk.allin.internaltools.upgrade.DefaultApkUpgradeListener;
import com.teltatra.sdk.allin.internaltools.upgrade.model.VersionInfo;

public class SdcardSpeaceWaringTipDialog {

    private Dialog alertDialog;
    /**
     * Set by dismiss() and by the button before it closes the dialog, so the dismiss listener
     * stays silent on those paths.
     */
    private boolean dimissBySystem;
    private Activity activity;
    private VersionInfo versionInfo;
    private DefaultApkUpgradeListener listener;

    private ImageView closeIv;
    private TextView tipTv;
    private TextView bottomTv;


    public SdcardSpeaceWaringTipDialog(Activity activity) {
        this.activity = activity;
    }

    public SdcardSpeaceWaringTipDialog setVersionInfo(VersionInfo versionInfo, DefaultApkUpgradeListener listener) {
        this.versionInfo = versionInfo;
        this.listener = listener;
        return this;
    }

    public SdcardSpeaceWaringTipDialog show() {
        View dialogView = activity.getLayoutInflater().inflate(ResUtil.getLayout(activity, "allin_teltatra_update_tip_alert_dialog"), null);
        bottomTv = dialogView.findViewWithTag("bottom_tv");
        tipTv = dialogView.findViewWithTag("tip_tv");
        closeIv = dialogView.findViewWithTag("close_btn");
        closeIv.setImageResource(ResUtil.getDrawable(activity, "allin_global_pop_close"));
        // The button label depends on the force flag, because for a forced version the button ends
        // the process.
        if (versionInfo != null && versionInfo.isForce()) {
            bottomTv.setText(ResourceManager.getString(activity, "allin_sdcard_space_i_know_quit"));
        } else {
            bottomTv.setText(ResourceManager.getString(activity, "allin_sdcard_space_i_know"));
        }
        alertDialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(dialogView);

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        bottomTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag before dismissing keeps the dismiss listener from reporting
                // cancelDownloadApk on top of the call below.
                dimissBySystem = true;
                alertDialog.dismiss();
                if (listener != null) {
                    if (versionInfo.isForce()) {
                        // A forced version ends the app's own process at once, so nothing after
                        // this line runs.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    } else {
                        listener.cancelDownloadApk();
                    }
                }
            }
        });

        if (versionInfo != null) {
            // The message is filled with the download size as formatted by getFileSizeStr.
            String tempStr = activity.getResources().
                    getString(ResUtil.getString(activity, "allin_teltatra_sdcard_space_notenough"),
                            KwaiUtil.getFileSizeStr(versionInfo.getSize()));
            tipTv.setText(tempStr);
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
        // Any dismissal not made through dismiss() or the bottom button reports cancelDownloadApk.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(!dimissBySystem && listener != null) {
                    listener.cancelDownloadApk();
                }
            }
        });
        return this;
    }


    /**
     * Unlike the button, this path closes the dialog without any listener call. Setting
     * alertDialog to null makes repeated calls do nothing.
     */
    public void dismiss() {
        dimissBySystem = true;
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }
}
