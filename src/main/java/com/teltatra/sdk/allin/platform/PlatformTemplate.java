/*
 * Base class that each channel plugin extends to supply login, pay, account and exit behaviour.
 * Most hooks are empty defaults for subclasses to override, but a few carry shared logic. login
 * reports the login click, getProductList caches and answers product lists, exit shows the SDK's
 * exit view, and onKeyDown turns the back key into an exit request. The two public flags record
 * whether the SDK's own exit view was requested and whether back presses should open it;
 * PlatformWrapperExternal reads the first after calling exit.
 */
package com.teltatra.sdk.allin.platform;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.core.base.ActivityStackManager;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.data.AllinSDKGameData;
import com.teltatra.sdk.allin.core.monitor.Unmonitorable;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;
import com.teltatra.sdk.allin.platform.allin.PayManager;
import com.teltatra.sdk.allin.platform.allin.PlatformManager;
import com.teltatra.sdk.allin.platform.allin.ProductListManager;
import com.teltatra.sdk.allin.platform.allin.pay.PayModel;
import com.teltatra.sdk.allin.platform.allin.pay.ProductListData;
import com.teltatra.sdk.allin.platform.listener.ICallback;
import com.teltatra.sdk.allin.platform.view.PlatformViewHelper;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PlatformTemplate extends WrapperLifecycleTemplate {
    private static final String TAG = "PlatformTemplate";
    /**
     * 是否显示了allin 的退出dialog
     */
    public boolean showAllinExitDialog = false;
    /**
     * 项目中是否使用了AllinSDK的退出接口
     */
    public boolean useAllinExitDialog = true;

    /**
     * PlatformDistribution.init passes the plugin entry's JSON text as wrapperName. Records this
     * channel's version in AllinDataManager.
     */
    public void attachBaseContext(Context context, String wrapperName) {
        AllinDataManager.getInstance().setPlatformVersion(getPlatformVersion());
    }

    public void appOnCreate(Context context) {

    }

    public void init() {

    }

    public void login(Map<String, Object> params) {
        // Starts a new login trace id that reportLoginResult later reads back.
        PlatformReport.reportCallLogin();
    }

    public void logout() {
    }

    public boolean hasLogout(Map<String, Object> params) {
        return true;
    }

    /**
     * 绑定账号
     */
    public void bindAccount(Map<String, Object> params) {

    }

    public void logoffAccount(Map<String, Object> params) {

    }

    public void unbindAccount(Map<String, Object> params) {

    }

    public void pay(PayModel payInfo) {

    }

    /**
     * 获取商品信息
     */
    public void getProductList(Map<String, Object> params) {
        // Requests tagged from=sdk only refresh the cache. Any other request, including a null
        // map, is treated as coming from the game.
        boolean isFromSDK = params != null && "sdk".equals(params.get("from"));
        // 是否只是加载
        boolean onlyLoad = isFromSDK; // 由 sdk 发起的请求仅加载
        // 主动回调
        boolean callback = !onlyLoad;
        // 由游戏发起，先查看是否有缓存，有缓存则直接使用缓存
        if (!isFromSDK) {
            PlatformReport.payReport("allin_sdk_pay_productdetails_call", null);
            JSONObject productData = ProductListManager.getInstance().getCacheProductListData();
            // A game request with a non-empty cached list is answered at once from the cache. The
            // fetch below still runs to refresh the cache but then stays silent, even on error, so
            // the game gets exactly one callback. Without a cache, the game is answered when the
            // fetch finishes.
            if (productData != null && productData.length() > 0) {
                PlatformCallback.getInstance().getProductListCallback(1, "success", productData);
                callback = false;
            }
        }
        // Copied into an effectively final local so the anonymous callback can read it.
        boolean finalCallback = callback;
        Flog.d(TAG, "getProductList from " + (!isFromSDK ? "game" : "sdk") + " and need callback = " + finalCallback);
        doGetProductList(params, false, new ICallback<ProductListData>() {
            @Override
            public void onSuccess(ProductListData productListData) {
                // Products are listed in the iteration order of getProductDetailMap's values.
                JSONArray productListArray = new JSONArray();
                for (ProductListData.ProductDetail productDetail : productListData.getProductDetailMap().values()) {
                    productListArray.put(productDetail.toJSON());
                }
                JSONObject resultJSON = new JSONObject();
                try {
                    resultJSON.put("products", productListArray);
                    // The cache is replaced on every successful fetch, whether or not a callback
                    // is sent. If put throws, the cache keeps its old value, but the callback
                    // still gets resultJSON without products.
                    ProductListManager.getInstance().setCacheProductListData(resultJSON);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 处理回调逻辑
                if (finalCallback) {
                    PlatformCallback.getInstance().getProductListCallback(1, "success", resultJSON);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // 处理回调逻辑
                if (finalCallback) {
                    PlatformCallback.getInstance().getProductListCallback(errorCode, errorMsg, null);
                }
            }
        });
    }

    /**
     * 该接口用来处理拉取商品列表的接口，接入方仅需要在内部实现拉去商品列表的功能，并要解析返回的 json，并将数据封装成 ProductListData 即可
     *
     * @param useCache 是否使用缓存
     */
    public void doGetProductList(Map<String, Object> params, boolean useCache, ICallback<ProductListData> callback) {
        // Default fetch through PayManager with the channel's extra data; the base getProductList
        // always passes useCache false.
        PayManager.INS().getProductList(getChannelProductListExtraData(), useCache, callback);
    }

    /**
     * 退出游戏
     */
    public void exit() {
        // 标识位，发生了调用退出游戏方法的接口
        this.showAllinExitDialog = true;
        // Uses the game activity from ActivityStackManager as the host for the exit view.
        PlatformViewHelper.getInstance().showExitView(ActivityStackManager.getInstance().getGameActivity());
    }

    public void updateRoleData(AllinSDKGameData data) {
    }

    public void createRole(Map<String, Object> params) {

    }

    public void enterGame(AllinSDKGameData data) {
    }

    protected void enterGames(Map<String, Object> params) {
    }

    public void openUserCenter(Map<String, Object> params) {

    }

    public boolean hasUserCenter(Map<String, Object> params) {
        return false;
    }


    public void openStore(Map<String, Object> params) {

    }

    public boolean openStoreEnable(Map<String, Object> params) {
        return false;
    }

    public void showAccountManager(Map<String, Object> params) {

    }

    public boolean hasHelpCenter(Map<String, Object> params) {
        return false;
    }

    public void openHelpCenter(Map<String, Object> params) {

    }

    public void setLang(Map<String, Object> params) {

    }

    /**
     * null means the channel adds no extra data to product list requests; the order and pay
     * variants below work the same way.
     */
    public Map<String, String> getChannelProductListExtraData() {
        return null;
    }

    public Map<String, String> getChannelOrderExtraData() {
        return null;
    }

    public Map<String, String> getChannelPayExtraData() {
        return null;
    }

    /**
     * 获取渠道名
     */
    public abstract String getPlatformName();

    /**
     * 获取渠道版本
     */
    public abstract String getPlatformVersion();

    /**
     * 获取游戏中的用户数据
     */
    public void getAccountInfo(Map<String, Object> parmas) {
        PlatformManager.INS().requestUserInfo();
    }

    public String getAccountInfoSync(Map<String, Object> parmas) {
        // Returns the stored user data as JSON with its extension field removed.
        JSONObject mUserInfoObject = AllinDataManager.getInstance().getUserData().toJSON();
        if (mUserInfoObject.has("extension")) {
            mUserInfoObject.remove("extension");
        }
        Flog.d(TAG, "getAccountInfoSync ==> " + mUserInfoObject);
        return mUserInfoObject.toString();
    }

    /**
     * 是否使用allin 的退出dialog
     */
    public void setUseAllinExitDialog(Map<String, Object> params) {
        if (params == null) {
            return;
        }
        Object useAllinExit = params.get("useAllinExit");
        // Only a real Boolean changes the flag; a string such as "true" or a missing key leaves it
        // as it is.
        if (useAllinExit instanceof Boolean) {
            this.useAllinExitDialog = (boolean) useAllinExit;
        }
    }

    @Unmonitorable
    public boolean onKeyDown(Map<String, Object> params) {
        if (params == null) {
            return false;
        }
        Object keyCodeObj = params.get("keyCode");
        Flog.d(TAG, "start onKeyDown keyCode=" + keyCodeObj);
        // Key code 4 is the back key; other keys and non-Integer values fall through to false.
        if (keyCodeObj instanceof Integer && ((Integer) keyCodeObj) == 4 /* KeyEvent.KEYCODE_BACK */) {
            // 当前存在生命周期监控的布局（悬浮层），有处理的回退按键，则直接返回
            // true，不再进行后续所有的逻辑处理
            if (KwaiFrameViewManager.getInstance().handleBackPressed()) {
                // An overlay that consumes the back press takes priority over the exit dialog.
                return true;
            }
            // 使用 Allin 的退出弹窗时拦截返回键
            if (this.useAllinExitDialog) {
                // Goes through PlatformWrapperExternal.exit, which reports the exit call and then
                // calls exit on the resolved account and pay templates, not only on this one.
                PlatformWrapperExternal.getInstance().exit(null);
                return true;
            }
        }
        return false;
    }

}
