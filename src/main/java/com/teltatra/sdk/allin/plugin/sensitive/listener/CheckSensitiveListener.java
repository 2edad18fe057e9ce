/*
 * Declares the single callback for sensitive-word checks together with the codes that
 * CheckSensitiveResponse.getResult can carry: 1 for success, and 2020x values that separate login,
 * parameter, timeout, internal, network and server failures.
 */
package com.teltatra.sdk.allin.plugin.sensitive.listener;

import com.teltatra.sdk.allin.plugin.sensitive.model.CheckSensitiveResponse;

/*
 * @Description 校验敏感词回调接口
 */
public interface CheckSensitiveListener {

    //校验成功
    int ERROR_CODE_SUCCESS = 1;

    //正在校验中
    int ERROR_CODE_ALREADY_CHECKING = 20200;

    // 用户未登陆
    int ERROR_CODE_NOT_LOGIN = 20202;

    // 传入的参数错误（比如调用接口没有传敏感词【inputs】，或者传入的inputs数组为空等）
    int ERROR_CODE_INVALID_PARAMS = 20201;

    // 校验失败，SDK内部触发异常
    int ERROR_CODE_SDK_INTERNAL_ERROR = 20204;

    // 网络错误，请求接口失败
    int ERROR_CODE_NET_ERROR = 20205;

    // 服务端返回错误
    int ERROR_CODE_SERVER_ERROR = 20206;

    // 超时错误，5秒时间还没收到接口回调
    int ERROR_CODE_TIME_OUT = 20203;

    /**
     * Receives either the server's response or one built locally for a failure; compare getResult
     * with the codes above to tell them apart.
     */
    void onResult(CheckSensitiveResponse response);
}
