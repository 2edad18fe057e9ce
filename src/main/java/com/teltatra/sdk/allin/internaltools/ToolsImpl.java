/*
 * Exposes the tools component as one shared object whose methods take a params map and hand each
 * call to a helper. Webview calls go to WebviewImpl statics, device and app info to an
 * InfoAcquireDelegate, network-card calls to a NetworkCardDelegate, downloads to DownloadDelegate
 * and APK install to ApkUtil. The scheme delegate is made in attachBaseContext and the info and
 * network-card delegates in init, so the methods that use them need those calls first. The media
 * delegate is made on first use. onDestroy detaches the scheme and media delegates from activity
 * lifecycle events.
 */
package com.teltatra.sdk.allin.internaltools;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.filedownloader.FileDownloader;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.common_comp.CommonCompTemplate;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.internaltools.commoninfo.InfoAcquireDelegate;
import com.teltatra.sdk.allin.internaltools.commoninfo.MediaDelegate;
import com.teltatra.sdk.allin.internaltools.commoninfo.NetworkCardDelegate;
import com.teltatra.sdk.allin.internaltools.download.DownloadDelegate;
import com.teltatra.sdk.allin.internaltools.scheme.SchemeDelegate;
import com.teltatra.sdk.allin.internaltools.upgrade.ApkUtil;
import com.teltatra.sdk.allin.internaltools.upgrade.UpdateManager;
import com.teltatra.sdk.allin.plugin.permission.AllinPermission;
import com.teltatra.sdk.allin.plugin.permission.RequestParams;
import com.teltatra.sdk.allin.plugin.permission.callback.OnSinglePermissionCallback;
import com.teltatra.sdk.allin.plugin.simulator_checker.SimulatorChecker;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends CommonCompTemplate, and the init and onDestroy overrides here call the base version
 * first.
 */
public class ToolsImpl extends CommonCompTemplate {

    /**
     * Created when the class loads, and getInstance always returns this object, so every caller
     * shares the delegate fields below.
     */
    private static final ToolsImpl sInstance = new ToolsImpl();

    /**
     * Set in init. Every info getter below reads it without a null check, so they need init to
     * have run.
     */
    private InfoAcquireDelegate mAcquireDelegate;
    /**
     * Set in attachBaseContext, not in init. initSchemeList needs that call first, and onDestroy
     * skips it while it is still null.
     */
    private SchemeDelegate mSchemeDelegate;
    /**
     * Set in init. The three network-card methods use it without a null check.
     */
    private NetworkCardDelegate mNetworkCardDelegate;
    /**
     * Built lazily by saveImageToAlbum, so onDestroy only unregisters it once an image has been
     * saved.
     */
    private MediaDelegate mMediaDelegate;


    public static ToolsImpl getInstance() {
        return sInstance;
    }

    @Override
    public String getName() {
        // The name and version also label every event sent through ToolsReport.report.
        return "tools";
    }

    @Override
    public String getVersion() {
        return "3.3.7";
    }

