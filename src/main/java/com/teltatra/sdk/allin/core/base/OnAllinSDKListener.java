package com.teltatra.sdk.allin.core.base;

/**
 * The game's result listener: every module result reaches the game through it as JSON text
 * {"code","msg","data"}.
 */
public interface OnAllinSDKListener {

    void callback(String wrapperName, String funcName, String resultJson);
}
