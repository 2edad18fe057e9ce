/*
 * Carries a request's code, message and typed payload; the empty and msg-only constructors leave
 * code at 0, and setData returns this for chaining.
 */
package com.teltatra.sdk.allin.core.http;

/**
 * 网络请求返回结果
 */
public class AllinHttpResult<T>{
    public int code;
    public String msg;
    public T data;

    public AllinHttpResult(){
    }

    public AllinHttpResult(String msg){
        this.msg = msg;
    }

    public AllinHttpResult(int code, String msg){
        this.code = code;
        this.msg = msg;
    }

    public AllinHttpResult<T> setData(T data) {
        this.data = data;
        return this;
    }

    @Override
    public String toString() {
        return "FPResult{" +
            "code=" + code +
            ", msg='" + msg + '\'' +
            '}';
    }
}
