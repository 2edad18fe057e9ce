/*
 * Keeps a registry of login plugins keyed by login type, which loadLoginPlugin fills by
 * instantiating class names through reflection. isSupport and getLoginRequest read that registry,
 * and getPlatformByLoginType maps a type to the platform name sent to the server.
 */
package com.teltatra.sdk.allin.channel.google.login;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.channel.google.login.logntype.LoginType;

import java.util.HashMap;
import java.util.List;

public class OverseaPlatformManager {
    private static final String TAG = "OverseaPlatformManager";
    private HashMap<LoginType, ILoginRequest> loginMap = new HashMap<>();

    private OverseaPlatformManager() {

    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile OverseaPlatformManager instance;

    public static OverseaPlatformManager getInstance() {
        if (instance == null) {
            synchronized (OverseaPlatformManager.class) {
                if (instance == null) {
                    instance = new OverseaPlatformManager();
                }
            }
        }
        return instance;
    }

    public void loadLoginPlugin(List<String> list) {
        // Each load replaces the registry instead of merging into it, so types from an earlier
        // load disappear; a null list leaves the registry empty.
        loginMap.clear();
        if (list != null) {
            for (String itemStr : list) {
                addLoginType(itemStr);
            }
        }
    }

    public boolean isSupport(LoginType loginType) {
        return getLoginRequest(loginType) != null;
    }

    /**
     * 添加一个平台插件
     */
    private void addLoginType(String loginCls) {
        // A class that is missing, cannot be instantiated, or is not an ILoginRequest is logged
        // and skipped, so one bad entry does not stop the rest from loading.
        ILoginRequest item = null;
        try {
            Class<?> cls = Class.forName(loginCls);
            item = (ILoginRequest) cls.newInstance();
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }

        if (item == null) {
            Flog.e(TAG, loginCls + " is not found");
            return;
        }
        // Entries are keyed by the type the plugin reports, so a later plugin with the same type
        // replaces an earlier one.
        loginMap.put(item.getLoginType(), item);
    }

    public ILoginRequest getLoginRequest(LoginType type) {
        return loginMap.get(type);
    }

    public String getPlatformByLoginType(LoginType loginType) {
        String platform = loginType.platform();
        // EMAIL is the only type whose platform is not taken from the enum.
        if (loginType == LoginType.EMAIL) {
            platform = "game_cloud_passport";
        }
        return platform;
    }
}
