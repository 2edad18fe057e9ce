/*
 * Builds and shows a modal update prompt whose text comes from a VersionInfo. Its download button
 * calls a DefaultApkUpgradeListener, either to download the APK or to open the market, depending
 * on UpdateManager's download flag. setVersionInfo must come before show, because show reads the
 * version for the text, the cancel rules and the show report, and it builds a new Dialog on each
 * call. A close by the user calls cancelDownloadApk, but a close through dismiss() does not; the
 * dismissBySystem flag tells the two apart.
 */
package com.teltatra.sdk.allin.internaltools.upgrade.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.utils.ResourceManager;
import com.teltatra.sdk.allin.core.wrapper.track.TraceIdManager;
import com.teltatra.sdk.allin.internaltools.KwaiUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.internaltools.ToolsReport;
import com.teltatra.sdk.allin.internaltools.upgrade.DefaultApkUpgradeListener;
import com.teltatra.sdk.allin.internaltools.upgrade.UpdateManager;
import com.teltatra.sdk.allin.internaltools.upgrade.model.VersionInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 更新提示框
 *
 */
public class UpdateTipDialog {

    private Activity activity;
    private TextView gotoDownloadTv;
    private TextView tipTv;
    private ImageView closeIv;
    private VersionInfo versionInfo;
    private DefaultApkUpgradeListener listener;
    private Dialog alertDialog;
    /**
     * Set to true by dismiss() before it closes the dialog, so the dismiss listener can tell that
     * close from a user close. Nothing resets it, so after one dismiss() no later close on this
     * instance cancels the download.
     */
    private boolean dismissBySystem;

    public UpdateTipDialog(Activity activity) {
        this.activity = activity;
    }

    public UpdateTipDialog setVersionInfo(VersionInfo versionInfo, DefaultApkUpgradeListener listener) {
        this.versionInfo = versionInfo;
        this.listener = listener;
        return this;
    }

    public UpdateTipDialog show() {
        LayoutInflater inflater = activity.getLayoutInflater();
        int layout = ResourceManager.findLayoutByName(activity, "allin_teltatra_update_tip_alert_dialog");
        View layoutView = inflater.inflate(layout, null);
        // Child views are found by tag, so the layout needs the tags bottom_tv, tip_tv and
        // close_btn, or the calls made on them below throw.
        gotoDownloadTv = layoutView.findViewWithTag("bottom_tv");
        gotoDownloadTv.setText(ResourceManager.getString(activity, "allin_teltatra_goto_download"));
        tipTv = layoutView.findViewWithTag("tip_tv");
        closeIv = layoutView.findViewWithTag("close_btn");
        closeIv.setImageResource(ResourceManager.findDrawableByName(activity, "allin_teltatra_icon_close"));
        alertDialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(layoutView);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // If show() throws, the error is only printed and the show report is skipped, but the
        // listeners below are still attached.
        try {
            alertDialog.show();
            if (versionInfo != null) {
                staticsShowDialog(versionInfo.isForce());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        gotoDownloadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Flog.d("updateDialog", "can download apk:" + UpdateManager.getInstance().getCanDownloadApk());
                // With direct download allowed and a listener set, the dialog closes through
                // dismiss() even when the URL is empty, so cancelDownloadApk is not called.
                // Without a listener it stays open, and it also stays open in the market branch.
                if (UpdateManager.getInstance().getCanDownloadApk()) {
                    if (listener != null) {
                        if (versionInfo != null && !TextUtils.isEmpty(versionInfo.getUrl())) {
                            listener.gotoDownloadApk(versionInfo);
                        } else {
                            Flog.e("update", "download url is empty!!!");
                        }
                        dismiss();
                    } else {
                        Flog.w("update", "listener == null");
                    }
                } else {
                    if (listener != null) {
                        listener.gotoMarket(versionInfo);
                    }
                }
            }
        });
        if (versionInfo != null) {
            if (TextUtils.isEmpty(versionInfo.getDescription())) {
                final String fmtSize;
                // The size suffix is shown only for direct downloads: a size above zero gives "("
                // + the formatted size + ")", while zero, a negative size or market mode passes an
                // empty string into the message format.
                if (versionInfo.getSize() > 0 && UpdateManager.getInstance().getCanDownloadApk()) {
                    fmtSize = "(" + KwaiUtil.getFileSizeStr(versionInfo.getSize()) + ")";
                } else {
                    fmtSize = "";
                }
                String defUpdateTips = activity.getResources().getString(ResUtil.getString(activity, "allin_teltatra_update_tip_message"), fmtSize);
                tipTv.setText(defUpdateTips);
            } else {
                tipTv.setText(versionInfo.getDescription());
            }
            // A forced update ignores the back key and taps outside the dialog or on its body, and
            // it hides the close icon.
            if (versionInfo.isForce()) {
                alertDialog.setCancelable(false);
                closeIv.setVisibility(View.GONE);
                alertDialog.setCanceledOnTouchOutside(false);
                layoutView.setOnClickListener(null);
            } else {
                alertDialog.setCancelable(true);
                alertDialog.setCanceledOnTouchOutside(true);
                closeIv.setVisibility(View.VISIBLE);
                layoutView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This dismiss() is the Dialog's own, so dismissBySystem stays false and
                        // the dismiss listener then calls cancelDownloadApk. A plain dismiss does
                        // not fire onCancel, so the cancel event is reported only once.
                        AllinDataManager.getInstance().setUpgradeCompletedStatus(true);
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("traceId", TraceIdManager.getInstance().getUpdateTraceId());
                        ToolsReport.report("allin_sdk_update_cancel_click", map);
                        alertDialog.dismiss();
                    }
                });
            }
        }
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!dismissBySystem) {
                    if (listener != null) {
                        listener.cancelDownloadApk();
                    }
                }
            }
        });
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Fires on back or an outside tap, which are allowed only for optional updates,
                // and the dismiss listener runs after it.
                HashMap<String, Object> map = new HashMap<>();
                map.put("traceId", TraceIdManager.getInstance().getUpdateTraceId());
                ToolsReport.report("allin_sdk_update_cancel_click", map);
            }
        });
        return this;
    }

    /**
     * The flag is set first so the dismiss listener sees it. Clearing the field makes a second
     * call do nothing, and a later show() builds a new dialog with the flag still true.
     */
    public void dismiss() {
        dismissBySystem = true;
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = null;
        }
    }

    private void staticsShowDialog(boolean isForce) {
        Map<String, Object> params = new HashMap<>();
        // "1" marks a forced prompt and "2" an optional one.
        params.put("type", isForce ? "1" : "2");
        params.put("traceId", TraceIdManager.getInstance().getUpdateTraceId());
        ToolsReport.report("allin_sdk_update_show", params);
    }
}
