/*
 * Holds the string keys and action names used for tracking data, nested groups of event names and
 * numeric error codes, integer identifiers 1 to 7 for ad and attribution channels, and one log
 * switch. isLoggable is the only behaviour here. TrackingTemplate calls it to choose between Gson
 * JSON and the plain map text in its debug logs, and to decide whether its chunked local log is
 * printed at all. Changing a string value changes the key or name callers pass on, so the values
 * matter as much as the constant names.
 */
package com.teltatra.sdk.allin.core.wrapper.track;

import android.util.Log;

public class TrackingConstants {

    /**
     * Asks Android whether DEBUG output is enabled for the tag Tracking_. With the platform's
     * default level this is false until the log.tag.Tracking_ system property is set to DEBUG or
     * VERBOSE. Because the check is made anew on each call, callers can get different answers over
     * the life of the process.
     */
    public static boolean isLoggable() {
        // The tag is nine characters, within the length limit that some Android versions enforce
        // on isLoggable tags.
        return Log.isLoggable("Tracking_", Log.DEBUG);
    }

    /**
     * Mutli SDK 的活跃动作
     */
    public static final String ACTION_ALLIN_SDK_DSPSDK_INIT = "SDK_int";

    /**
     * Mutli SDK 的激活动作
     */
    public static final String ACTION_ALLIN_SDK_DSPSDK_ACTIVATION = "activation";

    /**
     * Mutli SDK 的注册动作
     */
    public static final String ACTION_ALLIN_SDK_DSPSDK_REGISTER = "register";

    /**
     * Mutli SDK 的付费动作
     */
    public static final String ACTION_ALLIN_SDK_DSPSDK_PURCHASE = "purchase";

    /**
     * 游戏包渠道
     */
    public static final String KEY_PACKAGE_CHANNEL = "package_channel";

    /**
     * 发行App市场渠道
     */
    public static final String KEY_PUBLISH_APP_MARKET = "distribution-channels";

    /**
     * 渠道侧的SDK名称
     */
    public static final String KEY_ALLIN_SDK_NAME = "allin_sdk_name";

    /**
     * 渠道侧的SDK环境
     */
    public static final String KEY_ALLIN_SDK_ENV = "allin_sdk_env";

    /**
     * 渠道侧的SDK Version标识
     */
    public static final String KEY_CHANNEL_SDK_VERSION = "channel_sdk_version";

    /**
     * 渠道侧以及MultiSDK的签名
     */
    public static final String KEY_ALLIN_SDK_SIGN = "allin_header_sign";

    /**
     * Mulit SDK Version标识
     */
    public static final String KEY_ALLIN_SDK_VERSION = "allin_sdk_version";

    /**
     * 渠道标识
     */
    public static final String KEY_CHANNEL = "channel";

    /**
     * 游戏ID
     */
    public static final String KEY_GAME_ID = "game_id";

    /**
     * 游戏扩展参数
     */
    public static final String KEY_GAME_EXTENSION = "game_extension";

    /**
     * 唯一的随机id
     */
    public static final String KEY_RANDOM_ID = "random_id";

    /**
     * 系统设备ID
     */
    public static final String KEY_STSTEM_DEVICE_ID = "system_deviceid";

    /**
     * OAID
     */
    public static final String KEY_KWAI_OAID = "oaid";

    /**
     * 联网方式
     */
    public static final String KEY_KWAI_PROXY = "proxy";

    /**
     * cpu频率
     */
    public static final String KEY_KWAI_CPU_FREQ = "cpuFreq";

    /**
     * cpu型号
     */
    public static final String KEY_KWAI_CPU_MODE = "cpuModel";

    /**
     * cpu核数
     */
    public static final String KEY_KWAI_CPU_CORE = "cpuCore";

    /**
     * App内存
     */
    public static final String KEY_KWAI_APP_MEMORY = "appMemory";

    /**
     * 所有内存
     */
    public static final String KEY_KWAI_ALL_MEMORY = "allMemory";

    /**
     * 所有存储
     */
    public static final String KEY_KWAI_ALL_DISK = "allDisk";

    /**
     * 剩余存储
     */
    public static final String KEY_KWAI_RESIDUE_DISK = "residueDisk";

    /**
     * 位置
     */
    public static final String KEY_KWAI_LOCATION = "location";

    /**
     * wifi信号
     */
    public static final String KEY_KWAI_WIFI_RSSI = "wifiRssi";

    /**
     * 信号格数
     */
    public static final String KEY_KWAI_SIGNAL_LEVEL = "signalLevel";

    /**
     * ldns
     */
    public static final String KEY_KWAI_LDNS = "ldns";

    /**
     * 快手特有的设备标识
     */
    public static final String KEY_KWAI_ANDROID_ID = "kwai_device_id";

    /**
     * mac地址
     */
    public static final String KEY_KWAI_MAC_ADDRESS = "macAddress";

    /**
     * 渠道上报的创角ID
     */
    public static final String KEY_ROLE_ID = "role_id";

    /**
     * 角色等级
     */
    public static final String KEY_LEVEL = "level";

    /**
     * 游戏ServerID
     */
    public static final String KEY_GAME_SERVER_ID = "game_server_id";

    /**
     * 测试ID
     */
    public static final String KEY_TEST_ID = "test_id";

    /**
     * Appsflyer Id
     */
    public static final String KEY_AF_ID = "key_af_id";

    /**
     * 谷歌广告id
     */
    public static final String KEY_GAID = "gaid";


    /**
     * Names for the start, success and failure events of an OAID upload, kept apart from the
     * payload keys declared in the outer class.
     */
    public static class Event {

        /**
         * 开始上报OAID
         */
        public static final String EVENT_UPLOAD_OAID_START = "uploadOAIDStart";

        /**
         * 上报OAID成功
         */
        public static final String EVENT_UPLOAD_OAID_SUCCESS = "uploadOAIDSuccess";

        /**
         * 上报OAID失败
         */
        public static final String EVENT_UPLOAD_OAID_FAILED = "uploadOAIDFailed";


    }


    /**
     * Numeric error codes: 50000 marks invalid input parameters and 50001 a failed trace route.
     */
    public static class Code {
        /**
         * 入参不合法-50000
         */
        public static final int CODE_INVALID_PARAMS = 50000;

        /**
         * 网络追踪失败-50001
         */
        public static final int CODE_TRACE_ROUTE_FAILED = 50001;

    }

    /**
     * 快手渠道
     */
    public static final int CHANNEL_TYPE_KWAI = 1;

    /**
     * 字节跳动渠道
     */
    public static final int CHANNEL_TYPE_BYTEDANCE = 2;

    /**
     * 腾讯广点通渠道
     */
    public static final int CHANNEL_TYPE_GDT = 3;

    /**
     * HIO渠道
     */
    public static final int CHANNEL_TYPE_HIO = 4;

    /**
     * 热云渠道（聚合热云统计）
     */
    public static final int CHANNEL_TYPE_REYUN = 5;

    /**
     * Appsflyer
     */
    public static final int CHANNEL_TYPE_APPSFLYER = 6;

    /**
     * Facebook
     */
    public static final int CHANNEL_TYPE_FACEBOOK = 7;


}
