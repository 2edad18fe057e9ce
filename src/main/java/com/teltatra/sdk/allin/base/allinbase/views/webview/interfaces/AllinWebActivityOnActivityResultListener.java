package com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces;

import android.content.Intent;

/**
 * WebView {@link android.app.Activity#onActivityResult(int requestCode, int resultCode, Intent data)}
 * 回调
 */
public interface AllinWebActivityOnActivityResultListener {

    /**
     * {@link android.app.Activity#onActivityResult(int requestCode, int resultCode, Intent data)}
     * 回调
     *
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回值
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
