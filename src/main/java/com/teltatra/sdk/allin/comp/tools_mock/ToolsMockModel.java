/*
 * Decides whether the debug floating ball may appear, and drives it. A mock build, detected by the
 * mock platform class being loadable, shows the ball at once. Any other build asks the server
 * whether this device is whitelisted; only on a positive answer does it start a shake listener,
 * and a shake then shows the ball. All view work is posted to the UI thread. The view manager is
 * created lazily on the first show, so hide and log calls made before that do nothing. Lifecycle
 * calls reach the shake listener once it exists.
 */
package com.teltatra.sdk.allin.comp.tools_mock;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.comp.tools_mock.common.Constants;
import com.teltatra.sdk.allin.comp.tools_mock.common.ShakeChecker;
import com.teltatra.sdk.allin.comp.tools_mock.request.WhiteListRequest;
import com.teltatra.sdk.allin.comp.tools_mock.view.MockViewManager;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;

import org.json.JSONObject;

/**
 * 调试工具管理类
 */
public class ToolsMockModel {

    private static final String TAG = "MockDelegate";

    private MockViewManager mViewManager;
    private ShakeChecker mShakeChecker;

    private final String mAppId;
    private final String mHost;

    private final String mDeviceId;

    public ToolsMockModel(String host, String appId, String deviceId){
        mHost = host;
        mAppId = appId;
        mDeviceId = deviceId;
    }

    public void init() {
        // The mock check wins: a mock build never makes the whitelist request.
        if (getMockStatus()) {
            Flog.d(TAG, "当前是mock包，显示悬浮球");
            showView();
        } else {
            Flog.d(TAG, "非mock包，进行白名单检测");
            checkWhiteList();
        }
    }

    private boolean getMockStatus() {
        boolean isMock = false;
        try {
            // Only whether the class can be found matters; nothing from it is used.
            Class.forName(Constants.MOCK_CHANNEL_NAME);
            isMock = true;
            Flog.d(TAG, "当前为mock环境");
        } catch (ClassNotFoundException e) {
            Flog.d(TAG, "当前非mock环境");
        }
        return isMock;
    }

    public void showView() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // Created here, on the UI thread, so the manager is built and touched only inside
                // the posted runnables of show, hide and showLog.
                if (mViewManager == null) {
                    mViewManager = new MockViewManager();
                }
                mViewManager.show();
            }
        });
    }

    public void hideView() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (mViewManager != null) {
                    mViewManager.hide();
                }
            }
        });
    }

    /**
     * A line for the debug panel's log (the API audit writes here too, from its own thread).
     */
    public void showLog(String msg) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (mViewManager != null) {
                    mViewManager.showLog(msg);
                }
            }
        });
    }

    private void checkWhiteList() {
        requestWhiteList(mDeviceId, new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                if(json != null){
                    // optInt and optBoolean default to 0 and false, so a missing field counts as
                    // not whitelisted; both result 1 and status true are needed.
                    int result = json.optInt("result");
                    boolean isWhiteList = json.optBoolean("status");
                    if (result == 1 && isWhiteList) {
                        initShakeChecker();
                    } else {
                        Flog.d(TAG, "未在白名单内，无法添加mock悬浮球");
                    }
                } else {
                    Flog.d(TAG, "白名单列表数据为空，无法添加mock悬浮球");
                }
            }

            @Override
            public void onFailure(KwaiNetException e) {
                // A failed request is only logged and not retried, so shake detection stays off
                // for this model.
                Flog.d(TAG, String.format("mock悬浮球白名单检测 网络请求失败  code:%s msg:%s", e.getErrorCode(), e.getMessage()));
            }
        });
    }

    private void initShakeChecker() {
        Flog.d(TAG, "白名单检测通过，开启摇一摇监听");
        // The null check means repeated successful responses build and register only one checker.
        if (mShakeChecker == null) {
            mShakeChecker = new ShakeChecker(AllinBaseManager.getInstance().getContext());
            mShakeChecker.setOnShakeListener(new ShakeChecker.OnShakeListener() {
                @Override
                public void onShake() {
                    Flog.d(TAG, "触发摇一摇,展示悬浮球");
                    showView();
                }
            });
            // Started here directly because this model's onResume did nothing while the checker
            // was null; without this call, listening would wait for the next lifecycle resume.
            mShakeChecker.onResume();
        }
    }

    public void onResume() {
        if (mShakeChecker != null) {
            mShakeChecker.onResume();
        }
    }

    public void onPause() {
        if (mShakeChecker != null) {
            mShakeChecker.onPause();
        }
    }

    private void requestWhiteList(String deviceId, KwaiHttp.KwaiHttpSubscriber<JSONObject> subscriber) {
        // Sends the host, the app id, the whitelist parameter name and the device id; the result
        // comes back through the subscriber's onResponse or onFailure.
        KwaiHttp.ins()
                .create(WhiteListRequest.class)
                .getWhiteList(mHost, mAppId, Constants.PARAMS_WHITE_LIST, deviceId)
                .subscribe(subscriber);
    }
}
