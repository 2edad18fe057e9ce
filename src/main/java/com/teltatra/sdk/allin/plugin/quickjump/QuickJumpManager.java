/*
 * Runs configured jump actions for a caller-supplied key. A worker thread fetches the whole jump
 * config synchronously; if that fails, the code falls back to the cached copy and then to the
 * global config JSON from the init config. It then picks the entry whose conf_key matches the key,
 * and the rest of the flow runs on the UI thread. An entry either jumps at once, walks its list of
 * image popups one at a time, or asks through a tip dialog before opening an app-market link.
 * Results reach the caller through QuickJumpListenerWrapper. The popup walk is driven by
 * showNextJumpDetailConfig, which reads the shared fields mJumpConfBean and
 * mCurrentDetailBeanHolder. Every skip, failure, cancel, return from a web page and return from an
 * external app calls back into it, until no rule is left.
 */
package com.teltatra.sdk.allin.plugin.quickjump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.AppForegroundStatusManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiOKHttpManager;
import com.google.gson.Gson;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import com.teltatra.sdk.allin.base.allinbase.utils.BitmapUtils;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.views.view.LoadingView;
import com.teltatra.sdk.allin.plugin.quickjump.internal.JumpReport;
import com.teltatra.sdk.allin.plugin.quickjump.internal.OnClickAppMarketListener;
import com.teltatra.sdk.allin.plugin.quickjump.internal.OnInnerJumpListener;
import com.teltatra.sdk.allin.plugin.quickjump.internal.QuickJumpDataManager;
import com.teltatra.sdk.allin.plugin.quickjump.internal.QuickJumpInitConfig;
import com.teltatra.sdk.allin.plugin.quickjump.internal.QuickJumpListener;
import com.teltatra.sdk.allin.plugin.quickjump.internal.QuickJumpWebListener;
import com.teltatra.sdk.allin.plugin.quickjump.internal.bean.JumpDetailBeanHolder;
import com.teltatra.sdk.allin.plugin.quickjump.internal.bean.QuickJumpConfigBean;
import com.teltatra.sdk.allin.plugin.quickjump.internal.view.JumpImageView;
import com.teltatra.sdk.allin.plugin.quickjump.internal.view.TipDialog;
import com.teltatra.sdk.allin.plugin.quickjump.internal.webview.AllInWebViewOrientation;
import com.teltatra.sdk.allin.plugin.quickjump.internal.webview.QuickJumpWebViewActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickJumpManager {
    /**
     * Close type sent in close events when the SDK itself closes a popup or dialog. Here that
     * covers dismissing a popup before showing another, clicking a popup, and the first two
     * handlers of the market dialog.
     */
    private static final int CLOSE_TYPE_SDK = 2;

    /**
     * Close type reported only by the third click handler of the market dialog, the one that also
     * sends 20103 to the caller.
     */
    public static final int CLOSE_TYPE_USER = 1;

    /**
     * Holder-class singleton: the JVM creates INSTANCE on the first getInstance call, and class
     * loading makes that creation happen once across threads.
     */
    private static class GameJumpManagerHolder {
        private static QuickJumpManager INSTANCE = new QuickJumpManager();
    }

    private String TAG = QuickJumpManager.class.getSimpleName();

    /**
     * Message sent with code 20106 when no config entry has a conf_key equal to the requested key.
     */
    public static final String ERROR_MSG_NO_MATCHING_KEY = "no matching key";

    public static final String ERROR_MSG_NO_NET_ERROR = "net error";

    /**
     * Spinner shown over the activity while a popup image downloads. Any earlier spinner is
     * removed before a new one is shown, so at most one is tracked here.
     */
    private LoadingView loadingView = null;

    /**
     * The int values are compared with JumpDetailBean.getJump_type() in dispatchJumpAction.
     * NO_JUMP (4) means a click on the popup neither dismisses it, reports a click nor moves on.
     */
    public enum JumpType {
        IN_APP_JUMP(1),
        OUT_APP_JUMP(2),
        H5_JUMP(3),
        NO_JUMP(4);

        private int jumpType;

        JumpType(int jumpType) {
            this.jumpType = jumpType;
        }
    }

    /**
     * The int values are compared with the config entry's function_type to choose the flow in
     * quickJump and checkQuickJumpEnable. getType exposes the value to the report helpers.
     */
    public enum FunctionType {
        DIRECT_JUMP(0),
        PHOTOS_JUMP(1),
        APP_MARKET_JUMP(2);

        private int functionType;

        public int getType() {
            return functionType;
        }

        FunctionType(int functionType) {
            this.functionType = functionType;
        }
    }

    private QuickJumpManager() {

    }

    /**
     * Set by jumpH5 to resume the popup walk, and run by onWebDestory when the web page closes. A
     * newer H5 jump replaces it.
     */
    private QuickJumpWebListener quickJumpWebListener;

    /**
     * The image popup on screen, if any. It is dismissed and replaced before each new popup and
     * set to null when the walk moves on.
     */
    private JumpImageView mJumpImageView;

    /**
     * Which rule of which key was picked last; getNextJumpDetailHolder starts its search from it.
     * When the list runs out it becomes null, so the next walk starts again from the first rule.
     */
    private JumpDetailBeanHolder mCurrentDetailBeanHolder;

    /**
     * Fallback scheduled after an external app launch: it resumes the walk after 3 s if no
     * foreground change arrives first.
     */
    Runnable mAutoShowNextTask;

    /**
     * The photo-jump entry being walked. While it is null, getNextJumpDetailHolder returns null
     * and no further popup is shown.
     */
    private QuickJumpConfigBean.GameJumpItemBean mJumpConfBean;

    /**
     * Wrapper kept for resuming the walk after an external app launch. It is cleared when the
     * foreground listener is unregistered.
     */
    private QuickJumpListenerWrapper cacheListenerWrapper;

    /**
     * Wraps the caller's listener. Each result is first reported as allin_sdk_kwaijump_callback on
     * the calling thread, which may be an OkHttp thread. The real callback is then posted to the
     * UI thread. A null real listener still gets the report but no callback.
     */
    static class QuickJumpListenerWrapper implements QuickJumpListener {

        private QuickJumpListener realListener;

        private String key;

        public QuickJumpListenerWrapper(QuickJumpListener listener, String key) {
            realListener = listener;
            this.key = key;
        }


        @Override
        public void result(final int code, final String msg, final JSONObject jsonObject) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("error_msg", msg);
            params.put("jumpkey", key);
            params.put("result", code + "");
            JumpReport.report("allin_sdk_kwaijump_callback",params);
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    if (realListener != null) {
                        realListener.result(code, msg, jsonObject);
                    }
                }
            });
        }
    }

    /**
     * Guards init so that only the first call reaches QuickJumpDataManager.
     */
    private AtomicBoolean mInit = new AtomicBoolean(false);

    /**
     * 前后台切换监听，当跳转外部应用时，如果我们没拿到被拉起的时机的话，3s后自动展示下一个弹窗
     */
    private AppForegroundStatusManager.AppForegroundChangeListener foregroundChangeListener = new AppForegroundStatusManager.AppForegroundChangeListener() {
        // Any foreground or background switch cancels the 3 s fallback. Only a return to the
        // foreground advances the walk and unregisters. Advancing happens before unregistering,
        // because unregistering nulls cacheListenerWrapper, which is the argument being passed.
        @Override
        public void onForegroundChanged(boolean isForeground, int startMode, long foregroundDurationInMills,
                                        Activity activity) {
            Flog.d(TAG, "onForegroundChanged: isForeground:" + isForeground + " activity:" + activity);
            // 只要切换前后台，取消这个定时任务
            if (mAutoShowNextTask != null) {
                ThreadUtil.removeTask(mAutoShowNextTask);
            }
            // 前台弹下一个弹窗
            if (isForeground) {
                showNextJumpDetailConfig(cacheListenerWrapper);
                unregisterForegroundChangeListener();
            }
        }
    };

    /**
     * Removes the shared listener and drops the cached wrapper. Both resumption paths call it
     * after advancing, so each external launch resumes the walk once.
     */
    private void unregisterForegroundChangeListener() {
        AppForegroundStatusManager.getInstance().unregisterForegroundChangeListener(foregroundChangeListener);
        cacheListenerWrapper = null;
    }

    /**
     * Returns the single shared manager; every field below is state shared by all calls.
     */
    public static QuickJumpManager getInstance() {
        return GameJumpManagerHolder.INSTANCE;
    }

    /**
     * Passes the context and config to QuickJumpDataManager, whose init config later supplies the
     * app name, global config JSON, feedback flag and click listeners. Calls after the first are
     * logged and ignored.
     */
    public void init(Context context, QuickJumpInitConfig initConfig) {
        if (mInit.get()) {
            Flog.d(TAG, "quick jump already inited, cannot init again");
            return;
        }
        mInit.set(true);
        QuickJumpDataManager.getInstance().init(context, initConfig);
    }

    /**
     * The key is only checked for emptiness; the request itself does not use it and returns the
     * whole config. The call is synchronous, so callers here run it on a worker thread.
     */
    public QuickJumpConfigBean getQuickConfBeanSync(String key) {
        if (TextUtils.isEmpty(key)) {
            Flog.d(TAG, "quickJump key is null");
            return null;
        }
        QuickJumpConfigBean configBean = QuickJumpDataManager.getInstance().requestSyncJumpConfig();
        return configBean;
    }

    /**
     * Tries sources in order: the passed bean if it reports success, then the cached bean if it
     * reports success, then the init config's global JSON parsed with Gson. The parsed fallback is
     * not checked with isSuccess. Returns the matching entry, or null when no source has one.
     */
    private QuickJumpConfigBean.GameJumpItemBean getQuickJumpBean(String key, QuickJumpConfigBean configBean) {
        if (TextUtils.isEmpty(key)) {
            Flog.d(TAG, "quickJump key is null");
            return null;
        }
        if (configBean == null || !configBean.isSuccess()) {
            configBean = QuickJumpDataManager.getInstance().getCacheConfigBean();
        }
        if (configBean == null || !configBean.isSuccess()) {
            String initConfig = QuickJumpDataManager.getInstance().getInitConfig().getGlobalConfig();
            if (!TextUtils.isEmpty(initConfig)) {
                configBean = new Gson().fromJson(initConfig, QuickJumpConfigBean.class);
            }
        }
        if (configBean == null || configBean.getGameJumpConfWrapper().isEmpty()) {
            Flog.d(TAG, "quickJump config is null");
            return null;
        }
        QuickJumpConfigBean.GameJumpItemBean jumpItemBean = null;
        // Linear scan in which the first entry with an equal conf_key wins, so duplicate keys
        // after it are never used.
        for (QuickJumpConfigBean.GameJumpItemBean item : configBean.getGameJumpConfWrapper()) {
            if (key.equals(item.getConf_key())) {
                jumpItemBean = item;
                break;
            }
        }
        return jumpItemBean;
    }

    /**
     * Validates a key without showing anything or jumping. Result codes: 20108 empty key, 20106 no
     * entry, 20105 photo entry without rules, 20102 other entries without a jump link, 1 success.
     * The raw listener is called on the UI thread, so no callback report is sent.
     */
    public void checkQuickJumpEnable(Map<String, Object> params, final QuickJumpListener quickJumpListener) {
        // A null map or a missing "key" becomes "", which isValidJumpKey rejects. A non-string
        // value is converted with String.valueOf, so an Integer 5 becomes "5".
        final String key = params != null && params.get("key")!=null ? String.valueOf(params.get("key")) : "";
        Flog.d(TAG, "checkQuickJumpEnable: key: " + key + " listener: " + quickJumpListener);
        if (!isValidJumpKey(key, quickJumpListener))
            return;
        // Runs the synchronous config request on a worker thread, then moves to the UI thread to
        // call the listener.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                final QuickJumpConfigBean configBean = getQuickConfBeanSync(key);
                final QuickJumpConfigBean.GameJumpItemBean quickJumpBean = getQuickJumpBean(key, configBean);

                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = getJumpResultJson(key);
                        if (quickJumpBean == null) {
                            // 未查询到配置
                            if (quickJumpListener != null) {
                                quickJumpListener.result(20106, "config no found", jsonObject);
                            }
                            return;
                        }
                        if (FunctionType.PHOTOS_JUMP.functionType == quickJumpBean.getFunction_type()) {
                            if (quickJumpListener != null) {
                                if (quickJumpBean.getJump_rules().isEmpty()) {
                                    quickJumpListener.result(20105, "photo jump rules cannot be empty", jsonObject);
                                } else {
                                    quickJumpListener.result(1, "check success", jsonObject);
                                }
                            }
                        } else {
                            // Both direct and app-market entries count as enabled once their jump
                            // detail has a non-empty jump link.
                            QuickJumpConfigBean.GameJumpItemBean.JumpDetailBean itemBean = quickJumpBean.getJump_detail();
                            if (quickJumpListener != null) {
                                if (TextUtils.isEmpty(itemBean.getJump_link())) {
                                    quickJumpListener.result(20102, "jump link cannot be empty", jsonObject);
                                } else {
                                    quickJumpListener.result(1, "check success", jsonObject);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Reports 20108 straight to the raw listener on the calling thread, with no UI-thread hop and
     * no callback report, and returns false for an empty key.
     */
    private boolean isValidJumpKey(String key, QuickJumpListener listener) {
        if (TextUtils.isEmpty(key)) {
            Flog.e(TAG, "invalid jump key");
            if (listener != null) {
                listener.result(20108, "invalid params", getJumpResultJson(key));
            }
            return false;
        }
        return true;
    }

    /**
     * Main entry point. It validates the key, reports the call, fetches the config on a worker
     * thread, and then on the UI thread branches on function_type. Each outcome reaches the
     * listener through a new wrapper bound to this key.
     */
    public void quickJump(Map<String, Object> params, final QuickJumpListener listener) {
        final String key = params != null && params.get("key")!=null ? String.valueOf(params.get("key")) : "";
        Flog.d(TAG, "quickJump invoke key: " + key);
        if (!isValidJumpKey(key, listener))
            return;
        // The call event goes out before any lookup, so it is sent even when no entry is found
        // later.
        Map<String, Object> map = new HashMap<>();
        map.put("jumpkey", key);
        JumpReport.report("allin_sdk_kwaijump_call",map);
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                final QuickJumpConfigBean configBean = getQuickConfBeanSync(key);
                final QuickJumpConfigBean.GameJumpItemBean jumpBean = getQuickJumpBean(key, configBean);

                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = getJumpResultJson(key);
                            final QuickJumpListenerWrapper listenerWrapper = new QuickJumpListenerWrapper(listener, key);
                            // 进入这里的流程，先释放上一个弹窗配置
                            releaseJumpConfig();
                            // The previous flow is released even when this lookup finds nothing.
                            if (jumpBean == null) {
                                // 未查询到配置
                                listenerWrapper.result(20106, ERROR_MSG_NO_MATCHING_KEY, jsonObject);
                                Flog.d(TAG, "key: " + key + " config is empty");
                                return;
                            }

                            Flog.d(TAG, "quickJump: jumpBean: " + jumpBean.toString());
                            final int functionType = jumpBean.getFunction_type();
                            // Direct entries skip any popup and act on their single jump detail at
                            // once.
                            if (FunctionType.DIRECT_JUMP.functionType == functionType) {
                                dispatchJumpAction(key, functionType, jumpBean.getJump_detail(), listenerWrapper);
                            } else if (FunctionType.PHOTOS_JUMP.functionType == functionType) {
                                // An empty rule list ends the flow here with 20105, before
                                // mJumpConfBean is set, so the walk never starts.
                                if (jumpBean.getJump_rules().isEmpty()) {
                                    // 配置缺失
                                    listenerWrapper.result(20105, "jump rules is empty", jsonObject);
                                    Flog.d(TAG, "key: " + key + " jumpRules is empty");
                                    return;
                                }
                                // 缓存图片管理对象
                                mJumpConfBean = jumpBean;
                                // 开启流程
                                showNextJumpDetailConfig(listenerWrapper);
                            } else if (FunctionType.APP_MARKET_JUMP.functionType == functionType) {
                                // App-market entries show a confirmation dialog only when a live
                                // activity and a link both exist. Otherwise jumpApps is called at
                                // once; with an empty link that reports 20102.
                                final String jump_link = jumpBean.getJump_detail().getJump_link();

                                final Activity activity = getActivity();
                                if (activity != null && !TextUtils.isEmpty(jump_link)) {
                                    // The dialog show event is reported before the dialog is
                                    // built, using the entry's jump detail.
                                    dialogShowReport(jumpBean.getJump_detail(), key, functionType);

                                    // The app name from the init config fills the placeholder in
                                    // the localized title through String.format.
                                    String name = QuickJumpDataManager.getInstance().getInitConfig().getAppName();
                                    // When feedback is disabled, an empty string is passed as the
                                    // label of the optional button.
                                    TipDialog.showTipWithoutIcon(activity, String.format(
                                            LanguageUtil.getString(activity,
                                                    "allin_teltatra_quick_jump_market_title"),
                                            name),
                                            LanguageUtil.getString(activity, "allin_teltatra_quick_jump_market_msg"),
                                            LanguageUtil.getString(activity,
                                                    "allin_teltatra_quick_jump_market_confirm"),
                                            QuickJumpDataManager.getInstance().getInitConfig().isFeedBackEnable() ? LanguageUtil.getString(
                                                    activity, "allin_teltatra_quick_jump_market_cancel") : "",
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // 确定
                                                    jumpApps(key, jump_link, true, listenerWrapper);
                                                    // The click event and then the close event (close
                                                    // type SDK) are reported. A repeatCheck of -1 leaves
                                                    // repeat_check out of the close event.
                                                    dialogClickReport(jumpBean.getJump_detail(), key, functionType);
                                                    dialogDismissReport(key, functionType, CLOSE_TYPE_SDK, -1);
                                                    // 回调接入方是否要监听点击事件
                                                    OnClickAppMarketListener appMarketListener = QuickJumpDataManager.getInstance().getInitConfig().getOnClickAppMarketListener();
                                                    // Host click codes passed to onClick: 1 for this
                                                    // handler, -1 for the second, 0 for the third.
                                                    if (appMarketListener != null) {
                                                        appMarketListener.onClick(1, null);
                                                    }
                                                }
                                            }, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // 取消
                                                    dialogClickReport(jumpBean.getJump_detail(), key, functionType);
                                                    // 回调接入方是否要监听点击事件
                                                    OnClickAppMarketListener appMarketListener = QuickJumpDataManager.getInstance().getInitConfig().getOnClickAppMarketListener();
                                                    if (appMarketListener != null) {
                                                        appMarketListener.onClick(-1, null);
                                                    }
                                                    dialogDismissReport(key, functionType, CLOSE_TYPE_SDK, -1);
                                                }
                                            }, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Feedback
                                                    if (listenerWrapper != null) {
                                                        // Only this handler reports the user cancel code
                                                        // 20103 and closes with CLOSE_TYPE_USER. The second
                                                        // handler sends nothing to the caller.
                                                        listenerWrapper.result(20103, MSG_JUMP_CANCEL, jsonObject);
                                                    }
                                                    dialogDismissReport(key, functionType, CLOSE_TYPE_USER, -1);
                                                    // 回调接入方是否要监听点击事件
                                                    OnClickAppMarketListener appMarketListener = QuickJumpDataManager.getInstance().getInitConfig().getOnClickAppMarketListener();
                                                    if (appMarketListener != null) {
                                                        appMarketListener.onClick(0, null);
                                                    }
                                                }
                                            });
                                } else {
                                    // With no activity or an empty link the dialog is skipped and
                                    // jumpApps handles the outcome, including the 20102 error.
                                    jumpApps(key, jump_link, true, listenerWrapper);
                                }
                            } else {
                                // 不支持的跳转类型
                                listenerWrapper.result(20101, "jump type unsupport", jsonObject);
                            }
                        } catch (Exception e) {
                            // Any exception in the UI-thread branch is only printed; the caller
                            // may then get no result at all.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * 释放引用
     */
    private void releaseJumpConfig() {
        // Clearing the entry makes getNextJumpDetailHolder return null, so later resumptions from
        // the old flow find nothing until a new photo entry is set. The pending 3 s fallback is
        // cancelled too.
        mJumpConfBean = null;
        if (mAutoShowNextTask != null) {
            ThreadUtil.removeTask(mAutoShowNextTask);
        }
        if (mJumpImageView != null && mJumpImageView.isShowing()) {
            // The close type is set to SDK before dismissing, so the popup carries close_type 2
            // when it goes away.
            mJumpImageView.setCloseType(CLOSE_TYPE_SDK);
            mJumpImageView.dismiss();
            mJumpImageView = null;
        }
    }

    /**
     * show rule
     */
    private void showNextJumpDetailConfig(QuickJumpListenerWrapper listenerWrapper) {
        // Closes the current popup, picks the rule after mCurrentDetailBeanHolder and shows it.
        // When nothing is left, the holder becomes null and performPhotosJump just logs, which
        // ends the walk.
        if (mJumpImageView != null && mJumpImageView.isShowing()) {
            mJumpImageView.dismiss();
        }
        mJumpImageView = null;

        mCurrentDetailBeanHolder = getNextJumpDetailHolder();
        performPhotosJump(mCurrentDetailBeanHolder, listenerWrapper);
    }

    /**
     * Returns the holder for the rule after the current one, or the first rule when the current
     * holder is null or belongs to another key. Rules [A,B,C] with current A at index 0 give B at
     * index 1, not last. From C at index 2 nothing remains, so the result is null. The i >= index
     * check skips earlier rules with the same name. Rules [A,B,A] with current A at index 2 ignore
     * the match at 0 and return null instead of going back to B.
     */
    private JumpDetailBeanHolder getNextJumpDetailHolder() {
        if (mJumpConfBean == null)
            return null;

        List<QuickJumpConfigBean.GameJumpItemBean.JumpDetailBean> jumpRules = mJumpConfBean.getJump_rules();
        JumpDetailBeanHolder detailBeanHolder = null;
        if (mCurrentDetailBeanHolder != null && mCurrentDetailBeanHolder.getConfKey().equals(mJumpConfBean.getConf_key())) {
            // 找到当前的下一个展示弹窗
            for (int i = 0; i < jumpRules.size(); i++) {
                QuickJumpConfigBean.GameJumpItemBean.JumpDetailBean item = jumpRules.get(i);
                if (mCurrentDetailBeanHolder.getJumpDetailBean().getJump_rule_name().equals(item.getJump_rule_name())) {
                    if (i >= mCurrentDetailBeanHolder.getIndex()) {
                        int index = i + 1;
                        if (index < jumpRules.size()) {
                            item = jumpRules.get(index);
                            // setLast changes the bean inside the entry's list. dispatchJumpAction
                            // later reads isLast to decide hasNext and whether to advance.
                            item.setLast(index == jumpRules.size() - 1);
                            detailBeanHolder = new JumpDetailBeanHolder(mJumpConfBean.getConf_key(), mJumpConfBean.getFunction_type(), item, index);
                            break;
                        }
                    }
                }
            }
        } else {
            // 找第一个
            if (!jumpRules.isEmpty()) {
                QuickJumpConfigBean.GameJumpItemBean.JumpDetailBean item0 = jumpRules.get(0);
                // The first rule is last only when the list holds one rule.
                item0.setLast(jumpRules.size() - 1 == 0);
                detailBeanHolder = new JumpDetailBeanHolder(mJumpConfBean.getConf_key(), mJumpConfBean.getFunction_type(), item0, 0);
            }
        }
        return detailBeanHolder;
    }

    /**
     * Reports a dialog or popup show. jump_type is added only when a detail is given, and
     * jump_img_name only for photo jumps.
     */
    private void dialogShowReport(QuickJumpConfigBean.GameJumpItemBean.JumpDetailBean item, String key, int functionType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("jumpkey",key);
        params.put("function_type",String.valueOf(functionType));
        if (item != null) {
            params.put("jump_type",item.getJump_type());
            if (functionType == FunctionType.PHOTOS_JUMP.getType()) {
                // 图片弹窗跳转
                params.put("jump_img_name",item.getJump_rule_name());
            }
        }
        JumpReport.report("allin_sdk_kwaijump_dialog_show",params);
    }

    /**
     * Same fields as the show event plus jump_link, sent when a dialog or popup is clicked.
     */
    private void dialogClickReport(QuickJumpConfigBean.GameJumpItemBean.JumpDetailBean item, String key, int functionType) {
        Map<String, Object> params = new HashMap<>();
        params.put("jumpkey",key);
        params.put("function_type",String.valueOf(functionType));
        if (item != null) {
            params.put("jump_type",item.getJump_type());
            if (functionType == FunctionType.PHOTOS_JUMP.getType()) {
                // 图片弹窗跳转
                params.put("jump_img_name",item.getJump_rule_name());
            }
            params.put("jump_link",item.getJump_link());
        }
        JumpReport.report("allin_sdk_kwaijump_dialog_click",params);
    }

    /**
     * repeatCheck values of 0 or less are left out of the event. Photo popups pass 1 when
     * repeat-check is set and 2 when it is not; the market dialog passes -1.
     */
    public void dialogDismissReport(String key, int functionType, int closeType, int repeatCheck) {
        Map<String, Object> params = new HashMap<>();
        params.put("jumpkey",key);
        params.put("function_type",String.valueOf(functionType));
        params.put("close_type",String.valueOf(closeType));
        if (repeatCheck > 0) {
            params.put("repeat_check",String.valueOf(repeatCheck));
        }
        JumpReport.report("allin_sdk_kwaijump_dialog_close",params);
    }

    /**
     * 图片弹窗获取
     */
    private void performPhotosJump(JumpDetailBeanHolder detailBeanHolder,
                                   final QuickJumpListenerWrapper listenerWrapper) {
        if (detailBeanHolder == null) {
            Flog.d(TAG, "performPhotosJump: detailBean is null");
            return;
        }
        QuickJumpConfigBean.GameJumpItemBean.JumpDetailBean detailBean =
                detailBeanHolder.getJumpDetailBean();
        String key = detailBeanHolder.getConfKey();
        // Persistence key in the form "key:ruleName", so key "vip" with rule "banner" gives
        // "vip:banner". The show-today flag and the exposure count are both stored under it.
        String sharePreferKey = getJumpSPKey(key, detailBean.getJump_rule_name());
        if (!QuickJumpDataManager.getInstance().canShow(sharePreferKey)) {
            showNextJumpDetailConfig(listenerWrapper);
            Flog.d(TAG, "performPhotosJump: not show today:" + sharePreferKey);
            return;
        }
        // The limit is checked only for rules flagged with isExposureLimit, against that rule's
        // jump_count. The count is raised only after a popup is actually shown.
        if (detailBean.isExposureLimit() && QuickJumpDataManager.getInstance().isReachExposureLimit(sharePreferKey,
                detailBean.getJump_count())) {
            // 曝光已达到上限
            showNextJumpDetailConfig(listenerWrapper);
            Flog.d(TAG, "performPhotosJump: reach exposure limit:" + sharePreferKey);
            return;
        }
        final int functionType = detailBeanHolder.getFunctionType();
        String url = detailBean.getImage_link();
        if (TextUtils.isEmpty(url)) {
            Flog.d(TAG, "image link is null");
            showNextJumpDetailConfig(listenerWrapper);
            return;
        }
        Flog.d(TAG, "performPhotosJump:"+detailBean.toString());
        final Activity activity = getActivity();
        // Replaces any earlier spinner. A new one appears only when a live activity exists, and
        // any failure here is printed so that the download still starts.
        try {
            if (loadingView != null){
                loadingView.removeSelf();
            }
            if (activity != null) {
                loadingView = LoadingView.show(activity, true);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        // OkHttp enqueue runs the request asynchronously and calls back on one of its own threads.
        // The bitmap is therefore decoded there and the popup is built on the UI thread.
        KwaiOKHttpManager.ins().getDefaultOKHttpClient().newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                hideLoading();
                listenerWrapper.result(20109,
                        "下载图片失败：" + e.getMessage(), getJumpResultJson(key));
                // 下载图片失败
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        showNextJumpDetailConfig(listenerWrapper);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status is not checked. A body that does not decode into a bitmap takes
                // the no-bitmap branch and moves on to the next rule.
                hideLoading();
                byte[] buff = response.body().bytes();
                Bitmap fetchBitmap = BitmapUtils.bytes2Bitmap(buff);
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        if (fetchBitmap != null) {
                            try {
                                if (mJumpImageView != null && mJumpImageView.isShowing()) {
                                    mJumpImageView.dismiss();
                                }
                                mJumpImageView = new JumpImageView(getActivity());
                                mJumpImageView.setBitmap(fetchBitmap).setCheckLayoutVisibility(detailBean.isPopShow()).setOnJumpImageListener(new JumpImageView.OnJumpImageListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Marks the popup as closed by the SDK, then
                                                // dismisses it unless the rule is NO_JUMP, so
                                                // NO_JUMP popups stay on screen after a click.
                                                mJumpImageView.setCloseType(CLOSE_TYPE_SDK);

                                                if (mJumpImageView != null && detailBean.getJump_type() != JumpType.NO_JUMP.jumpType) {
                                                    mJumpImageView.dismiss();
                                                }
                                                dispatchJumpAction(key, functionType, detailBean,
                                                        listenerWrapper);
                                            }

                                            @Override
                                            public void onDismiss(View jumpImageView) {
                                                if (jumpImageView instanceof JumpImageView) {
                                                    JumpImageView jumpImageView1 = (JumpImageView) jumpImageView;
                                                    // Sends the close event with the popup's own close
                                                    // type, and repeat_check 1 or 2 from its checkbox
                                                    // state.
                                                    dialogDismissReport(key, functionType, jumpImageView1.getCloseType(), jumpImageView1.isRepeatCheck() ? 1 : 2 );
                                                }
                                            }

                                            @Override
                                            public void onCancel(View view) {
                                                // 此弹窗被取消，需要执行下一个跳转动作
                                                if (listenerWrapper != null) {
                                                    // A cancel reports 20103 to the caller and then
                                                    // shows the next rule, so cancelling one popup does
                                                    // not end the walk.
                                                    listenerWrapper.result(20103,
                                                            MSG_JUMP_CANCEL, getJumpResultJson(key));
                                                }
                                                showNextJumpDetailConfig(listenerWrapper);
                                            }

                                            @Override
                                            public void onNoMoreShowTodaySelected(boolean checked) {
                                                // Saves or clears the not-show flag under the rule's
                                                // persistence key; canShow reads it before the next
                                                // display.
                                                QuickJumpDataManager.getInstance().saveNotShowKeyToSP(getJumpSPKey(key,
                                                        detailBean.getJump_rule_name()), checked);
                                            }
                                        });
                                mJumpImageView.show(activity);
                                // Only after a successful show is the exposure count raised and
                                // the show event reported. A failure skips both and moves on.
                                if (detailBean.isExposureLimit()) {
                                    QuickJumpDataManager.getInstance().increaseExposureCount(getJumpSPKey(key, detailBean.getJump_rule_name()));
                                }
                                dialogShowReport(detailBean, key, functionType);
                            } catch (Exception e) {
                                e.printStackTrace();
                                showNextJumpDetailConfig(listenerWrapper);
                            }
                        } else {
                            // no bitmap
                            showNextJumpDetailConfig(listenerWrapper);
                        }
                    }
                });
            }
        });
    }

    /**
     * Removes the spinner 500 ms later on the UI thread. The removal acts on whatever loadingView
     * refers to at that moment.
     */
    private void hideLoading() {
        if (loadingView != null){
            ThreadUtil.executeUIDelay(new Runnable() {
                @Override
                public void run() {
                    loadingView.removeSelf();
                }
            },500);
        }
    }

    /**
     * Joins the key and rule name with ":" to form the persistence key.
     */
    private String getJumpSPKey(String key, String jumpRuleName) {
        return key + ":" + jumpRuleName;
    }

    /**
     * 具体执行的跳转动作，兼容App内跳转和App外跳转，H5跳转
     */
    private void dispatchJumpAction(String key, int functionType,
            QuickJumpConfigBean.GameJumpItemBean.JumpDetailBean jumpBean,
            QuickJumpListenerWrapper listener) {
        int jumpType = jumpBean.getJump_type();
        String jumpUrl = jumpBean.getJump_link();
        Flog.d(TAG,"dispatchJumpAction："+(jumpBean == null?"":jumpBean.toString()));
        if (JumpType.NO_JUMP.jumpType != jumpType) {
            dialogClickReport(jumpBean, key, functionType);
        }
        if (JumpType.OUT_APP_JUMP.jumpType == jumpType) {
            // 外部App跳转
            jumpApps(key, jumpUrl, false, listener);
        } else if (JumpType.H5_JUMP.jumpType == jumpType) {
            // H5跳转
            jumpH5(key, jumpUrl, listener);
        } else if (JumpType.IN_APP_JUMP.jumpType == jumpType) {
            // 应用内跳转
            if (listener != null) {
                // In-app jumps report success at once. The host receives a JSON object with
                // "hasNext" and "scheme" through the init config's inner-jump listener.
                listener.result(1, MSG_JUMP_SUCCESS, getJumpResultJson(key));
            }
            // hasNext is true only for a photo rule that is not last. Rules [A,B]: clicking A
            // gives true and the walk waits; clicking B gives false.
            boolean showNext = (functionType == FunctionType.PHOTOS_JUMP.functionType) && !jumpBean.isLast();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("hasNext", showNext);
                jsonObject.put("scheme", jumpBean.getJump_link());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OnInnerJumpListener onInnerJumpListener = QuickJumpDataManager.getInstance().getInitConfig().getOnInnerJumpListener();
            if (onInnerJumpListener != null) {
                onInnerJumpListener.onInnerJump(jsonObject);
            }
            // 如果是最后一项，需要执行下一个任务
            if (jumpBean.isLast()) {
                // For the last rule, advancing finds nothing after it and clears the current
                // holder, which ends the walk.
                showNextJumpDetailConfig(listener);
            }
        } else if (JumpType.NO_JUMP.jumpType != jumpType) {
            // 暂时不支持的跳转类型
            if (listener != null) {
                // Types outside 1 to 4 report 20101 and move on. NO_JUMP falls through every
                // branch and does nothing.
                listener.result(20101, "jump type unsupport", getJumpResultJson(key));
            }
            showNextJumpDetailConfig(listener);
        }
    }

    /**
     * Needs a live activity, else it reports 20100. Only links starting with "http" open; that
     * covers http and https, and any other link reports 20104. Both failures move on to the next
     * rule. On success the walk resumes only when onWebDestory runs.
     */
    protected boolean jumpH5(String key, String url, QuickJumpListenerWrapper listener) {
        Activity activity = getActivity();
        if (activity == null) {
            if (listener != null) {
                listener.result(20100, "activity is null", getJumpResultJson(key));
            }
            showNextJumpDetailConfig(listener);
            Flog.d(TAG, "dispatchJumpAction: activity is null");
            return false;
        }
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            quickJumpWebListener = new QuickJumpWebListener() {
                @Override
                public void onDestory() {
                    showNextJumpDetailConfig(listener);
                }
            };
            AllInWebViewOrientation orientation;
            // Width greater than height opens the page in landscape; a square or taller display
            // opens it in portrait.
            if (activity.getResources().getDisplayMetrics().widthPixels > activity.getResources().getDisplayMetrics().heightPixels) {
                orientation = AllInWebViewOrientation.Landscape;
            } else {
                orientation = AllInWebViewOrientation.Portrait;
            }
            Bundle bundle = new Bundle();
            bundle.putString("extra_url", url);
            bundle.putInt("orientation", orientation.getValue());
            QuickJumpWebViewActivity.start(activity, bundle);
            // Success is reported as soon as the web activity is started, before the page loads.
            if (listener != null) {
                listener.result(1, MSG_JUMP_SUCCESS, getJumpResultJson(key));
            }
            return true;
        } else {
            if (listener != null) {
                listener.result(20104, "jump link open error", getJumpResultJson(key));
            }
            showNextJumpDetailConfig(listener);
            return false;
        }
    }

    /**
     * Runs the resume action stored by the latest successful jumpH5, which shows the next popup;
     * nothing happens before any H5 jump.
     */
    public void onWebDestory(){
        if (quickJumpWebListener != null) {
            quickJumpWebListener.onDestory();
        }
    }

    /**
     * Opens the link with an ACTION_VIEW intent from the data manager's context. An empty link or
     * a null context reports 20102 and moves on. Starting the activity reports success and then
     * waits for the foreground change or the 3 s fallback. A thrown exception, such as no activity
     * handling the URI, reports 20104 and moves on.
     */
    protected boolean jumpApps(String key, String url, boolean scheme, QuickJumpListenerWrapper listener) {
        try {
            Context context = QuickJumpDataManager.getInstance().getContext();
            if (TextUtils.isEmpty(url) || context == null) {
                if (listener != null) {
                    if (TextUtils.isEmpty(url)) {
                        listener.result(20102, "jump link is null", getJumpResultJson(key));
                        Flog.d(TAG, "jumpApps scheme is empty");
                    } else {
                        listener.result(20102, "context is null", getJumpResultJson(key));
                        Flog.d(TAG, "context is null");
                    }
                }
                showNextJumpDetailConfig(listener);
                return false;
            }
            Flog.d(TAG, "jumpApps: scheme: " + url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context
            // that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (listener != null) {
                listener.result(1, MSG_JUMP_SUCCESS, getJumpResultJson(key));
            }
            registerForegroundChangeListener(listener);
            return true;
        } catch (Exception e) {
            if (listener != null) {
                listener.result(20104, "jump link open error", getJumpResultJson(key));
            }
            showNextJumpDetailConfig(listener);
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Resumes the walk after an external launch through whichever comes first: the foreground
     * listener or a 3 s timer. Each of the two advances and unregisters, and a foreground change
     * also cancels the timer. An earlier pending timer is removed before the new one is posted.
     */
    private void registerForegroundChangeListener(QuickJumpListenerWrapper listener) {
        cacheListenerWrapper = listener;
        if (mAutoShowNextTask != null) {
            ThreadUtil.removeTask(mAutoShowNextTask);
        }
        mAutoShowNextTask = new Runnable() {
            @Override
            public void run() {
                Flog.d(TAG,"registerForegroundChangeListener:");
                showNextJumpDetailConfig(cacheListenerWrapper);
                unregisterForegroundChangeListener();
            }
        };
        ThreadUtil.executeUIDelay(mAutoShowNextTask, 3000);
        // 监听前后台，用于外部应用跳转回调
        AppForegroundStatusManager.getInstance().registerForegroundChangeListener(foregroundChangeListener);
    }

    private static final String MSG_JUMP_SUCCESS = "jump success";

    private static final String MSG_JUMP_CANCEL = "user cancel";

    /**
     * Returns the most recently tracked activity, or null when there is none or it is finishing,
     * so popups and dialogs are never attached to a closing screen.
     */
    private Activity getActivity() {
        Activity lastActivity = ActivityLifeCycleManager.ins().getLastActivity();
        if (lastActivity == null || lastActivity.isFinishing()) {
            return null;
        }
        return lastActivity;
    }

    /**
     * True when at least one activity resolves the intent, according to
     * PackageManager.queryIntentActivities.
     */
    protected static boolean isIntentAvailable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.GET_ACTIVITIES);
        return list != null && list.size() > 0;
    }

    /**
     * Every call returns a new JSONObject holding only the "key" field.
     */
    public JSONObject getJumpResultJson(String key) {
        JSONObject jsonJumpResult = new JSONObject();
        try {
            // Callers here pass "" rather than null for a missing key, so the field is always
            // present.
            jsonJumpResult.put("key", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonJumpResult;
    }

    /**
     * Fixed plugin identifier returned to callers.
     */
    public String getPluginName() {
        return "quick-jump";
    }

    /**
     * Fixed version string of this plugin.
     */
    public String getPluginVersion() {
        return "3.3.1";
    }

}
