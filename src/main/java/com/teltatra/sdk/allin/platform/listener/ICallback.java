/*
 * Callback receiving either a typed result or an error code and message.
 */
package com.teltatra.sdk.allin.platform.listener;

public interface ICallback<T> {

    void onSuccess(T entity);

    void onError(int errorCode, String errorMessage);

}
