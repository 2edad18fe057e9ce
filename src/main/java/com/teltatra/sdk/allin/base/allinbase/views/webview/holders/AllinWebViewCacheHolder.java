/*
 * Keeps a pool of up to four pre-built WebViews so a screen can take one instead of building it on
 * demand. init stores the Application and schedules the first build. Each prepareWebView call
 * queues one idle-time build on the calling thread's Looper. acquireWebViewInternal pops a pooled
 * view and rebinds its context, or builds a fresh one when the pool is empty. All state is static
 * and the code does no locking.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.holders;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Looper;
import android.os.MessageQueue;
import android.webkit.WebView;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;

import java.util.Stack;

@SuppressLint("StaticFieldLeak")
public class AllinWebViewCacheHolder {

    private static final String TAG = "WebViewCacheHolder";

    /**
     * Base context for pooled views; prepareWebView relies on init having set it first.
     */
    private static Application application;

    private static final int CACHED_WEB_VIEW_MAX_NUM = 4;

    /**
     * LIFO store, so acquire hands out the most recently built view.
     */
    private static final Stack<WebView> webViewCacheStack = new Stack<>();

    public static void init(Application application) {
        AllinWebViewCacheHolder.application = application;
        prepareWebView();
    }

    public static void prepareWebView() {
        if (webViewCacheStack.size() < CACHED_WEB_VIEW_MAX_NUM) {
            // Looper.myQueue needs a Looper on the calling thread, and the build waits until that
            // queue goes idle.
            MessageQueue messageQueue = Looper.myQueue();
            messageQueue.addIdleHandler(() -> {
                Flog.d(TAG, "WebViewCacheStack Size: " + webViewCacheStack.size());
                // Rechecked because several handlers can be queued before any runs: three calls at
                // size 3 queue three builds, the first fills the pool to 4 and the other two skip.
                if (webViewCacheStack.size() < CACHED_WEB_VIEW_MAX_NUM) {
                    try {
                        // The MutableContextWrapper lets acquire later swap the base context to
                        // the caller's.
                        webViewCacheStack.push(createWebView(new MutableContextWrapper(application)));
                        resetAppLanguage();
                    } catch (Exception e) {
                        Flog.d(TAG, "push webView exception e:" + e.getMessage());
                    }
                }
                // Returning false removes the handler, so each prepareWebView call builds at most
                // one view.
                return false;
            });
        }
    }

    /**
     * Reapplies the stored app language to the most recent activity; a missing activity or an
     * error is only logged.
     */
    private static void resetAppLanguage() {
        try {
            Flog.d(TAG, "start resetAppLanguage");
            Activity activity = ActivityLifeCycleManager.ins().getLastActivity();
            if (activity == null) {
                Flog.d(TAG, "resetAppLanguage activity is null");
                return;
            }
            String language = LanguageUtil.getAppLanguage();
            LanguageUtil.setAppLanguage(activity, language);
        } catch (Exception e) {
            Flog.e(TAG, "resetAppLanguage exception:" + e.getMessage());
        }
    }

    /**
     * 获取WebView
     *
     * @param context Context
     * @return {@link WebView}
     */
    public static WebView acquireWebViewInternal(Context context) {
        if (webViewCacheStack.isEmpty()) {
            return createWebView(context);
        } else {
            // Popping does not refill the pool; a later prepareWebView call schedules a
            // replacement.
            WebView webView = webViewCacheStack.pop();
            // The cast holds for pooled views because each one is created around a
            // MutableContextWrapper.
            MutableContextWrapper mutableContextWrapper = (MutableContextWrapper) webView.getContext();
            mutableContextWrapper.setBaseContext(context);
            return webView;
        }
    }

    private static WebView createWebView(Context context) {
        Flog.d(TAG, "start createWebView");
        return new WebView(context);
    }

}
