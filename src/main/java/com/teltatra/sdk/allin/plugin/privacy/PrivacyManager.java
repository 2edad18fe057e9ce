/*
 * Singleton that tracks whether the user has accepted the privacy policy, shows the consent dialog
 * when it is needed, and passes the outcome to registered listeners. The accepted flag is stored
 * through PrivacyStateManager. showPrivacy and setPrivacyState both read or write that flag and
 * then send the result to the listener list through handleCallbackList. Changes to the listener
 * list and all dialog work are posted through ThreadUtil.executeUI. init supplies the host used to
 * build protocol page paths; with no host, those paths start at a bare "/api".
 */
package com.teltatra.sdk.allin.plugin.privacy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.plugin.privacy.sp.PrivacyStateManager;
import com.teltatra.sdk.allin.plugin.privacy.view.PrivacyProtocolView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PrivacyManager {
    /**
     * 代理显示隐私回调管理
     */
    private List<PrivacyListener> mPrivacyListenerList = new LinkedList<>();
    /**
     * Set by init and handed to code in this package through getPrivacyInitListener; stays null
     * until init is called.
     */
    private PrivacyInitListener mPrivacyInitListener;
    private String mHost;

    public static String TAG = "PrivacyManager";

    private PrivacyManager() {
    }

    /**
     * 静态内部类，初始化 PrivacyManager
     */
    private static class PrivacyManagerHolder {
        /**
         * Holder idiom: the instance is created on the first getIns call, and JVM class
         * initialisation makes that creation thread-safe.
         */
        private static final PrivacyManager INS = new PrivacyManager();
    }

    /**
     * 单例
     *
     * @return PrivacyManager
     */
    public static PrivacyManager getIns() {
        return PrivacyManagerHolder.INS;
    }

    /**
     * 注册监听
     */
    public void registerListener(final PrivacyListener privacyListener) {
        // A null listener is ignored, and contains (which uses equals) keeps the same listener
        // from being added twice.
        if (privacyListener == null) {
            return;
        }
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (!mPrivacyListenerList.contains(privacyListener)) {
                    mPrivacyListenerList.add(privacyListener);
                }
            }
        });
    }

    public void unRegisterListener(final PrivacyListener privacyListener) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (privacyListener != null) {
                    mPrivacyListenerList.remove(privacyListener);
                }
            }
        });
    }

    /**
     * When this is false, showPrivacy still registers its listener but shows nothing and calls
     * nothing back. The host app must then report consent through setPrivacyState, which notifies
     * the listeners.
     */
    private boolean enableSDKPrivacyDialog = true;

    /**
     * 初始化
     * @param host 域名
     * @param privacyInitListener 参数列表
     */
    public void init(String host, PrivacyInitListener privacyInitListener) {
        this.mPrivacyInitListener = privacyInitListener;
        this.mHost = host;
    }

    protected PrivacyInitListener getPrivacyInitListener() {
        return mPrivacyInitListener;
    }

    protected String getHost() {
        // Null and empty both become "", so string concatenation in openProtocolActivity never
        // produces the text "null".
        if (TextUtils.isEmpty(mHost)) {
            return "";
        }
        return mHost;
    }

    /**
     * 请求隐私协议内容
     */
    public void requestPrivacyProtocol(Context context) {
        // 同意隐私就不请求了
        if (getPrivacyState(context)) {
            return;
        }
        PermissionModel.getInstance().requestProtocolContent(context);
    }

    /**
     * 打开隐私协议
     *
     * @param protocolId 内容ID
     */
    public void openPrivacyProtocol(Activity activity, String protocolId) {
        // The constant-first equals also handles a null id. One fixed id shows the built-in
        // single-button dialog; every other id, including null, is opened as a protocol page.
        if ("allin".equals(protocolId)) {
            showAllinPrivacyDialog(activity);
        } else {
            openProtocolActivity(activity, protocolId);
        }
    }

    private void openProtocolActivity(Context context, String privacyPageConfigId) {
        try {
            // The URL is the host, then the fixed path, then the id; openWebView then appends the
            // protocol query parameters. Throwable is caught so that a failed launch never reaches
            // the caller.
            UrlLink.openWebView(context, getHost() + "/api/gm/service/sdk/reminder/" + privacyPageConfigId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected void showAllinPrivacyDialog(final Activity activity) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // This single-button dialog only informs the user and never changes the stored
                // privacy state. Positive records a click and closes the dialog; cancel closes it
                // without recording anything.
                final PrivacyProtocolView privacyProtocolView = new PrivacyProtocolView(null);
                privacyProtocolView.setSingleButton().setOnPrivacyViewClickListener(new PrivacyProtocolView.OnPrivacyViewClickListener() {
                    @Override
                    public void negative() {
                    }

                    @Override
                    public void positive() {
                        PrivacyReport.report("allin_sdk_privacylogin_main_click", null);
                        KwaiFrameViewManager.getInstance().remove(privacyProtocolView.getGroupId(), privacyProtocolView.getViewId());
                    }

                    @Override
                    public void cancel() {
                        KwaiFrameViewManager.getInstance().remove(privacyProtocolView.getGroupId(), privacyProtocolView.getViewId());
                    }
                });

                KwaiFrameViewManager.getInstance().add(activity, privacyProtocolView);

                PrivacyReport.report("allin_sdk_privacylogin_main_show", null);
            }
        });
    }

    /**
     * 显示隐私协议
     * <p>
     * 界面显示隐私协议
     * </p>
     */
    public void showPrivacy(final Activity activity, final PrivacyListener privacyListener) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // The listener is registered before the consent check so that it also receives
                // later outcomes, such as a setPrivacyState call from the host app.
                registerListener(privacyListener);
                Flog.d(TAG, "showPrivacy: enableSDKPrivacyDialog:" + enableSDKPrivacyDialog);
                if (!enableSDKPrivacyDialog) {
                    return;
                }

                // If consent was already given, no dialog is shown and every registered listener
                // is told true right away.
                if (getPrivacyState(activity)) {
                    Flog.d(TAG, "showPrivacy: privacy is agree");
                    handleCallbackList(true);
                    return;
                }

                final PrivacyProtocolView privacyProtocolView = new PrivacyProtocolView(null);
                privacyProtocolView.setOnPrivacyViewClickListener(new PrivacyProtocolView.OnPrivacyViewClickListener() {
                    @Override
                    public void negative() {
                        // 拒绝
                        KwaiFrameViewManager.getInstance().remove(privacyProtocolView.getGroupId(), privacyProtocolView.getViewId());
                        Map<String, Object> params = new HashMap<>();
                        params.put("type", "refuse");
                        PrivacyReport.report("allin_sdk_privacy_policy_refuse", params);

                        // The refusal is reported and listeners receive false before the process
                        // is killed; nothing placed after killProcess would run.
                        handleCallbackList(false);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }

                    @Override
                    public void positive() {
                        // 确定
                        KwaiFrameViewManager.getInstance().remove(privacyProtocolView.getGroupId(), privacyProtocolView.getViewId());
                        // The state is stored before listeners are notified, so a listener that
                        // calls getPrivacyState sees true.
                        PrivacyStateManager.getInstance().setPrivacyState(activity, true);
                        Map<String, Object> params = new HashMap<>();
                        params.put("type", "agree");
                        PrivacyReport.report("allin_sdk_privacy_policy_agree", params);

                        handleCallbackList(true);
                    }

                    @Override
                    public void cancel() {
                        // 取消
                        KwaiFrameViewManager.getInstance().remove(privacyProtocolView.getGroupId(), privacyProtocolView.getViewId());
                        // Cancelling ends the process without reporting an event and without
                        // calling any listener.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });

                KwaiFrameViewManager.getInstance().add(activity, privacyProtocolView);

                PrivacyReport.report("allin_sdk_privacy_policy_show", null);
            }
        });
    }

    /**
     * 控制SDK弹出隐私Dialog的开关
     */
    public void enableSDKPrivacy(boolean enable) {
        // Only the next showPrivacy call reads this flag; a dialog that is already on screen
        // stays.
        this.enableSDKPrivacyDialog = enable;
        Flog.d(TAG, "enableSDKPrivacyDialog:" + this.enableSDKPrivacyDialog);
    }

    /**
     * 业务方同步隐私状态
     *
     * @param agree 同意/不同意隐私
     */
    public void setPrivacyState(final Context context, final boolean agree) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // The state is stored and listeners are notified for both true and false, but the
                // two sync events are reported only on agreement.
                PrivacyStateManager.getInstance().setPrivacyState(context, agree);
                handleCallbackList(agree);
                if (agree) {
                    PrivacyReport.report("allin_sdk_privacy_policy_unused", null);
                    PrivacyReport.report("allin_sdk_privacy_policy_agree_sync", null);
                }
            }
        });
    }

    /**
     * 获取隐私状态认可状态
     *
     * @return 是否已经同意隐私
     */
    public boolean getPrivacyState(Context context) {
        return PrivacyStateManager.getInstance().getPrivacyState(context);
    }


    private void handleCallbackList(boolean agree) {
        try {
            // The loop iterates the live list. An exception thrown by one listener ends the loop,
            // so the listeners after it are skipped; the exception is printed.
            for (PrivacyListener listener : mPrivacyListenerList) {
                if (listener != null) {
                    // Only the result is passed; the varargs array is empty.
                    listener.onPrivacyCallback(agree);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐私回调接口
     */
    public interface PrivacyListener {
        /**
         * 隐私回调接口
         *
         * @param optResult 隐私链接点击结果，true为同意，false为拒绝
         */
        void onPrivacyCallback(boolean optResult, Object... args);
    }

    /**
     * Supplies the request parameters for protocol requests; its only source is the listener
     * passed to init.
     */
    public interface PrivacyInitListener {
        HashMap<String, String> getRequestParams();
    }
}
