/*
 * Holds the application Context for the SDK as a lazily created singleton and, on app start, sets
 * up shared services: activity lifecycle tracking, network state listening and the HTTP client.
 * attachBaseContext must store the context before onAppCreate runs, because every init step reads
 * the stored field rather than the argument. The HTTP client gets fixed timeouts, plus
 * interceptors and DNS gathered from plugin configuration. It also gets a proxy that builds
 * default cookies and headers from device info and from the current user and app data in
 * AllinDataManager.
 */
package com.teltatra.sdk.allin.core.allin;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttpConfig;
import com.teltatra.sdk.allin.base.allinbase.utils.MD5Util;
import com.teltatra.sdk.allin.base.allinbase.utils.NetworkState.NetworkStateManager;
import com.teltatra.sdk.allin.core.allin.config.HttpConfigCollector;
import com.teltatra.sdk.allin.core.allin.config.PluginConfigCollector;
import com.teltatra.sdk.allin.core.data.AllinDataManager;

import java.net.URLEncoder;
import java.util.HashMap;

public class AllinBaseManager {

    private static final String TAG = "AllinBaseManager";

    /**
     * Nested holder class: INS is created when getInstance first touches Holder, and JVM class
     * initialization guarantees that creation happens once even with concurrent callers.
     */
    private static class Holder {
        private static AllinBaseManager INS = new AllinBaseManager();
    }

    public static AllinBaseManager getInstance() {
        return Holder.INS;
    }

    /**
     * 单例
     */
    private AllinBaseManager() {
    }

    /**
     * context
     */
    private Context context;

    /**
     * Must run before onAppCreate and before anything calls getContext; otherwise the later init
     * steps see a null context.
     */
    public void attachBaseContext(Context context) {
        this.context = context;
    }

    /**
     * The context argument is not used; all three steps read the field set by attachBaseContext.
     * They run in this order: lifecycle, network state, then HTTP.
     */
    public void onAppCreate(Context context) {
        initLifeCycle();
        initNetWorkState();
        initKwaiHttp();
    }
    /**
     * 获取ApplicationContext
     *
     * @return
     */
    public Context getContext() {
        return context;
    }

    /**
     * 获取Application
     *
     * @return
     */
    public Application getApplication() {
        // Returns the stored context when it already is the Application, else its application
        // context cast to Application; null when no context was attached.
        if (context instanceof Application) {
            return (Application) context;
        } else if (context != null && context.getApplicationContext() != null) {
            return (Application) context.getApplicationContext();
        }
        return null;
    }

