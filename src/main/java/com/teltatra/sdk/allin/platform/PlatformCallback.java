/*
 * Turns platform results (init, login, logout, binding, account info, payment, exit and more) into
 * BaseWrapperManager.wrapperCallback calls tagged "platform" plus a method name, and for some of
 * them also updates stored user data, posts KwaiEventBus events and sends reports. Login takes the
 * longest path: loginCallback may route a success through a privacy plugin loaded by reflection
 * before doLoginCallback stores the user, posts "platform_login" and requests the product list.
 * Payment results go to the wrapper first; payResultReport then sends two reports and, on success,
 * posts a "purchase_event" with merged product and purchase data.
 */
package com.teltatra.sdk.allin.platform;

import android.os.Process;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.JavaCalls;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.data.AllinSDKUserData;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.core.wrapper.privacy.IThirdChannelPrivacyListener;
import com.teltatra.sdk.allin.core.wrapper.track.TraceIdManager;
import com.teltatra.sdk.allin.platform.allin.account.AllinUserResult;
import com.teltatra.sdk.allin.platform.allin.pay.AllinPayResult;
import com.teltatra.sdk.allin.platform.allin.pay.PayModel;
import com.teltatra.sdk.allin.platform.allin.pay.ProductListData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 处理Platform相关的回调
 */
public class PlatformCallback {
    /**
     * Private, so the holder below is the only place the instance is created.
     */
    private PlatformCallback() {

    }

    public final static PlatformCallback getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * Initialised once by the JVM on the first getInstance call.
     */
    private static class InstanceImpl {
        private static final PlatformCallback mInstance = new PlatformCallback();
    }

    /**
     * init回调
     */
    public void initCallback(int code, String msg) {
        // Only a successful init posts "platform_init"; the wrapper callback runs for every code.
        if (code == PlatformCode.CODE_SUCCESS) {
            KwaiEventBus.buildEvent().setTag("platform_init").post();
        }
        BaseWrapperManager.getInstance().wrapperCallback("platform",
                "init",
                code, msg, null);
    }

    /**
     * 登录结果回调
     * 国内环境且非ks渠道时，登录成功需先经过隐私合规插件确认
     */
    public void loginCallback(final int code, final String msg, final AllinUserResult userInfo) {
        final String channel = AllinDataManager.getInstance().getChannel();
        // The oversea environment and the "ks" channel, matched case-insensitively, skip the
        // privacy step entirely.
        if (AllinDataManager.getInstance().isOverseaEnv() || "ks".equalsIgnoreCase(channel)) {
            doLoginCallback(code, msg, userInfo);
        } else {
            // The privacy plugin is created by reflection from its class name; a null result turns
            // the login into failure code 10002 even if the platform login succeeded.
            Object privacy = JavaCalls.newInstance("com.teltatra.sdk.allin.privacy.cn.KwaiPrivacy");
            if (privacy == null) {
                doLoginCallback(10002, "未集成国内隐私合规插件", userInfo);
                return;
            }
            if (code == PlatformCode.CODE_SUCCESS) {
                JavaCalls.callMethod(privacy, "showThirdChannelPrivacy", new IThirdChannelPrivacyListener() {
                    @Override
                    public void onPrivacyCallback(boolean isAgree, Object... objects) {
                        // If the user declines, no login callback of any kind is sent.
                        if (isAgree) {
                            doLoginCallback(code, msg, userInfo);
                        }
                    }
                });
            } else {
                // Failed logins skip the privacy prompt and are passed straight through.
                doLoginCallback(code, msg, userInfo);
            }
        }
    }

    private void doLoginCallback(int code, String msg, AllinUserResult userInfo) {
        JSONObject loginJson = new JSONObject();
        // User data is stored and the event posted only on success with a non-null user; otherwise
        // loginJson stays empty, and that empty object is what gets reported below.
        if (code == PlatformCode.CODE_SUCCESS && userInfo != null) {
            AllinSDKUserData userData = new AllinSDKUserData();
            // A null login JSON leaves the empty object in place, so parseJson and the event
            // always get a non-null JSONObject.
            if (userInfo.getLoginJSON() != null) {
                loginJson = userInfo.getLoginJSON();
            }
            userData.parseJson(loginJson);
            // Stored before the "platform_login" event, so listeners that read AllinDataManager
            // see the new user.
            AllinDataManager.getInstance().updateUserData(userData);
            /** 通知其他model更新相应 */
            KwaiEventBus.buildEvent().setTag("platform_login").put(
                    "login_result", loginJson).post();
            Map<String, Object> params = new HashMap<>();
            params.put("from", "sdk");
            /** 登录成功后，获取商品列表 */
            PlatformDistribution.getInstance().getAccountTemplate().getProductList(params);
        }
        // Reported for every code; msgJson is built from userInfo whenever it is non-null, even on
        // failure.
        PlatformReport.reportLoginResult(code, msg, loginJson);
        JSONObject msgJson;
        if (userInfo != null) {
            msgJson = userInfo.toJSON();
        } else {
            msgJson = new JSONObject();
        }
        BaseWrapperManager.getInstance().wrapperCallback("platform",
                "login",
                code, msg, msgJson);
    }

