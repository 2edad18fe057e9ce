/*
 * Entry point of the overseas SDK: a process-wide singleton that owns one GoogleUser and runs
 * start-up. init stores the Context and config on AllinApiProxy and copies the server hosts into
 * ConstantHOST. It then starts a background fetch of the advertising ID and hands the login plugin
 * class names to OverseaPlatformManager. Creating the singleton also creates GoogleUser, which
 * registers its account-listener proxy.
 */
package com.teltatra.sdk.allin.channel.google;

import android.content.Context;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.SharedDataManager;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.channel.google.login.OverseaPlatformManager;

import java.util.ArrayList;
import java.util.List;

public class GoogleSDK implements IGoogleSDK {
    private static final String TAG = "GoogleSDK";


    /**
     * Created together with the singleton and never replaced, so getIUser returns the same
     * instance for the life of the process.
     */
    private final IGoogleUser iGoogleUser;

    private GoogleSDK() {
        iGoogleUser = new GoogleUser();
    }

    /**
     * The JVM initializes Holder on first access to INS, so the singleton and its GoogleUser are
     * built once, and only when getIns or getIUser is first called.
     */
    private static final class Holder {
        private static final GoogleSDK INS = new GoogleSDK();
    }

    public static IGoogleSDK getIns() {
        return Holder.INS;
    }

    public static IGoogleUser getIUser() {
        return Holder.INS.iGoogleUser;
    }

    @Override
    public void init(Context context, GoogleConfig googleConfig) {
        Flog.d(TAG, "init");
        AllinApiProxy.setContext(context); //设置Context
        initGoogleConfig(googleConfig); //初始化Google环境

        // This call returns at once and the advertising ID arrives later on a worker thread, so
        // code that runs right after init may not see it yet.
        initGAID(context); //获取设备的GAID
        //初始化海外第三方登录
        List<String> pluginList = new ArrayList();
        pluginList.add("com.teltatra.sdk.allin.channel.google.email.EmailLoginRequest");
        pluginList.add("com.teltatra.sdk.allin.channel.google.google.GoogleLoginRequest");
        pluginList.add("com.teltatra.sdk.allin.channel.google.facebook.FacebookLoginRequest");
        pluginList.add("com.teltatra.sdk.allin.channel.google.line.LineLoginRequest");
        OverseaPlatformManager.getInstance().loadLoginPlugin(pluginList); //加载登录插件
    }

    /**
     * A null googleConfig throws NullPointerException at the first getter, before any host is
     * stored.
     */
    private void initGoogleConfig(GoogleConfig googleConfig) {
        ConstantHOST.HOST = googleConfig.getHost();
        ConstantHOST.HOST_H5 = googleConfig.getHostH5();
        ConstantHOST.HOST_PASSPORT = googleConfig.getHostPassport();
        AllinApiProxy.setGoogleConfig(googleConfig); //设置Google配置
    }


    public void initGAID(final Context context) {
        // The fetch is skipped when a GAID is already cached. An empty result is not saved, so the
        // next init tries again, and any exception is logged and swallowed.
        if (TextUtils.isEmpty(SharedDataManager.getInstance().getGAId())) {
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String gaid = AdvertisingIdClient.getGoogleAdId(context);
                        Flog.d(TAG, "gaid:" + gaid);
                        if (!TextUtils.isEmpty(gaid))
                            SharedDataManager.getInstance().setGAId(gaid);
                    } catch (Exception e) {
                        Flog.e(TAG, "begin get gaid from google service error:" + e.getMessage());
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    @Override
    public String getChannel() {
        // Returns "" when no properties are loaded, and "google" when properties are loaded but
        // the channel-id key is absent.
        String channel = "";
        if (AllinApiProxy.getAllinProperties() != null) {
            channel = AllinApiProxy.getAllinProperties().getProperty("kwai_channel_id", "google");
        }
        return channel;
    }

    @Override
    public String getVersion() {
        return "3.3.7";
    }

}
