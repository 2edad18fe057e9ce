/*
 * Connects the push plugin to Firebase Cloud Messaging. Init fetches the registration token, and
 * later login and logout events on the event bus bind or unbind it on the game server. The token
 * is cached in mPushToken, so later requests reuse it instead of asking Firebase again, and each
 * successful fetch is also broadcast as a sync_push_info event. An activity lifecycle listener
 * watches launcher intents for notification taps and reports them as click callbacks. The mInited
 * flag makes a repeat initFirebase return early, and onAppCreate sets it in non-main processes so
 * init does nothing there.
 */
package com.teltatra.sdk.allin.push.firebase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.core.utils.AppUtils;
import com.teltatra.sdk.allin.push.PushTemplate;
import com.teltatra.sdk.allin.push.common.NotificationUtil;
import com.teltatra.sdk.allin.push.common.PushConstants;
import com.teltatra.sdk.allin.push.firebase.request.BindPushTokenRequest;
import com.teltatra.sdk.allin.push.firebase.request.UnbindPushTokenRequest;
import com.teltatra.sdk.allin.push.firebase.response.PushTokenResp;
import com.teltatra.sdk.allin.push.local.LocalPushImpl;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class PushFirebase extends PushTemplate {


    /**
     * Holds the single instance. The nested class is loaded only when getInstance first reads INS,
     * so the instance is created lazily, and JVM class initialization makes that creation
     * thread-safe.
     */
    public static class Holder {
        private static PushFirebase INS = new PushFirebase();
    }

    public static PushFirebase getInstance() {
        return Holder.INS;
    }

    public static final String CHANNEL = "firebase";

    public interface OnGetTokenCallback {
        void onCompleted(String pushToken);
    }

    /**
     * Value of PushTokenResp.result that bind and unbind treat as success; any other value is
     * logged as a failure together with errorMsg.
     */
    private static final int CODE_SERVER_SUCCESS = 1;

    private ActivityLifeCycleListenerImpl activityLifeCycleListener;

    /**
     * Cached FCM registration token. It stays empty until a fetch succeeds, and while it is
     * non-empty requestPushToken answers from it without calling Firebase.
     */
    private String mPushToken = "";
    /**
     * User id and token copied from the user data on platform_login and kept here so the later
     * logout unbind can send them as cookies; both are empty strings if no login was seen.
     */
    private String mSdkUserId = "";
    private String mSdkToken = "";

    /**
     * Checked at the start of initFirebase so a second call returns early. onAppCreate also sets
     * it in non-main processes to block init there.
     */
    private AtomicBoolean mInited = new AtomicBoolean(false);

    @Override
    public void onAppCreate(Context context) {
        super.onAppCreate(context);

        // The process check needs an Application. Any other context is only logged, and init stays
        // allowed.
        if (context instanceof Application) {
            boolean mainProcess = AppUtils.isMainProcess((Application) context);
            if (!mainProcess) {
                Flog.d(getTag(), " not in main process, stop register FirebasePushImpl");
                // Marking the plugin as inited here makes a later initFirebase return early, so a
                // secondary process never fetches a token, registers the lifecycle listener or
                // subscribes to events.
                mInited.set(true);
                return;
            }
        } else {
            Flog.e(getTag(), "context is not instance of Application");
        }

    }

    @Override
    public void init(Map<String, String> initData) {
        super.init(initData);

        // Passes the context held by AllinBaseManager rather than one supplied by the caller.
        initFirebase(AllinBaseManager.getInstance().getContext());

        Flog.d(getTag(), "init " + getPluginName() + " success");
    }

    /**
     * Local notifications are handled entirely by LocalPushImpl; these two methods only forward
     * the params map.
     */
    public void scheduleLocalNotification(Map<String, Object> params) {
        LocalPushImpl.getInstance().scheduleLocalNotification(params);
    }

    public void cancelLocalNotification(Map<String, Object> params) {
        LocalPushImpl.getInstance().cancelLocalNotification(params);
    }

    /**
     * 初始化
     */

    public void initFirebase(Context context) {
        if (mInited.get()) {
            Flog.d(getTag(), " already inited, cannot init again");
            return;
        }

        // The flag is set before any of the work below, so a repeat call that arrives during init
        // sees it and returns.
        mInited.set(true);
        // Passes a null callback, so this first fetch only caches the token and posts
        // sync_push_info; the server bind happens later, on login.
        requestPushToken(null);
        addActivityLifeCycleListener();

        registerEvents();
    }


    private void registerEvents() {

        // The handler looks only at the event tag. On login it stores the SDK user id and token
        // before binding, and on logout it unbinds using those stored values. Other tags are
        // ignored.
        KwaiEventBus.register(kwaiEvent -> {
            if (kwaiEvent == null ||
                    TextUtils.isEmpty(kwaiEvent.tag())) {
                Flog.e(getTag(), "receive null kwaiEvent");
                return;
            }

            switch (kwaiEvent.tag()) {
                case "platform_login":
                    mSdkUserId = AllinDataManager.getInstance().getUserData().getSdkUserId();
                    mSdkToken = AllinDataManager.getInstance().getUserData().getSdkToken();

                    bindPushToken();
                    break;

                case "platform_logout":
                    unbindPushToken();
                    break;

                default:
                    break;
            }

        });
    }

    private void addActivityLifeCycleListener() {
        Flog.d(getTag(), "addActivityLifeCycleListener");
        // The listener is created and registered only when none exists yet, so a repeat call
        // leaves the existing one in place.
        if (activityLifeCycleListener == null) {
            activityLifeCycleListener = new ActivityLifeCycleListenerImpl() {

                @Override
                public void onCreate(Activity activity, Bundle savedInstanceState) {

                    Flog.d(getTag(), "addActivityLifeCycleListener, onCreate");
                    // On a cold start from a notification tap, the tap arrives as the creating
                    // activity's intent. Only an intent with extras can carry the FCM message id,
                    // so others are skipped.
                    if (activity != null &&
                            activity.getIntent() != null &&
                            activity.getIntent().getExtras() != null) {
                        onClickPush(activity.getIntent());
                    }
                }

                @Override
                public void onNewIntent(Activity activity, Intent intent) {
                    super.onNewIntent(activity, intent);
                    Flog.d(getTag(), "addActivityLifeCycleListener, onNewIntent, activity = " + activity);
                    // A tap that reaches an activity that already exists arrives here as a new
                    // intent rather than through onCreate.
                    onClickPush(intent);
                }

                private void onClickPush(Intent intent) {
                    if (intent == null)
                        return;
                    // Only launcher-category intents are treated as possible notification taps.
                    // Other intents are ignored silently.
                    if (intent.getCategories() != null && intent.getCategories().contains(Intent.CATEGORY_LAUNCHER)) {
                        Bundle bundle = intent.getExtras();
                        //判断是否是FCM推送
                        if (bundle != null && bundle.containsKey("google.message_id")) {
                            for (String key : bundle.keySet()) {
                                Flog.d(getTag(), "key: " + key + ", value: " + bundle.get(key));
                            }
                            // The payload extra is passed on as a JSON string. A missing payload
                            // becomes an empty string, so the click callback is never given null
                            // on this path.
                            String payloadJson = intent.getStringExtra("payload");
                            if (payloadJson == null) {
                                payloadJson = "";
                            }
                            Flog.d(getTag(), "payloadJson = " + payloadJson);
                            NotificationUtil.onNotificationCallback(
                                    PushConstants.PushAction.CLICK,
                                    payloadJson);
                        } else {
                            Flog.d(getTag(), "not contains google.message_id");
                        }
                    }
                }
            };
            ActivityLifeCycleManager.ins().addActivityLifeCycleListener(activityLifeCycleListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * FirebaseApp.getInstance throws when the default app has not been set up, so any exception
     * here is read as Firebase not being initialized.
     */
    private boolean isFirebaseInitialized() {
        try {
            FirebaseApp.getInstance();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 申请token
     */
    private void requestPushToken(final OnGetTokenCallback onGetTokenCallback) {
        // On a cache hit the stored token goes to the callback synchronously, on the caller's
        // thread, and Firebase is not called.
        if (!TextUtils.isEmpty(mPushToken)) {
            Flog.d(getTag(), " mPushToken = " + mPushToken);
            if (onGetTokenCallback != null) {
                onGetTokenCallback.onCompleted(mPushToken);
            }
            return;
        }
        // The fetch is started from the UI thread via ThreadUtil. The callback then runs later
        // from the Task completion listener, so callers must not expect a result when this method
        // returns.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                Flog.d(getTag(), " FirebaseMessaging#getToken ");

                if (!isFirebaseInitialized()) {
                    Flog.e(getTag(), "Default FirebaseApp is not initialized");
                    if (onGetTokenCallback != null) {
                        // Callers are still called back, with an empty token, so bindPushToken
                        // goes on with its request even when Firebase is missing.
                        onGetTokenCallback.onCompleted("");
                    }
                    return;
                }

                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(Task<String> task) {
                                Flog.d(getTag(), " FirebaseMessaging#getToken#onComplete ");

                                // The result stays empty on failure. The callback receives either
                                // the new token or an empty string, and only a success updates the
                                // cache and posts the event.
                                String result = "";
                                if (!task.isSuccessful()) {
                                    Flog.e(getTag(),
                                            "Fetching FCM registration token failed" + task.getException());
                                } else {
                                    // Get new FCM registration token
                                    result = task.getResult();
                                    mPushToken = result;
                                    Flog.d(getTag(), "getToken: " + result);

                                    // Event payload shape: push_name holds the channel string
                                    // "firebase" and push_token holds the token.
                                    JSONObject pushJsonObject = new JSONObject();
                                    try {
                                        pushJsonObject.put("push_name", CHANNEL);
                                        pushJsonObject.put("push_token", result);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // Posted only after a successful fetch, so sync_push_info
                                    // subscribers see the token whenever Firebase returns one.
                                    KwaiEventBus.buildEvent()
                                            .setTag("sync_push_info")
                                            .put("push_info", pushJsonObject)
                                            .post();

                                }

                                if (onGetTokenCallback != null) {
                                    onGetTokenCallback.onCompleted(result);
                                }

                            }
                        });
            }
        });

    }

    private void bindPushToken() {
        Flog.d(getTag(), " bindPushToken ");

        // If no token is cached yet, this starts a fresh Firebase fetch. The bind request is then
        // sent with whatever token comes back, including an empty one after a failure.
        requestPushToken(new OnGetTokenCallback() {
            @Override
            public void onCompleted(String pushToken) {
                String appId = AllinDataManager.getInstance().getAppId();
                String host = AllinHostConstant.getINS().getHostGame();
                Flog.d(getTag(), " requestBind, appId = " + appId + ", pushToken = " + pushToken);
                // The host becomes the request host, appId is sent as the app_id cookie, and the
                // token is sent as the registerToken parameter.
                KwaiHttp.ins().create(BindPushTokenRequest.class)
                        .bindPushToken(host, appId, pushToken)
                        .subscribe(new KwaiHttp.KwaiHttpSubscriber<PushTokenResp>() {
                            @Override
                            public void onResponse(PushTokenResp pushTokenResp) {
                                // The outcome is only logged: nothing is retried and no field
                                // changes, whether the server reports success or failure.
                                if (pushTokenResp != null) {
                                    if (pushTokenResp.result == CODE_SERVER_SUCCESS) {
                                        Flog.d(getTag(), "success to bind push token");
                                    } else {
                                        Flog.d(getTag(), "failed to bind push token, code = " +
                                                pushTokenResp.result +
                                                ", errorMsg = " +
                                                pushTokenResp.errorMsg);
                                    }

                                } else {
                                    Flog.d(getTag(), "failed to bind push token, pushTokenResp = null ");
                                }
                            }

                            @Override
                            public void onFailure(KwaiNetException ex) {
                                ex.printStackTrace();
                                Flog.d(getTag(), "failed to bind push token, error msg: " + ex.getMessage());
                            }
                        });
            }
        });


    }

    private void unbindPushToken() {
        Flog.d(getTag(), " unbindPushToken ");

        // Unlike bind, unbind sends no push token. It sends only the app id and the SDK user id
        // and token saved at the last platform_login, which are empty strings if none happened.
        String appId = AllinDataManager.getInstance().getAppId();
        String host = AllinHostConstant.getINS().getHostGame();
        Flog.d(getTag(), " requestUnbind, appId = " + appId);
        KwaiHttp.ins().create(UnbindPushTokenRequest.class)
                .unbindPushToken(host, appId, mSdkUserId, mSdkToken)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<PushTokenResp>() {
                    @Override
                    public void onResponse(PushTokenResp pushTokenResp) {
                        if (pushTokenResp != null) {
                            if (pushTokenResp.result == CODE_SERVER_SUCCESS) {
                                Flog.d(getTag(), "success to unbind push token");
                            } else {
                                Flog.d(getTag(), "failed to unbind push token, code = " +
                                        pushTokenResp.result +
                                        ", errorMsg = " +
                                        pushTokenResp.errorMsg);
                            }

                        } else {
                            Flog.d(getTag(), "failed to unbind push token, pushTokenResp = null ");
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException ex) {
                        ex.printStackTrace();
                        Flog.d(getTag(), "failed to unbind push token, error msg: " + ex.getMessage());
                    }
                });

    }

    @Override
    public String getPluginName() {
        return "push-firebase";
    }

    @Override
    public String getPluginVersion() {
        return "3.3.1";
    }
}
