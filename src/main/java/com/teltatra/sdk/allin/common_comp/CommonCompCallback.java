package com.teltatra.sdk.allin.common_comp;

import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;

import org.json.JSONObject;

/**
 * 通用组件回调
 */
public class CommonCompCallback {

    /**
     * 获取服务器列表的回调
     *
     * @param code  回调码
     * @param msg   提示信息
     * @param param 服务器列表信息参数
     */
    public static void getServerListCallback(int code, String msg, JSONObject param) {
        // Every callback goes through BaseWrapperManager under module "commonComp", the same
        // module name WrapperInternal passes when invoking a component method.
        BaseWrapperManager.getInstance().wrapperCallback("commonComp", "getServerList", code, msg, param);
    }

    /**
     * 获取游戏Zone的回调
     *
     * @param code  回调码
     * @param msg   提示信息
     * @param param 游戏Zone信息参数
     */
    public static void getGameZoneCallback(int code, String msg, JSONObject param) {
        BaseWrapperManager.getInstance().wrapperCallback("commonComp", "getGameZone", code, msg, param);
    }

    /**
     * 获取游戏公告的回调
     *
     * @param code  回调码
     * @param msg   提示信息
     * @param param 游戏公告信息参数
     */
    public static void getGameNoticeCallback(int code, String msg, JSONObject param) {
        BaseWrapperManager.getInstance().wrapperCallback("commonComp", "getGameNotice", code, msg, param);
    }

    /**
     * 获取用户所在地区的回调
     *
     * @param code  回调码
     * @param msg   提示信息
     * @param param 用户所在地区信息参数
     */
    public static void getUserLocationCallback(int code, String msg, JSONObject param) {
        // Reported under the function name "getLocation", not "getUserLocation"; the string, not
        // this method name, is what the result is sent with.
        BaseWrapperManager.getInstance().wrapperCallback("commonComp", "getLocation", code, msg, param);
    }

    /**
     * 获取app内存信息的回调
     *
     * @param code  回调码
     * @param msg   提示信息
     * @param param app内存信息参数
     */
    public static void getAppMemoryCallback(int code, String msg, JSONObject param) {
        BaseWrapperManager.getInstance().wrapperCallback("commonComp", "getAppMemory", code, msg, param);
    }

}
