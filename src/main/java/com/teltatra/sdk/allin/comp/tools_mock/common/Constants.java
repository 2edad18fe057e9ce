/*
 * Shared constants: the class name whose presence marks a mock build, the whitelist query
 * parameter, a key prefix, a stored environment key, the panel button colour and the numeric ids
 * of the debug panel's function entries.
 */
package com.teltatra.sdk.allin.comp.tools_mock.common;

import android.graphics.Color;

/**
 * 常量
 */
public class Constants {
    // 模拟渠道类的全称
    public static final String MOCK_CHANNEL_NAME = "com.teltatra.sdk.allin.mock.platform.PlatformMock";
    // 白名单的查询参数
    public static final String PARAMS_WHITE_LIST = "DEVELOPER_WHITE_LIST";

    public static final String PROPERTIES_PREFIX = "allin_teltatra_sdk_host_";

    public static final String SP_KEY_ENV = "allin_current_env";

    /**
     * Parsed once at class load; a six-digit colour string gives a fully opaque ARGB int.
     */
    public static final int COLOR_BUTTON_BG = Color.parseColor("#FF9C12");

    //功能面板功能列表对应标识
    public static final int FUNC_ENV_SWITCH = 0;
    public static final int FUNC_DEVICE_INFO = 1;
    public static final int FUNC_SERVER_ADDRESS = 2;
    public static final int FUNC_ACCOUNT_INFO = 3;
    public static final int FUNC_PLUGIN_LIST = 4;
    public static final int FUNC_OPTIONS_INFO = 5;
}