    /**
     * Yields the external files directory plus "/.AllInSdk". With no context attached, or when
     * getExternalFilesDir returns null and the chained call throws, the result is an empty string,
     * so callers must handle that case.
     */
    public String getAllinRootDir(){
        try {
            if (context != null) {
                return context.getExternalFilesDir(null).getAbsolutePath() + "/" + ".AllInSdk";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 初始化生命周期
     */
    public void initLifeCycle() {
        // Registration happens only when the stored context is itself the Application; any other
        // kind of context is skipped silently rather than converted.
        if (context instanceof Application) {
            ActivityLifeCycleManager.ins().register((Application) context);
        }
    }

    /**
     * 初始化网络检测
     */
    private void initNetWorkState() {
        NetworkStateManager.getInstance().registerNetworkStateReceiver(context);
    }

    /**
     * Interceptors and DNS are gathered from PluginConfigCollector when this runs, so plugin
     * config must be in place before onAppCreate. Each of the three timeouts is 10, in whatever
     * unit KwaiHttpConfig uses.
     */
    private void initKwaiHttp(){
        HttpConfigCollector httpConfigCollector = PluginConfigCollector.getHttpConfigCollector();
        KwaiHttpConfig config = new KwaiHttpConfig.Builder()
                .setAppInterceptors(httpConfigCollector.gatherAppInterceptors())
                .setNetworkInteceptors(httpConfigCollector.gatherNetworkInterceptors())
                .setDns(httpConfigCollector.gatherDns())
                .setCallTimeout(10)
                .setConnectTimeOut(10).setReadTimeOut(10).setKwaiHttpParamsProxy(new KwaiHttpConfig.KwaiHttpParamsProxy() {

                    @Override
                    public HashMap<String, String> getDefaultCookies() {
                        HashMap<String,String> cookies = new HashMap<>();
                        cookies.put("did", AllinSystemUtils.getDeviceID());
                        cookies.put("app_id", AllinDataManager.getInstance().getAppId());
                        cookies.put("language", AllinBaseManager.getLanguage());
                        String sdkUserId = AllinDataManager.getInstance().getUserData().getSdkUserId();
                        if (!TextUtils.isEmpty(sdkUserId)) {
                            cookies.put("game_id", sdkUserId);
                        }
                        String sdkToken = AllinDataManager.getInstance().getUserData().getSdkToken();
                        if (!TextUtils.isEmpty(sdkToken)) {
                            cookies.put("game_token", sdkToken);
                        }
                       return cookies;
                    }

                    @Override
                    public java.util.HashMap<String, String> getDefaultHeaders() {
                        return AllinBaseManager.getDefaultHeaders();
                    }
                }).build();
        KwaiHttp.ins().init(config);
    }

    /**
     * Unlike the cookies, game-id and game-token are always put here, even when empty. OAID and
     * IMEI are sent only as MD5 digests, and only when non-empty. Model and ROM are URL-encoded
     * with the platform default charset, so for example "A B" becomes "A+B".
     */
    public static HashMap<String,String> getDefaultHeaders(){
        HashMap<String,String> headerMap =  new HashMap<>();
        headerMap.put("app-id", AllinDataManager.getInstance().getAppId());
        headerMap.put("game-id", AllinDataManager.getInstance().getUserData().getSdkUserId());
        headerMap.put("game-token", AllinDataManager.getInstance().getUserData().getSdkToken());
        String did = AllinSystemUtils.getDeviceID();
        headerMap.put("device-id",  did);
        String oaid = AllinSystemUtils.getOaid();
        if (!TextUtils.isEmpty(oaid)){
            // MD5计算
            headerMap.put("device-oaid",  MD5Util.getMd5Digest(oaid));
        }
        String imei = AllinSystemUtils.getIMEI();
        if (!TextUtils.isEmpty(AllinSystemUtils.getIMEI())){
            headerMap.put("device-imei",  MD5Util.getMd5Digest(imei));
        }
        headerMap.put("device-type", AllinSystemUtils.getDeviceType());
        headerMap.put("device-name", AllinSystemUtils.getDeviceName());
        headerMap.put("os", "android");
        headerMap.put("os-version", AllinSystemUtils.getSystemVersion());
        headerMap.put("os-version-code", String.valueOf(Build.VERSION.SDK_INT));
        headerMap.put("device-model",  URLEncoder.encode(AllinSystemUtils.getDeviceModel()));
        headerMap.put("device-rom",  URLEncoder.encode(AllinSystemUtils.getDeviceRom()));
        String networkTtype = AllinSystemUtils.getNetWorkType();
        if (!TextUtils.isEmpty(networkTtype)){
            headerMap.put("network-type", networkTtype);
        }
        headerMap.put("sdk-version", "3.3.10");
        // Element 0 of getPackageVersion() goes to app-version and element 1 to app-version-code;
        // the method is called once for each.
        headerMap.put("app-version", AllinSystemUtils.getPackageVersion()[0]);
        headerMap.put("app-version-code", AllinSystemUtils.getPackageVersion()[1]);
        headerMap.put("package", AllinSystemUtils.getPackageName());
        headerMap.put("channel", AllinDataManager.getInstance().getChannel());
        // The same publish market value is also sent below as channel-id and
        // distribution-channels.
        headerMap.put("package-channel", AllinDataManager.getInstance().getPublishAppMarket());
        headerMap.put("user-agent", "game-cloud-sdk");
        headerMap.put("context-app-id", AllinDataManager.getInstance().getAppId());
        headerMap.put("af_id", AllinSystemUtils.getAfId());
        headerMap.put("locale", getLocation());
        headerMap.put("sdk-name", "Allin");
        headerMap.put("channel-id", AllinDataManager.getInstance().getPublishAppMarket());
        headerMap.put("distribution-channels", AllinDataManager.getInstance().getPublishAppMarket());
        headerMap.put("Accept-Language", getLanguage());
        headerMap.put("test-id", AllinDataManager.getInstance().getTestId());
        return headerMap;
    }

    /**
     * Outside the oversea environment this always returns "zh-CN"; only oversea builds take the
     * value from AllinSystemUtils.getAcceptLanguage(false).
     */
    private static String getLanguage() {
        String language = "zh-CN";
        if (AllinDataManager.getInstance().isOverseaEnv()) {
            language = AllinSystemUtils.getAcceptLanguage(false);
        }
        return language;
    }

    /**
     * Follows the same rule as getLanguage: "zh-CN" unless oversea, in which case the value comes
     * from AllinSystemUtils.getLocationStr().
     */
    private static String getLocation(){
        String locationStr = "zh-CN";
        if (AllinDataManager.getInstance().isOverseaEnv()) {
            locationStr = AllinSystemUtils.getLocationStr();
        }
        return locationStr;
    }
}
