/*
 * Builds and shows the in-app upgrade prompt on the main activity. It fills the prompt from the
 * version info that UpgradeDelegate stored and hands the download action to an UpgradeModeHandler.
 * show() inflates the layout by resource name, displays the dialog, reports the display, then
 * wires the clicks and applies forced or optional behaviour. The dismissBySystem flag tells a
 * programmatic close through dismiss() apart from the user closing the dialog; only a user close
 * marks the upgrade flow finished and cancels the handler.
 */
package com.teltatra.sdk.allin.internaltools.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.utils.ResourceManager;
import com.teltatra.sdk.allin.core.wrapper.track.TraceIdManager;
import com.teltatra.sdk.allin.internaltools.KwaiUtil;
import com.teltatra.sdk.allin.internaltools.ResourceUtil;
import com.teltatra.sdk.allin.internaltools.ToolsReport;
import com.teltatra.sdk.allin.internaltools.upgrade.download.UpdateManager;
import com.teltatra.sdk.allin.internaltools.upgrade.handler.UpgradeModeHandler;
import com.teltatra.sdk.allin.internaltools.upgrade.model.HttpVersionInfo;
import com.teltatra.sdk.allin.internaltools.upgrade.model.UpgradeMode;

import java.util.HashMap;
import java.util.Map;

public class UpdateTipDialog {
    /**
     * Created anew by each show() and set to null by dismiss().
     */
    private Dialog alertDialog;
    /**
     * Reference taken from UpgradeDelegate at construction, so a later replacement there does not
     * reach a dialog already built.
     */
    private HttpVersionInfo versionInfo;

    private TextView gotoDownloadTv;
    private ImageView closeIv;
    private TextView tipTv;
    /**
     * Set by dismiss() before it closes the dialog, so the dismiss listener skips the cancel path.
     * It is never reset.
     */
    private boolean dismissBySystem;
    private UpgradeModeHandler mHandler;

    public UpdateTipDialog(UpgradeModeHandler mHandler) {
        this.versionInfo = UpgradeDelegate.getCurrVersionInfo();
        this.mHandler = mHandler;
    }

    public UpdateTipDialog show() {
        // Requires a registered main activity. Its inflater and resources drive every lookup
        // below, and layouts, ids and strings are resolved by name at runtime.
        Activity mActivity = ActivityLifeCycleManager.ins().getMainActivity();

        LayoutInflater inflater = mActivity.getLayoutInflater();
        View dialog_view = inflater.inflate(ResourceManager.findLayoutByName(mActivity, "allin_teltatra_update_tip_alert_dialog"), null);

        gotoDownloadTv = dialog_view.findViewById(ResUtil.getId(mActivity, "bottom_tv"));
        gotoDownloadTv.setText(ResourceManager.getString(mActivity, "allin_teltatra_goto_download"));
        tipTv = dialog_view.findViewById(ResUtil.getId(mActivity, "tip_tv"));
        closeIv = dialog_view.findViewById(ResUtil.getId(mActivity, "close_btn"));

        alertDialog = new Dialog(mActivity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(dialog_view);

        Window dialogWindow = alertDialog.getWindow();
        // A transparent window background lets the inflated layout supply the dialog's visible
        // shape.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));

        try {
            // A failure to show is only printed; the listeners below are still attached.
            alertDialog.show();
            if (versionInfo != null) {
                staticsShowDialog(versionInfo.isForce());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For APK upgrades the dialog closes through dismiss(), so the close is not counted as a
        // user cancel. For other modes the dialog stays open after the upgrade starts.
        gotoDownloadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.startUpgrade();

                if (versionInfo != null && versionInfo.getUpgradeType() == UpgradeMode.APK.getMode()) {
                    dismiss();
                }
            }
        });

        if (versionInfo != null) {

            // With no server description, a template string is filled with a parenthesised size
            // text. The size text appears only when the size is positive and APK download is
            // allowed; otherwise it is empty.
            if (TextUtils.isEmpty(versionInfo.getDescription())) {
                String sizeStr = "";
                if (versionInfo.getSize() > 0 && UpdateManager.getInstance().getCanDownloadApk()) {
                    sizeStr = "(" + KwaiUtil.getFileSizeStr(versionInfo.getSize()) + ")";
                }
                String tip = mActivity.getResources().getString(
                        ResourceUtil.getString(mActivity, "allin_teltatra_update_tip_message"), sizeStr);
                tipTv.setText(tip);
            } else {
                tipTv.setText(versionInfo.getDescription());
            }

            // A forced upgrade cannot be closed by back, outside touch, the close icon or a tap on
            // the root view. An optional one can, and a tap on the root view is reported as a
            // cancel click.
            if (versionInfo.isForce()) {
                alertDialog.setCancelable(false);
                closeIv.setVisibility(View.GONE);
                alertDialog.setCanceledOnTouchOutside(false);
                dialog_view.setOnClickListener(null);
            } else {
                alertDialog.setCancelable(true);
                alertDialog.setCanceledOnTouchOutside(true);
                closeIv.setVisibility(View.VISIBLE);
                dialog_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, Object> param = new HashMap<>();
                        param.put("traceId", TraceIdManager.getInstance().getUpdateTraceId());
                        ToolsReport.report("allin_sdk_update_cancel_click", param);
                        alertDialog.dismiss();
                    }
                });
            }
        }
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal not made through dismiss() counts as the user declining: the
                // upgrade is marked completed and the handler is cancelled.
                if (!dismissBySystem) {
                    AllinDataManager.getInstance().setUpgradeCompletedStatus(true);
                    mHandler.cancel();
                }
            }
        });

        // A cancel by back or outside touch is reported here; the dismiss listener then also runs.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Map<String, Object> param = new HashMap<>();
                param.put("traceId", TraceIdManager.getInstance().getUpdateTraceId());
                ToolsReport.report("allin_sdk_update_cancel_click", param);
            }
        });
        return this;
    }

    public void dismiss() {
        // A second call only sets the flag, because the first call clears the dialog reference.
        dismissBySystem = true;

        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }

            alertDialog = null;
        }
    }

    private void staticsShowDialog(boolean force) {
        Map<String, Object> param = new HashMap<>();
        // force is sent as 1 for forced and 2 for optional, together with the upgrade type and the
        // trace id.
        param.put("force", force ? "1" : "2");
        param.put("type", versionInfo.getUpgradeType());
        param.put("traceId", TraceIdManager.getInstance().getUpdateTraceId());
        ToolsReport.report("allin_sdk_update_show", param);
    }
}
