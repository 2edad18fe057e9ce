package com.teltatra.sdk.allin.internaltools.upgrade.handler;

import android.content.Intent;
import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.wrapper.track.TraceIdManager;
import com.teltatra.sdk.allin.internaltools.ToolsReport;
import com.teltatra.sdk.allin.internaltools.upgrade.ApkUtil;
import com.teltatra.sdk.allin.internaltools.upgrade.UpgradeDelegate;
import com.teltatra.sdk.allin.internaltools.upgrade.model.HttpVersionInfo;
import com.teltatra.sdk.allin.internaltools.upgrade.model.UpgradeMode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 跳appstore升级
 */
public class JumpAppStoreHandler extends UpgradeModeHandler {
    private HttpVersionInfo mVersionInfo;

    public JumpAppStoreHandler(HttpVersionInfo versionInfo) {
        mVersionInfo = versionInfo;
    }

    @Override
    public UpgradeMode getMode() {
        return UpgradeMode.APPSTORE;
    }

    @Override
    public void startUpgrade() {
        String channel = AllinDataManager.getInstance().getChannel();
        // List.contains is exact and case-sensitive, so only these lower-case names reach the
        // branches below. Any other value, including null, goes to the default path.
        List<String> list = Arrays.asList("huawei", "vivo", "oppo", "honor", "ysdk");
        try {
            if (list.contains(channel)) {
                // 有一些参数跟渠道有关，所以要区分不同渠道
                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=" + mVersionInfo.getPackageName()));

                if ("huawei".equalsIgnoreCase(channel)) {
                    intent.setPackage("com.huawei.appmarket");
                } else if ("vivo".equalsIgnoreCase(channel)) {
                    intent.setPackage("com.bbk.appstore");
                } else if ("oppo".equalsIgnoreCase(channel)) {
                    // OPPO targets com.heytap.market when that package is installed on the device,
                    // and com.oppo.market otherwise.
                    if (ApkUtil.isAppInstalled(AllinBaseManager.getInstance().getContext(), "com.heytap.market")) {
                        intent.setPackage("com.heytap.market");
                    } else {
                        intent.setPackage("com.oppo.market");
                    }

                } else if ("honor".equalsIgnoreCase(channel)) {
                    intent.setPackage("com.hihonor.appmarket");
                } else if ("ysdk".equalsIgnoreCase(channel)) { //应用宝渠道手动更新方法
                    intent.setPackage("com.tencent.android.qqdownloader");
                }
                // If the pinned store app is absent, startActivity throws
                // ActivityNotFoundException; a null main activity throws NullPointerException.
                // Both land in the catch below and take the default path.
                ActivityLifeCycleManager.ins().getMainActivity().startActivity(intent);
            } else {
                handleDefaultJumpAppstore();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback runs first, so the error report after it is sent only if the fallback
            // returns without throwing.
            handleDefaultJumpAppstore();
            HashMap<String, Object> errorMsg = new HashMap<>();
            errorMsg.put("errorMsg", e.getMessage());
            errorMsg.put("traceId", TraceIdManager.getInstance().getUpdateTraceId());
            errorMsg.put("type", UpgradeDelegate.getCurrVersionInfo().getUpgradeType());
            ToolsReport.report("allin_sdk_update_jump_error", errorMsg);

        }
    }

    @Override
    public void cancel() {

    }

    private void handleDefaultJumpAppstore() {
        int defaultUpgradeType = mVersionInfo.getDefaultUpgradeType();
        // The factory returns null for any type other than the APK, browser and app-store modes.
        // In that case no handler is started.
        UpgradeModeHandler handler = UpgradeHandlerFactory.create(defaultUpgradeType);
        if (null != handler) {
            handler.startUpgrade();
        }
        // With NONE as the default, the user only gets a toast asking them to update from the
        // store themselves.
        if (defaultUpgradeType == UpgradeMode.NONE.getMode()) {
            ToastManager.showToast(ActivityLifeCycleManager.ins().getMainActivity(), "跳转商店失败，请前往商店更新");
        }

        // The fallback report is sent on every call, whatever the type and whether a handler ran.
        HashMap<String, Object> error = new HashMap<>();
        error.put("type", defaultUpgradeType);
        ToolsReport.report("allin_sdk_update_fallback", error);
    }
}