    /**
     * 登出账号回调结果
     */
    public void logoutCallback(int code, String msg) {
        // 清空保存的用户信息
        AllinDataManager.getInstance().clear();
        // The report and the "platform_logout" listeners run after the stored user data has
        // already been cleared.
        PlatformReport.reportLogoutResult();
        // 通知其他模块用户切换账号，退出登录
        KwaiEventBus.buildEvent().setTag("platform_logout").post();
        BaseWrapperManager.getInstance().wrapperCallback("platform",
                "logout",
                code, msg, new JSONObject());
    }

    public void logoffAccountCallback(int code, String msg) {
        BaseWrapperManager.getInstance().wrapperCallback("platform",
                "logoffAccount",
                code, msg, null);
    }

    /**
     * 绑定账号返回
     */
    public void bindResultCallback(int code, String msg, String type) {
        // The result JSON carries only "type"; code and msg reach the wrapper as separate
        // arguments.
        BaseWrapperManager.getInstance().wrapperCallback("platform",
                "bindAccount",
                code, msg, buildBindCallbackJSON(code, msg, type));
    }

    /**
     * 解绑账号返回
     */
    public void unbindResultCallback(int code, String msg, String type) {
        BaseWrapperManager.getInstance().wrapperCallback("platform",
                "unbindAccount",
                code, msg, buildBindCallbackJSON(code, msg, type));
    }

