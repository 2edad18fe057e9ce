/*
 * Asks the server for the latest app version, then decides two things: whether the SDK runs the
 * upgrade itself, and what the game is told. A response goes first to dispatchVersionInfo, which
 * may start a download or show UpdateTipDialog. It then goes to callbackVersionInfo, which reports
 * the result through the onAppUpgradeListener wrapper callback. A network failure sends only that
 * callback, carrying the error. The static currVersionInfo is shared with UpdateTipDialog and is
 * replaced only after a response passes every check.
 */
package com.teltatra.sdk.allin.internaltools.upgrade;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.core.wrapper.track.TraceIdManager;
import com.teltatra.sdk.allin.internaltools.ToolsReport;
import com.teltatra.sdk.allin.internaltools.upgrade.download.UpdateManager;
import com.teltatra.sdk.allin.internaltools.upgrade.handler.UpgradeHandlerFactory;
import com.teltatra.sdk.allin.internaltools.upgrade.handler.UpgradeModeHandler;
import com.teltatra.sdk.allin.internaltools.upgrade.model.AppVersionInfoRequest;
import com.teltatra.sdk.allin.internaltools.upgrade.model.HttpVersionInfo;
import com.teltatra.sdk.allin.internaltools.upgrade.model.UpgradeMode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeDelegate {
    private static final String TAG = "UpgradeDelegate";
    /**
     * Starts as an empty object, so readers never see null; dispatchVersionInfo overwrites it
     * before any download or dialog begins.
     */
    private static HttpVersionInfo currVersionInfo = new HttpVersionInfo();

    public static HttpVersionInfo getCurrVersionInfo() {
        return currVersionInfo;
    }

    /**
     * Pass true to apply the init-time settings that close the dialogs. With false they are
     * ignored, and only the custom UI flag can stop SDK handling.
     */
    public void startUpgrade(boolean initStatus) {
        requestGetVersionInfo(initStatus);
    }

    /**
     * 请求更新接口
     */
    private void requestGetVersionInfo(final boolean initStatus) {
        Map<String, Object> param = new HashMap<>();
        param.put("app_id", AllinDataManager.getInstance().getAppId());
        // A new update trace id is generated here; the dialog and later reports reuse it through
        // getUpdateTraceId.
        param.put("traceId", TraceIdManager.getInstance().generateUpdateTraceId());
        ToolsReport.report("allin_sdk_update_request", param);

        KwaiHttp.ins().create(AppVersionInfoRequest.class)
                .requestAppVersion(AllinHostConstant.getINS().getHostApp(), AllinDataManager.getInstance().getAppId())
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<HttpVersionInfo>() {
                    @Override
                    public void onResponse(HttpVersionInfo httpVersionInfo) {
                        // Dispatch runs first, so currVersionInfo and the completed flag are
                        // already updated when the game receives the version info.
                        dispatchVersionInfo(httpVersionInfo, initStatus);//进行版本升级逻辑处理
                        callbackVersionInfo(httpVersionInfo, initStatus);//给游戏回调版本升级信息
                    }

                    @Override
                    public void onFailure(KwaiNetException exception) {
                        Flog.e(TAG, String.format("强更接口调用失败 code:%s  msg:%s", exception.getErrorCode(), exception.getMessage()));
                        // The game receives the network error code and message with a null
                        // payload.
                        BaseWrapperManager.getInstance().wrapperCallback("commonComp", "onAppUpgradeListener", exception.getErrorCode(), exception.getMessage(), null);
                    }
                });
    }

    /**
     * 接口返回升级信息，处理升级逻辑
     */
    private void dispatchVersionInfo(HttpVersionInfo versionInfo, boolean initStatus) {
        // Any result other than 1 stops SDK handling; callbackVersionInfo passes that result code
        // on to the game.
        if (versionInfo.getResult() != 1) {
            Flog.d(TAG, "强更接口 code != 1 服务端返回失败");
            return;
        }
        //判断是否需要走后续流程
        if (checkUpgradeInitParams(versionInfo, initStatus)) {
            Flog.d(TAG, "sdk不处理更新 回传版本信息给游戏");
            return;
        }
        int currentVersionCode = AllinSystemUtils.getVersionCode();//当前应用的版本号
        String currentPackageName = AllinSystemUtils.getPackageName();//当前应用的包名

        int newVersionCode = versionInfo.getVersionCode();//接口返回的版本号
        String newPackageName = versionInfo.getPackageName();//接口返回的包名
        //判断是否为最新版本
        if (newVersionCode <= currentVersionCode) {
            Flog.d(TAG, "已是最新版本，无需更新");
            return;
        }
        //判断包名
        if (!newPackageName.equals(currentPackageName)) {
            Flog.d(TAG, "接口返回的包名 与 应用包名不一致 取消更新");
            return;
        }
        Flog.d(TAG, "执行sdk内置更新逻辑");

        //更新版本信息
        AllinDataManager.getInstance().setUpgradeCompletedStatus(false);
        currVersionInfo = versionInfo;
        //海外直接走下载
        if (AllinDataManager.getInstance().isOverseaEnv()) {
            UpdateManager.getInstance().checkUpdate(versionInfo);
            return;
        }
        //国内按升级方式处理，APK直接下载，其余展示提示弹窗
        int upgradeType = versionInfo.getUpgradeType();
        if (upgradeType == UpgradeMode.APK.getMode()) {
            UpdateManager.getInstance().checkUpdate(versionInfo);
        } else {
            UpgradeModeHandler handler = UpgradeHandlerFactory.create(upgradeType);
            if (handler != null) {
                new UpdateTipDialog(handler).show();
            } else {
                // An upgrade type with no handler ends the flow at once by marking it completed.
                AllinDataManager.getInstance().setUpgradeCompletedStatus(true);
                Flog.d(TAG, "UpgradeModeHandler == null 国内更新中断");
            }
        }

    }

    /**
     * 判断初始化参数，如果为true，表示sdk不需要处理更新逻辑，回传版本信息给游戏去处理更新
     */
    private boolean checkUpgradeInitParams(HttpVersionInfo httpVersionInfo, boolean initStatus) {
        // Returns true when the SDK should leave the upgrade to the game, and customUI wins in
        // every case. The close flags stay false unless initStatus is true. For example, a forced
        // update with the close-forced setting on is still handled by the SDK when initStatus is
        // false.
        boolean closeOptionalUpgrade = false;//关闭可选更新弹窗
        boolean closeForcedUpgrade = false;//关闭强制更新弹窗
        boolean customUI = AllinDataManager.getInstance().getInitParamsData().isUpgradeCustomUI();//更新是否支持自定义UI

        if (initStatus) {
            closeOptionalUpgrade = AllinDataManager.getInstance().getInitParamsData().isCloseOptionalUpgradeDialog();
            closeForcedUpgrade = AllinDataManager.getInstance().getInitParamsData().isCloseForcedUpgradeDialog();
        }
        if (customUI) {
            Flog.d(TAG, "自定义强更UI弹窗");
            return true;
        } else if (httpVersionInfo.isForce() && closeForcedUpgrade) {
            Flog.d(TAG, "初始化-关闭强更弹窗");
            return true;
        } else if (!httpVersionInfo.isForce() && closeOptionalUpgrade) {
            Flog.d(TAG, "初始化-关闭可选弹窗");
            return true;
        }
        return false;
    }

    /**
     * 回调版本升级信息
     */
    private void callbackVersionInfo(HttpVersionInfo versionInfo, boolean initStatus) {
        JSONObject jsonObject = new JSONObject();

        int currentVersionCode = AllinSystemUtils.getVersionCode();//当前应用的版本号
        String currentPackageName = AllinSystemUtils.getPackageName();//当前应用的包名

        // code stays 1 both when the app is up to date and when an upgrade is available; only a
        // server failure or a package mismatch changes it.
        int code = 1;
        String msg = "success";
        //强更接口未成功返回
        if (versionInfo.getResult() != 1) {
            // The server result code is passed through unchanged, and the payload stays empty.
            code = versionInfo.getResult();
            msg = "强更接口调用失败";
        }
        //判断是否为最新版本
        else if (versionInfo.getVersionCode() <= currentVersionCode) {
            try {
                jsonObject.put("isUpgrade", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //判断包名
        else if (!versionInfo.getPackageName().equals(currentPackageName)) {
            // A package mismatch is reported with the fixed code 20046 and an empty payload.
            code = 20046;
            msg = "后台配置包名与当前应用包名不一致";
        } else {
            boolean customUI = AllinDataManager.getInstance().getInitParamsData().isUpgradeCustomUI();//更新是否支持自定义UI

            boolean closeOptionalUpgrade = false;//关闭可选更新弹窗
            boolean closeForcedUpgrade = false;//关闭强制更新弹窗
            if (initStatus) {
                closeOptionalUpgrade = AllinDataManager.getInstance().getInitParamsData().isCloseOptionalUpgradeDialog();
                closeForcedUpgrade = AllinDataManager.getInstance().getInitParamsData().isCloseForcedUpgradeDialog();
            }

            // Works out the opposite of checkUpgradeInitParams, so sdkHandled tells the game
            // whether the SDK runs its own flow. Example: with initStatus true, an optional update
            // and close-optional set, sdkHandled is false.
            boolean sdkHandled = true;//是否由SDK处理更新
            sdkHandled = sdkHandled && !customUI;//自定义UI
            sdkHandled = sdkHandled && !(versionInfo.isForce() && closeForcedUpgrade);//强更UI
            sdkHandled = sdkHandled && !(!versionInfo.isForce() && closeOptionalUpgrade);//可选UI

            try {
                jsonObject.put("isUpgrade", true);
                jsonObject.put("sdkHandled", sdkHandled);
                jsonObject.put("force", versionInfo.isForce());
                jsonObject.put("version", versionInfo.getVersionCode());
                jsonObject.put("upgradeType", versionInfo.getUpgradeType());
                jsonObject.put("defaultUpgradeType", versionInfo.getDefaultUpgradeType());
                jsonObject.put("url", versionInfo.getUrl());
                jsonObject.put("description", versionInfo.getDescription());
                jsonObject.put("md5", versionInfo.getMd5());
                jsonObject.put("size", versionInfo.getSize());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //游戏回调
        BaseWrapperManager.getInstance().wrapperCallback("commonComp", "onAppUpgradeListener", code, msg, jsonObject);
    }
}