    @Override
    public void init() {
        // The base setup runs before any delegate is built.
        super.init();
        Context app = AllinBaseManager.getInstance().getContext();
        mAcquireDelegate = new InfoAcquireDelegate();
        mNetworkCardDelegate = new NetworkCardDelegate();
        //初始化 FileDownloader
        FileDownloader.setup(app.getApplicationContext());

        // The update check and the device-info preload run on a ThreadUtil worker, so init returns
        // without waiting for them. Inside run the update check goes first, then the preload.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                UpdateManager.getInstance().checkUpdate();
                preLoadDeviceInfo();
            }
        });
    }

    /**
     * Calls the CPU and GPU lookups and drops their results, so they run only for their side
     * effects. The GPU lookup uses the main activity from ActivityLifeCycleManager and is skipped
     * when SimulatorChecker reports an emulator.
     */
    private void preLoadDeviceInfo() {
        AllinSystemUtils.getCpuType();
        if (!SimulatorChecker.isSimulator(AllinBaseManager.getInstance().getContext())) {
            AllinSystemUtils.getGPUInfo(ActivityLifeCycleManager.ins().getMainActivity());
        }
    }

    @Override
    public void attachBaseContext(Context context, String config) {
        // The config string is only logged; it is neither parsed nor stored.
        Flog.d("ToolsImpl", "attachBaseContext: config:" + config);
        // A repeat call replaces the previous delegate with a new one.
        mSchemeDelegate = new SchemeDelegate();
    }

    /**
     * The five webview methods pass the params map unchanged to WebviewImpl statics and keep no
     * state here.
     */
    public void initWebviewWithConfig(Map<String, Object> params) {
        WebviewImpl.initWebviewWithConfig(params);
    }

    public void openWebviewUrl(Map<String, Object> params) {
        WebviewImpl.openWebviewUrl(params);
    }

    public void closeWebview(Map<String, Object> params) {
        WebviewImpl.closeWebview(params);
    }

    public boolean registerJSBridge(Map<String, Object> params) {
        return WebviewImpl.registerJSBridge(params);
    }

    public boolean callJs(Map<String, Object> params) {
        return WebviewImpl.callJs(params);
    }

    public void initSchemeList(Map<String, Object> params) {
        // Throws NullPointerException if attachBaseContext has not run, because mSchemeDelegate is
        // still null then.
        mSchemeDelegate.initSchemeList(params);
    }

    public void checkUpdateWithTimeout(Map<String, Object> params) {
        // Only a Runnable stored under the key runnable is accepted. A missing key or any other
        // type is logged as an error, and no update check starts.
        Object object = params.get("runnable");
        if (object instanceof Runnable) {
            UpdateManager.getInstance().checkUpdateWithTimeOut((Runnable) object);
        } else {
            Flog.e("ToolsImpl", "checkUpdateWithTimeout: runnable is not instance of Runnable");
        }
    }

    /**
     * From here on the info getters ignore params and return whatever mAcquireDelegate gives.
     */
    public String getAppId(Map<String, Object> params) {
        return mAcquireDelegate.getAppId();
    }

    @Deprecated
    public String getChannel(Map<String, Object> params) {
        // Gives the same value as getPayChannel and getRealChannel, because all three read
        // getChannel.
        return mAcquireDelegate.getChannel();
    }

    public String getPayChannel(Map<String, Object> params) {
        return mAcquireDelegate.getChannel();
    }

    public String getRealChannel(Map<String, Object> params) {
        return mAcquireDelegate.getChannel();
    }

    @Deprecated
    public String getMarketChannel(Map<String, Object> params) {
        // Gives the same value as getPackageChannel.
        return mAcquireDelegate.getPackageChannel();
    }

    public String getPackageChannel(Map<String, Object> params) {
        return mAcquireDelegate.getPackageChannel();
    }

    public String getDeviceId(Map<String, Object> params) {
        return mAcquireDelegate.getDeviceId();
    }

    public String getImsi(Map<String, Object> params) {
        return mAcquireDelegate.getImsi();
    }

    public String getImei(Map<String, Object> params) {
        return mAcquireDelegate.getImei();
    }

    public String getMobileOperators(Map<String, Object> params) {
        return mAcquireDelegate.getMobileOperators();
    }

    public long getTotalDiskSpace(Map<String, Object> params) {
        return mAcquireDelegate.getTotalDiskSpace();
    }

    public long getFreeDiskSpace(Map<String, Object> params) {
        return mAcquireDelegate.getFreeDiskSpace();
    }

    public long getTotalMemory(Map<String, Object> params) {
        return mAcquireDelegate.getTotalMemory();
    }

    public long getAppMemory(Map<String, Object> params) {
        return mAcquireDelegate.getAppMemory();
    }

    public long getFreeMemory(Map<String, Object> params) {
        return mAcquireDelegate.getFreeMemory();
    }

    public String getDeviceType(Map<String, Object> params) {
        return mAcquireDelegate.getDeviceType();
    }

    public String getCPUName(Map<String, Object> params) {
        return mAcquireDelegate.getCPUName();
    }

    public String getCPUType(Map<String, Object> params) {
        return mAcquireDelegate.getCPUType();
    }

    public String getGPUType(Map<String, Object> params) {
        return mAcquireDelegate.getGPUType();
    }

    public float getCPUUsage(Map<String, Object> params) {
        return mAcquireDelegate.getCPUUsage();
    }

    public String getScreenResolution(Map<String, Object> params) {
        return mAcquireDelegate.getScreenResolution();
    }

    public String getSystemVersion(Map<String, Object> params) {
        return mAcquireDelegate.getSystemVersion();
    }

    public boolean isRoot(Map<String, Object> params) {
        return mAcquireDelegate.isRoot();
    }

    public String getDeviceArch(Map<String, Object> params) {
        return mAcquireDelegate.getDeviceArch();
    }

    public boolean is64bitArch(Map<String, Object> params) {
        return mAcquireDelegate.is64bitArch();
    }

    public boolean isX86Arch(Map<String, Object> params) {
        return mAcquireDelegate.isX86Arch();
    }

    public boolean isEmulator(Map<String, Object> params) {
        return mAcquireDelegate.isEmulator();
    }

    public String getEmulatorBrands(Map<String, Object> params) {
        return mAcquireDelegate.getEmulatorBrands();
    }

    public boolean isNotificationEnable(Map<String, Object> params) {
        return mAcquireDelegate.isNotificationEnable();
    }

    public void getLocation(Map<String, Object> params) {
        // Returns nothing, so no location result is handed back through this method.
        mAcquireDelegate.getLocation();
    }

    public String getTestId(Map<String, Object> params) {
        return mAcquireDelegate.getTestId();
    }

    public void saveImageToAlbum(Map<String, Object> params) {
        // Created on the first save and kept, both for later calls and for onDestroy.
        if (mMediaDelegate == null) {
            mMediaDelegate = new MediaDelegate();
        }
        // The filePath entry is passed as a raw Object, which is null when the key is absent.
        mMediaDelegate.saveImageToAlbum(params.get("filePath"));
    }

    public void monitorNetworkCardState(Map<String, Object> params) {
        // The network-card methods pass the whole params map through to the delegate.
        mNetworkCardDelegate.monitorNetworkCardState(params);
    }

    public void readNetworkCardState(Map<String, Object> params) {
        mNetworkCardDelegate.readNetworkCardState(params);
    }

    public void bindNetworkCard(Map<String, Object> params) {
        mNetworkCardDelegate.bindNetworkCard(params);
    }

    public void startDownload(Map<String, Object> params) {
        // startDownload passes the map on, while cancelDownload ignores it and cancels through a
        // call with no arguments.
        DownloadDelegate.startDownload(params);
    }

    public void cancelDownload(Map<String, Object> params) {
        DownloadDelegate.cancelDownload();
    }

    public void installApk(Map<String, Object> params) {
        Object apkFile = params.get("apkFilePath");
        // A missing apkFilePath becomes an empty string, so ApkUtil gets a File with an empty path
        // rather than null. Any other value type goes through toString.
        String apkFilePath = apkFile == null ? "" : apkFile.toString();
        ApkUtil.installApk(ActivityLifeCycleManager.ins().getMainActivity(),
                new File(apkFilePath));
    }

    @Override
    public void onDestroy() {
        // The base teardown runs first. Then each delegate created so far is removed as a
        // lifecycle listener and null ones are skipped, so this works even if attachBaseContext or
        // saveImageToAlbum never ran.
        super.onDestroy();
        if (mMediaDelegate != null) {
            ActivityLifeCycleManager.ins().removeActivityLifeCycleListener(mMediaDelegate);
        }
        if (mSchemeDelegate != null) {
            ActivityLifeCycleManager.ins().removeActivityLifeCycleListener(mSchemeDelegate);
        }
    }

    /* 权限申请 */
    public void requestPermission(Map<String, Object> params) {
        //构建请求参数
        RequestParams requestParams = new RequestParams(AllinDataManager.getInstance().isOverseaEnv())
                .setActivity(ActivityLifeCycleManager.ins().getMainActivity())
                .setRawParams(params)
                .setOnSinglePermissionCallback(new OnSinglePermissionCallback() {
                    // Each single-permission result becomes a JSON object with permission and
                    // granted. It goes to the wrapper under commonComp and requestPermission, with
                    // the code and message passed through unchanged.
                    @Override
                    public void onResult(int code, String msg, String permission, boolean isGranted) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("permission", permission);
                            data.put("granted", isGranted);
                        } catch (JSONException e) {
                            // A failed put is only printed. The wrapper callback below still fires
                            // with whatever data was set.
                            e.printStackTrace();
                        }
                        BaseWrapperManager.getInstance().wrapperCallback("commonComp",
                                "requestPermission", code, msg, data);
                    }
                });
        // The request carries the overseas flag from AllinDataManager, the main activity and the
        // raw params map.
        AllinPermission.requestPermission(requestParams);
    }
}
