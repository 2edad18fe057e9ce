package com.teltatra.sdk.allin.plugin.gamenotice;

import org.json.JSONArray;

/**
 * For each getGameNotice call, exactly one of these methods is invoked.
 */
public interface GameNoticeListener {

    /**
     * 公告数据获取成功
     * @param data 公告数据列表
     */
    void onSuccess(JSONArray data);

    /**
     * 公告数据获取失败
     * @param errorCode 错误码
     * @param msg 错误信息
     */
    void onFail(int errorCode, String msg);
}
