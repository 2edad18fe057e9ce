/*
 * Callbacks the host app implements for the customer service plugin: it supplies config as a JSON
 * string and custom Properties, handles log upload and zipping, and receives unread counts and
 * results.
 */
package com.teltatra.sdk.allin.plugin.customerservice;

import java.util.Properties;

import org.json.JSONObject;

public interface IServiceListener {

    /**
     * 获取基础配置信息接口
     * 上层业务方收集配置信息，以Json字符串的形式返回
     */
    public String onGetConfig
    ();

    /**
     * 上传日志接口回调
     */
    public void onUploadLog
    (
        OnEvaluateJavascriptCallback evaluateJavascriptCallback
    );

    /**
     * 调用纯前端上传日志接口
     */
    void onZipLogs();
    /**
     * 未读消息回调
     * @param count 未读消息数量
     */
    void onMessageCountArrived(int count);

    /**
     * 获取自定义参数的Properties
     */
    Properties onGetProperties();

    void OnResult(int responseCode, String errorMessage, JSONObject result);
}