    private JSONObject buildBindCallbackJSON(int code, String msg, String type) {
        JSONObject loginJSON = new JSONObject();

        try {
            // A null or empty type is written as "", so the key is always present.
            loginJSON.put("type", TextUtils.isEmpty(type) ? "" : type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return loginJSON;
    }

    /**
     * 获取用户账号信息
     */
    public void getAccountInfoCallback(int code, String msg, JSONObject loginJson) {
        BaseWrapperManager.getInstance().wrapperCallback("platform",
                "getAccountInfo", code, msg, buildAccountInfoCallbackJSON(loginJson));
    }

    /**
     * Renames snake_case login fields to camelCase names for the wrapper callback; a null
     * loginJson gives an empty object.
     */
    private JSONObject buildAccountInfoCallbackJSON(JSONObject loginJson) {
        JSONObject accountInfoJSON = new JSONObject();
        final String PARAM_NAME_adult = "adult";
        final String PARAM_NAME_unionID = "unionID";
        final String PARAM_NAME_userName = "userName";
        final String PARAM_NAME_userHead = "userHead";
        final String PARAM_NAME_userGender = "userGender";
        final String PARAM_NAME_userCity = "userCity";
        final String PARAM_NAME_anonymous = "anonymous";
        final String PARAM_NAME_certificated = "certificated";
        final String PARAM_NAME_ksOpenId = "ksOpenId";
        final String PARAM_NAME_bindChannel = "bindChannel";

        // Missing string keys become "" and missing booleans false through optString and
        // optBoolean; {"game_id":"42"} gives gameUserId "42", uid "" and adult false. A missing
        // "bind_channel" makes optJSONArray return null, and put with null removes the key, so
        // bindChannel is then absent.
        if (null != loginJson) {
            try {
                accountInfoJSON.put("gameUserId", loginJson.optString("game_id"));
                accountInfoJSON.put("uid", loginJson.optString("uid"));
                accountInfoJSON.put(PARAM_NAME_userName, loginJson.optString("user_name"));
                accountInfoJSON.put(PARAM_NAME_unionID, loginJson.optString("unionID"));
                accountInfoJSON.put(PARAM_NAME_userHead, loginJson.optString("user_head"));
                accountInfoJSON.put(PARAM_NAME_userGender, loginJson.optString("user_gender"));
                accountInfoJSON.put(PARAM_NAME_userCity, loginJson.optString("user_city"));
                accountInfoJSON.put(PARAM_NAME_anonymous, loginJson.optBoolean("anonymous"));
                accountInfoJSON.put(PARAM_NAME_certificated, loginJson.optBoolean("certificated"));
                accountInfoJSON.put(PARAM_NAME_adult, loginJson.optBoolean("adult"));
                accountInfoJSON.put(PARAM_NAME_ksOpenId, loginJson.optString("ks_openid"));
                accountInfoJSON.put(PARAM_NAME_bindChannel, loginJson.optJSONArray("bind_channel"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return accountInfoJSON;
    }

    @Deprecated
    public void payCallback(int code, String msg, JSONObject msgJson) {
        // Passes the caller's JSON through unchanged and sends no payment reports.
        BaseWrapperManager.getInstance().wrapperCallback("platform",
                "pay", code, msg, msgJson);
    }

    /**
     * 支付结果回调
     */
    public void payCallback(int code, String msg, AllinPayResult payResult, PayModel model) {
        JSONObject msgJson;
        // A null result becomes an empty JSON object; the wrapper is called before any report is
        // sent.
        if (payResult != null) {
            msgJson = payResult.toJSON();
        } else {
            msgJson = new JSONObject();
        }
        BaseWrapperManager.getInstance().wrapperCallback("platform",
                "pay", code, msg, msgJson);
        payResultReport(code, msg, payResult, model);
    }

    /**
     * 支付结果上报
     */
    private void payResultReport(int code, String msg, AllinPayResult payResult, PayModel model) {
        // 上报支付结果给AllinSDK
        Map<String, Object> paramsMap = new HashMap<>();
        // This report keeps the code as an int; the channel report below sends it as a string
        // under the same "result" key, adding productId when a result exists.
        paramsMap.put("result", code);
        paramsMap.put("error_msg", msg);
        PlatformReport.payReport("allin_sdk_pay", paramsMap);

        // 游戏渠道支付对接结果
        Map<String, Object> gameParams = new HashMap<>();
        gameParams.put("result", String.valueOf(code));
        gameParams.put("errorMsg", msg);
        if (payResult != null) {
            gameParams.put("productId", payResult.getProductId());
        }
        PlatformReport.payReport("allin_sdk_pay_channel_result", gameParams);

        // Only a success posts "purchase_event"; with a null model the event still goes out
        // carrying an empty JSON object.
        if (code == PlatformCode.CODE_SUCCESS) {
            // 支付成功时发送购买事件
            JSONObject paramJson = new JSONObject();
            if (model != null) {
                try {
                    String productKey = "productId";
                    paramJson.put("currencyType", model.getParamsValue("currencyType"));
                    String productId = model.getParamsValue(productKey);
                    paramJson.put(productKey, productId);
                    // Quantity is always 1 for this event.
                    paramJson.put("quantity", 1);
                    paramJson.put("orderId", model.getOrderId());
                    paramJson.put("traceId", TraceIdManager.getInstance().getPayTraceId());
                    paramJson.put("channel", AllinDataManager.getInstance().getChannel());
                    // 商品信息
                    ProductListData.ProductDetail productDetail = model.getProductItemDetail(productId);
                    // Price and name fields are added only when the model has details for this
                    // productId.
                    if (productDetail != null) {
                        paramJson.put("price", productDetail.getPrice());
                        paramJson.put("microPrice", productDetail.getMicrosPrice());
                        paramJson.put("productDesc", productDetail.getDes());
                        paramJson.put("productName", productDetail.getTitle());
                        paramJson.put("isSubscribe", productDetail.isSubscribe());
                    }

                    // Purchase fields are copied last, so any key they share with the fields
                    // above, such as "orderId", overwrites the earlier value.
                    if (payResult != null) {
                        JSONObject purchaseEventJson = payResult.getPurchaseEventJSON();
                        if (purchaseEventJson != null) {
                            Iterator<String> keyIterator = purchaseEventJson.keys();
                            while (keyIterator.hasNext()) {
                                String key = keyIterator.next();
                                paramJson.put(key, purchaseEventJson.opt(key));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // If an exception stopped the filling early, the fields put so far are still logged
            // and posted.
            Flog.d("payResultReport:", paramJson.toString());
            KwaiEventBus.buildEvent().setTag("purchase_event").put(
                    "pay_result", paramJson).post();
        }
    }


    public void exitCallback(int code, String msg) {
        // The exit result is reported first; on success the current process is killed right after,
        // which ends all further work in it.
        PlatformReport.reportCallExitResult(code);
        if (code == PlatformCode.CODE_SUCCESS) {
            int pid = Process.myPid();
            Process.killProcess(pid);
        }
        BaseWrapperManager.getInstance().wrapperCallback("platform",
                "exit", code, msg, null);
    }

    public void userVerifyCallback(int code, String msg) {
        BaseWrapperManager.getInstance().wrapperCallback("platform", "userVerify", code, msg, null);
    }

    public void getProductListCallback(int code, String msg, JSONObject msgJson) {
        BaseWrapperManager.getInstance().wrapperCallback("platform", "getProductList", code, msg, msgJson);
    }

    public void scanQRCodeCallback(int code, String msg, JSONObject msgJson) {
        BaseWrapperManager.getInstance().wrapperCallback("platform", "scanQRCode", code, msg, msgJson);
    }

}
