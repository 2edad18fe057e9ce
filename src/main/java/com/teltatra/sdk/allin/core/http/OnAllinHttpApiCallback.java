/*
 * Receives the AllinHttpResult, typed by the same T, of a network request.
 */
package com.teltatra.sdk.allin.core.http;

/**
 * 网络请求结果回调
 */
public interface OnAllinHttpApiCallback<T> {

    void onResult(AllinHttpResult<T> result);

}
