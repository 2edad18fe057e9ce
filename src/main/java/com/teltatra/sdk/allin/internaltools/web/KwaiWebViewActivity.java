/*
 * Hosts a web page inside the SDK and turns the URLs it navigates to into results for login,
 * payment, user-center and account-logoff flows. onCreate and onNewIntent call processIntent,
 * which copies the intent extras into fields. The screen is then built from a named layout
 * resource if one exists, or created in code if it doesn't. initView installs a URL interceptor
 * whose branch depends on requestCode, then loads the page by GET or POST. Results leave through
 * setResult or router callbacks, and a platform_exit event on the event bus closes the page.
 */
package com.teltatra.sdk.allin.internaltools.web;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.core.eventbus.impl.KwaiEventHandler;
import com.teltatra.sdk.allin.core.utils.FilePicker;
import com.teltatra.sdk.allin.core.utils.ResourceManager;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.internaltools.CommonConfigManager;
import com.teltatra.sdk.allin.internaltools.KwaiGameConstant;
import com.teltatra.sdk.allin.internaltools.KwaiUtil;
import com.teltatra.sdk.allin.internaltools.ToolsReport;
import com.teltatra.sdk.allin.internaltools.router.KwaiRouter;
import com.teltatra.sdk.allin.internaltools.router.KwaiRouterCatalog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has to be started with at least EXTRA_URL. An empty or missing URL makes onCreate close the
 * activity right away.
 */
public class KwaiWebViewActivity extends Activity {

    private static final String TAG = "KwaiWebViewActivity";

    /**
     * Selects how initView loads the page. POST is used only when EXTRA_POST_PARAM is also
     * non-empty; otherwise the page is loaded with GET.
     */
    public static final int METHOD_LOAD_URL = 0;
    public static final int METHOD_POST_URL = 1;

    /**
     * Extra keys that processIntent reads. Each absent key falls back to the default given at its
     * read.
     */
    public static final String EXTRA_GAME_WEBVIEW_ID = "game_webview_id";
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_RIGHT_TITLE = "right_title";
    public static final String EXTRA_REQUEST_CODE = "extra_request_code";
    public static final String EXTRA_NEED_SHOW_TITLE = "extra_need_show_title";
    public static final String EXTRA_LOAD_URL_METHOD = "extra_load_url_method";
    public static final String EXTRA_POST_PARAM = "extra_post_param";
    public static final String EXTRA_REFERER = "extra_referer";
    public static final String EXTRA_CODE = "EXTRA_CODE";
    public static final String IS_TOURIST_ALLOW = "IS_TOURIST_ALLOW";
    public static final String KEY_ORIENTATION = "kwai_orientation";

    /**
     * Values of EXTRA_REQUEST_CODE that pick a branch of the URL interceptor in initView.
     * REQUEST_CODE_BIND is only checked in onActivityResult.
     */
    public static final int REQUEST_CODE_LOGIN = 1000;
    public static final int REQUEST_CODE_WX_PAY = 1001;
    public static final int REQUEST_CODE_ALI_PAY = 1002;
    public static final int REQUEST_CODE_USER_CENTER = 1003;
    public static final int REQUEST_CODE_SWITCH_ACCOUNT = 3001;// 切换账号
    public static final int REQUEST_CODE_REQUEST_NEW_AUTHORITY = 3002;//请求新权限
    public static final int REQUEST_CODE_LOGOFF_ACCOUNT = 3003;//注销账号（海外相关）
    public static final int REQUEST_CODE_BIND = 2001;//绑定账号

    /**
     * Defaults to true. A kwai_orientation parameter in the URL forces it back to true even when
     * the extra is false.
     */
    public static final String KEY_IS_REQUESTED_ORIENTATION = "isRequestedOrientation";

    public static final String EXTRA_CODE_LOGIN_V2_TYPE = "EXTRA_CODE_LOGIN_V2_TYPE";
    /**
     * URL prefix that marks a finished Ali pay page. When it is empty, that check is skipped.
     */
    private String mReferer = "";

    private AllInDefaultWebView mAllInDefaultWebView;
    private String url = "";
    private String title;
    private String rightTitle;
    private TextView rightTv;
    private ImageView redDotIv;
    private int requestCode;
    /**
     * Set to the matching URL when an Ali pay page reaches mReferer. When it is non-empty,
     * finish() reports a SUCCESS result.
     */
    private String result_ali;
    private boolean needShowTitle;
    private int method = 0;
    private String postExtraParam = "";
    private int gameWebViewId;
    private LinearLayout mRootLinearLayout;//根布局

    //收到平台退出事件时关闭页面
    KwaiEventHandler.FunEventListener eventHandler = event -> {
        if (event.tag().equals("platform_exit")) {
            finish();
        }
    };

    // 动态拼接的布局里面的控件
    private ImageView backIv;
    private TextView titleTv;
    private RelativeLayout titleBar;
    private ProgressBar progressBar;

    /**
     * Set only by a page 2 / click / code 1 logoff step and cleared by a back or close click. If
     * it is still set at onDestroy, it is sent there as a close click.
     */
    private JSONObject logOffResult;//注销账号时，在按键发生变化时做回调记录，关闭界面的时候回调

    private Map<String, String> head = null;
    private boolean mIsAllowSSL;

    //默认竖屏
    private int mOrientation = 1;
    private boolean isSetRequestedOrientation = true;//默认设置屏幕方向

    // 标志是否动态创建
    private boolean mIsDynamicBuildLayout;
    protected WebViewJsBridgeProxyManager webViewJsBridgeProxyManager;

    /**
     * Clearing the right text also hides the red dot. Setting text leaves the dot as it was, so
     * the dot is changed separately through setRightRedDotVisible.
     */
    private WebViewJsBridgeProxyManager.TitleBarListener titleBarListener = new WebViewJsBridgeProxyManager.TitleBarListener() {
        @Override
        public void setRightBtnText(String text, View.OnClickListener clickListener) {
            if (TextUtils.isEmpty(text)) {
                rightTv.setVisibility(View.GONE);
                rightTv.setOnClickListener(null);
                redDotIv.setVisibility(View.GONE);
            } else {
                rightTv.setVisibility(View.VISIBLE);
                rightTv.setText(text);
                rightTv.setOnClickListener(clickListener);
            }
        }

        @Override
        public void setRightRedDotVisible(boolean visible) {
            if (visible) {
                redDotIv.setVisibility(View.VISIBLE);
            } else {
                redDotIv.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int resId = ResourceManager.findLayoutByName(this,"allin_teltatra_activity_kwai_web");
        try {
            // processIntent can throw, for example on a non-numeric orientation value. The
            // exception skips only the orientation call; fields set before it keep their values.
            processIntent(getIntent());
            if (isSetRequestedOrientation) {
                setRequestedOrientation(mOrientation == 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        } catch (Exception e) {
            // 不是很重要，忽略即可
        }

        mIsDynamicBuildLayout = (resId == 0);

        if (mIsDynamicBuildLayout) {
            // 当不存在上面这个布局的时候，动态创建布局
            mRootLinearLayout = new LinearLayout(this);
            mRootLinearLayout.setOrientation(LinearLayout.VERTICAL);
            // 设置布局的属性
            mRootLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            setContentView(mRootLinearLayout);
        } else {
            setContentView(ResourceManager.findLayoutByName(this,"allin_teltatra_activity_kwai_web"));
        }

        // Created before the empty-URL check because closeAct ends in finish(), and finish() calls
        // onFinish on this manager.
        webViewJsBridgeProxyManager = new WebViewJsBridgeProxyManager();
        // With no page built yet, closeAct can't go back in history. It sets RESULT_CANCELED,
        // sends FAIL for Ali pay, and finishes.
        if (TextUtils.isEmpty(url)) {
            closeAct(false);
            return;
        }
        initView();

        //注册eventbus接收事件
        KwaiEventBus.register(eventHandler);
        // Starts empty so that finish() reports Ali pay success only after a redirect sets it.
        result_ali = "";
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Re-reads the extras, destroys the old web view and builds a new one. In dynamic mode
        // removeAllViews also drops the title and progress bars, which initView then creates
        // again. Orientation is not applied again here.
        super.onNewIntent(intent);
        try {
            processIntent(intent);
        } catch (Exception e) {
            // 不是很重要，忽略即可
        }
        if (TextUtils.isEmpty(url)) {
            closeAct(false);
            return;
        }
        if (mAllInDefaultWebView != null) {
            if (mIsDynamicBuildLayout) {
                mRootLinearLayout.removeAllViews();
            } else if (mAllInDefaultWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mAllInDefaultWebView.getParent()).removeView(mAllInDefaultWebView);
            }
            try {
                // Teardown can throw IllegalArgumentException. It is logged so the rebuild still
                // goes ahead.
                mAllInDefaultWebView.onDestroy();
            } catch (IllegalArgumentException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
            mAllInDefaultWebView = null;
        }
        initView();
    }

    private void initView() {
        // Layout mode: the web view is added to the container named activity_kwai_wb_container.
        // The title-bar views are looked up by name, so renaming any of them in the layout breaks
        // this method.
        if (!mIsDynamicBuildLayout) {
            // 加载含有控件id的布局
            ViewGroup layout = (ViewGroup) ResourceManager.findViewByName(this,"activity_kwai_wb_container");
            Intent intent = getIntent();
            if (intent != null) {
                // Writes web_extra_need_show_title=false into the activity's own intent before
                // passing it to the web view, so the flag stays on later getIntent() calls.
                intent.putExtra("web_extra_need_show_title", false);
            }
            mAllInDefaultWebView = new AllInDefaultWebView(this, intent);
            layout.addView(mAllInDefaultWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            backIv = (ImageView) ResourceManager.findViewByName(this,"back_iv");
            titleTv = (TextView) ResourceManager.findViewByName(this,"title_tv");
            titleBar = (RelativeLayout) ResourceManager.findViewByName(this,"title_bar");
            progressBar = (ProgressBar) ResourceManager.findViewByName(this,"progressBar");
            rightTv = (TextView) ResourceManager.findViewByName(this,"right_tv");
            if (!TextUtils.isEmpty(rightTitle)) {
                rightTv.setVisibility(View.VISIBLE);
                rightTv.setText(rightTitle);
                rightTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports right_click with callbackUnRemove. Final results in this class
                        // use callback instead.
                        KwaiRouter.getInstance().get(KwaiRouterCatalog.ACTIVITY_WEB).callbackUnRemove("right_click");
                    }
                });
            }
            redDotIv = (ImageView) ResourceManager.findViewByName(this,"red_dot_iv");

            progressBar.setVisibility(View.VISIBLE);
        } else {
            // 当没找到控件id的时候，动态创建
            //创建标题栏
            titleBar = new RelativeLayout(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    KwaiUtil.dp2px(49));
            titleBar.setBackgroundColor(Color.WHITE);
            // 设置布局的属性
            titleBar.setLayoutParams(lp);

            backIv = new ImageButton(this);
            RelativeLayout.LayoutParams backIv_lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            backIv_lp.addRule(RelativeLayout.CENTER_VERTICAL);
            backIv_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            backIv.setLayoutParams(backIv_lp);
            backIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAct(false);
                }
            });
            titleBar.addView(backIv);

            titleTv = new TextView(this);
            titleTv.setTextColor(Color.BLACK);
            titleTv.setGravity(Gravity.CENTER);
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, KwaiUtil.dp2px(8));
            RelativeLayout.LayoutParams titleIv_lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleIv_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            titleTv.setLayoutParams(lp);
            titleBar.addView(titleTv);
            mRootLinearLayout.addView(titleBar);

            progressBar = new ProgressBar(this,null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setProgress(0);
            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                    KwaiUtil.getScreenWidth(this),
                    KwaiUtil.dp2px(3));
            progressBar.setLayoutParams(lp3);
            mRootLinearLayout.addView(progressBar);

            mAllInDefaultWebView = new AllInDefaultWebView(this);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                    KwaiUtil.getScreenWidth(this),
                    LinearLayout.LayoutParams.MATCH_PARENT);
            mAllInDefaultWebView.setLayoutParams(lp2);
            mRootLinearLayout.addView(mAllInDefaultWebView);

            // These two views are created but never attached, so the titleBarListener calls work
            // without a null check but show nothing.
            rightTv = new TextView(this);
            redDotIv = new ImageView(this);
        }

        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }

        if (needShowTitle) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
        // Overrides any earlier back listener. It steps back in web history when possible,
        // otherwise closes, and reports the click either way.
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAct(false);
                ToolsReport.report("allin_sdk_user_center_back_click",null);
            }
        });

        // Clears all WebView cookies for the app before each page load. A session cookie therefore
        // has to be set again, as the switch-account branch below does.
        removeAllCookie();

        if (requestCode == REQUEST_CODE_WX_PAY) {
            head = new HashMap<>(1);
            head.put("Referer", "https://payment.example");
        }

        // Returning true consumes the URL. The empty and title-redirect checks run first for every
        // request code. Everything after them depends on requestCode.
        mAllInDefaultWebView.setOverrideUrlCallback(new AllInDefaultWebView.OverrideUrlCallback() {
            /**
             * 处理url
             * @param url
             * @return  true 拦截url
             *          false 不拦截
             */
            @Override
            public boolean loadUrl(final String url) {
                Log.d(TAG, "url:" + url);
                if (TextUtils.isEmpty(url)) {
                    return true;
                } else if (url.startsWith(KwaiGameConstant.getH5TitleRedirectUrl())) {
                    refreshTitle(url);
                    return true;
                }

                if (requestCode == REQUEST_CODE_LOGIN) {
                    // On the login redirect, the full URL goes back as "result" with RESULT_OK.
                    // closeAct(true) keeps that result. It steps back in web history first if it
                    // can, so the activity finishes only once no history is left.
                    if (url.startsWith(KwaiGameConstant.getLoginRedirectUrl(KwaiWebViewActivity.this))) {
                        KwaiWebViewActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.putExtra("result", url);
                                KwaiWebViewActivity.this.setResult(Activity.RESULT_OK, intent);
                                closeAct(true);
                            }
                        });
                        return true;
                    }
                } else if (requestCode == REQUEST_CODE_WX_PAY) {
                    // The WX pay flow consumes every URL that reaches here, so the web view never
                    // navigates on its own.
                    return true;
                } else if (requestCode == REQUEST_CODE_ALI_PAY) {
                    Log.d(TAG, "mock alipay pay:" + url);
                    // Order matters here. The alipay scheme goes to an external VIEW intent, a URL
                    // starting with a given mReferer records the result and finishes (finish() then
                    // reports success), and any other http URL is loaded in place. Failures, such
                    // as no app handling the scheme, are ignored.
                    try {
                        if (url.startsWith("alipay")) {
                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                        } else if (!TextUtils.isEmpty(mReferer) && url.startsWith(mReferer)) {
                            Log.d(TAG, "call result ali");
                            result_ali = url;
                            finish();
                        } else if (url.startsWith("http")) {
                            mAllInDefaultWebView.getWebView().loadUrl(url);
                        }
                    } catch (Exception e) {
                        //ignore
                    }
                    // Every URL is consumed in the Ali pay flow, even when no branch matched or
                    // the branch threw.
                    return true;
                } else if (requestCode == REQUEST_CODE_USER_CENTER) {
                    // Switch account: opens the login view with request code 3001. On a response,
                    // it builds a redirect URL from the user id, token and app id, syncs its
                    // cookie, and reloads. If any of the three values is empty, it stops without
                    // reloading.
                    if (url.startsWith(KwaiGameConstant.getSwitchAccountRedirectUrl())) {
                        KwaiRouter.getInstance().get(KwaiRouterCatalog.VIEW_LOGIN)
                                .with(EXTRA_CODE, REQUEST_CODE_SWITCH_ACCOUNT)
                                .request(new KwaiRouter.RouterResponse() {
                                    @Override
                                    public void handleResponse(String data) {
                                        try {
                                            //登录成功，设置cookie重新load url
                                            String gameId = AllinDataManager.getInstance().getUserData().getSdkUserId();
                                            String gameToken = AllinDataManager.getInstance().getUserData().getSdkToken();
                                            String domain = AllinDataManager.getInstance().getAppId();
                                            if (TextUtils.isEmpty(gameId)
                                                    || TextUtils.isEmpty(gameToken)
                                                    || TextUtils.isEmpty(domain)) {
                                                return;
                                            }
                                            String cookieUrl = KwaiGameConstant.getGameRedirectUrl(domain, gameId, gameToken, KwaiGameConstant.getUserCenterUrl(0));
                                            if (CommonConfigManager.getJSBridgeProxy() != null) {
                                                CommonConfigManager.getJSBridgeProxy().syncCookie(cookieUrl);
                                            }
                                            mAllInDefaultWebView.loadUrl(cookieUrl);
                                        } catch (Exception e) {
                                            Log.e(TAG, Log.getStackTraceString(e));
                                        }
                                    }
                                });
                        return true;
                    } else if (url.startsWith(KwaiGameConstant.getBindRedirectUrl())) {
                        // Starts the bind view with no response handler. A successful bind result
                        // is handled in onActivityResult.
                        KwaiRouter.getInstance().get(KwaiRouterCatalog.VIEW_BIND)
                                .with("channel", "ks").request();
                        return true;
                    } else if (url.startsWith(KwaiGameConstant.getLogoutAccountRedirectUrl())) {
                        forcelogout();
                        return true;
                    }else if (url.startsWith(KwaiGameConstant.getBackUpAccountRedirectUrl())){
                        backUpAccount();
                        return true;
                    }else if (url.startsWith(KwaiGameConstant.getAccountCancellationRedirectUrl())){
                        logoutAccount();
                        return true;
                    }

                } else if (requestCode == REQUEST_CODE_LOGOFF_ACCOUNT) {
                    // Missing numeric parameters become -1, and a non-numeric one throws and is
                    // caught below. For example, backFlag=0&code=1&page=2&pageType=click is stored
                    // as the pending logOffResult and sent with callbackUnRemove. backFlag=1, or
                    // page=3 with pageType=click, sends a final callback and finishes.
                    if (url.startsWith(KwaiGameConstant.getLogoffAccountRedirectUrl())) {
                        Log.d("All_", "logoffAccount:" + url);
                        try {
                            Uri uri = Uri.parse(url);
                            String backFlag = uri.getQueryParameter("backFlag");
                            String code = uri.getQueryParameter("code");
                            String msg = uri.getQueryParameter("msg");
                            String page = uri.getQueryParameter("page");
                            String pageType = uri.getQueryParameter("pageType");

                            JSONObject responseJson = new JSONObject();
                            responseJson.put("backFlag", TextUtils.isEmpty(backFlag) ? -1 : Integer.parseInt(backFlag));
                            responseJson.put("code", TextUtils.isEmpty(code) ? -1 : Integer.parseInt(code));
                            responseJson.put("msg", msg);
                            responseJson.put("page", TextUtils.isEmpty(page) ? -1 : Integer.parseInt(page));
                            responseJson.put("pageType", pageType);

                            boolean isClickBack = responseJson.optInt("backFlag", 0) == 1;
                            boolean isClickClose = responseJson.optInt("page", -1) == 3 && "click".equals(responseJson.optString("pageType", ""));

                            if ("2".equals(page) && "click".equals(pageType) && "1".equals(code)) {
                                KwaiWebViewActivity.this.logOffResult = responseJson;
                            }
                            // 两个按键都需要每次都回调。
                            if (isClickBack || isClickClose) {
                                KwaiWebViewActivity.this.logOffResult = null;
                                KwaiRouter.getInstance().get(KwaiRouterCatalog.ACTIVITY_WEB).callback(responseJson.toString());
                                // Also finishes the topmost activity when its class name equals
                                // the fixed name given here.
                                Activity foregroundActivity = ActivityLifeCycleManager.ins().getLastActivity();
                                if (foregroundActivity != null && foregroundActivity.getClass().getName().equals("com.kwai.common.internal.web.KwaiWebViewActivity")) {
                                    foregroundActivity.finish();
                                }
                                finish();
                            } else {
                                KwaiRouter.getInstance().get(KwaiRouterCatalog.ACTIVITY_WEB).callbackUnRemove(responseJson.toString());
                            }
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "注销账号异常：" + e.getMessage());
                            return true;
                        }
                    }
                }
                // Reached by every request code whose branch found no match. Returning false
                // leaves the URL to the web view.
                return false;
            }
        });

        // setTitleBarHandler
        mAllInDefaultWebView.setTitleBarHandler(new AllInDefaultWebView.TitleBarHandler() {
            @Override
            public void handleSetTitleText(String text) {
                if (!TextUtils.isEmpty(title) && needShowTitle) {
                    return;
                }
                if (titleTv != null) {
                    titleTv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
                    titleTv.setText(text);
                }
            }
        });

        // 加载url
        if (method == METHOD_POST_URL && !TextUtils.isEmpty(postExtraParam)) {
            try {
                // The body is the UTF-8 bytes of the parameter string. If encoding or posting
                // throws, the page is closed.
                mAllInDefaultWebView.postUrl(url, postExtraParam.getBytes("UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        } else {
            mAllInDefaultWebView.loadUrl(url);
        }
    }

    /**
     * Null before initView runs and after onDestroy.
     */
    protected AllInDefaultWebView getWebview() {
        return mAllInDefaultWebView;
    }

    /**
     * Shows the redirect's "name" query value as the title, but only while the title bar is
     * enabled. For example, a URL with ?name=Help shows "Help". A missing or empty name keeps the
     * current title.
     */
    private void refreshTitle(String url) {
        if (needShowTitle) {
            try {
                // 解析url参数
                Uri uri = Uri.parse(url);
                String title = uri.getQueryParameter("name");
                Flog.e(TAG, "title:" + title);
                if (!TextUtils.isEmpty(title)) {
                    if (titleTv != null) {
                        titleTv.setVisibility(View.VISIBLE);
                        titleTv.setText(title);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With no extras at all, every field keeps its earlier value. On a first launch that means url
     * stays empty and the page closes.
     */
    private void processIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        // 当不存在数据的时候，直接返回
        if (bundle == null) {
            return;
        }
        this.gameWebViewId = bundle.getInt(EXTRA_GAME_WEBVIEW_ID, 0);
        this.url = bundle.getString(EXTRA_URL);
        Flog.d(TAG, "url:" + url);
        this.title = bundle.getString(EXTRA_TITLE);
        this.rightTitle = bundle.getString(EXTRA_RIGHT_TITLE);
        this.requestCode = bundle.getInt(EXTRA_REQUEST_CODE, 0);
        this.needShowTitle = bundle.getBoolean(EXTRA_NEED_SHOW_TITLE, true);
        this.method = bundle.getInt(EXTRA_LOAD_URL_METHOD, METHOD_LOAD_URL);
        this.postExtraParam = bundle.getString(EXTRA_POST_PARAM);
        this.mReferer = bundle.getString(EXTRA_REFERER, "");

        //SDK默认是否需要设置屏幕方向
        this.isSetRequestedOrientation = bundle.getBoolean(KEY_IS_REQUESTED_ORIENTATION, true);

        // 解析并设置加载页面的屏幕方向
        if (!TextUtils.isEmpty(url)) {
        /* 设置屏幕方向
        * 0 表示横屏
        * 1 表示竖屏
        * 如需做做屏幕方向的设置，url中需要加上 kwai_orientation=[方向]参数
        * 注：这里的方向参数不区分正负向，横屏即为横屏，因为在生活中，不管是正向还是反向，在使用的时候给用户的体验就是横屏。不同的正负向只影响体感控制这个玩法而已
        * 例：如 横屏 的url则为 www.***.com?xxxx=xx&kwai_orientation=0
        * */
            Uri uri = Uri.parse(url);
            String orientation = uri.getQueryParameter(KEY_ORIENTATION);
            if(!TextUtils.isEmpty(orientation)){
                //url中设置了屏幕方向，则需要设置屏幕方向
                isSetRequestedOrientation = true;
            }
            //默认竖屏
            if (TextUtils.isEmpty(orientation) || Integer.parseInt(orientation) == 1) {
                mOrientation = 1;
            } else if (Integer.parseInt(orientation) == 0) {
                mOrientation = 0;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if(mAllInDefaultWebView != null){
            mAllInDefaultWebView.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAllInDefaultWebView != null) {
            try {
                mAllInDefaultWebView.onDestroy();
            } catch (IllegalArgumentException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
            mAllInDefaultWebView = null;

            // The proxies are told the page URL only when a web view existed. The event bus
            // listener is removed in every case.
            if (CommonConfigManager.getJSBridgeProxy() != null) {
                CommonConfigManager.getJSBridgeProxy().onDestory(url);
            }
            webViewJsBridgeProxyManager.onDestory(url);

        }

        //取消eventbus监听
        KwaiEventBus.unregister(eventHandler);

        //界面处理完毕 发送结果
        if (logOffResult != null) {
            try {
                logOffResult.put("page", 3);
                logOffResult.put("pageType", "click");
                KwaiRouter.getInstance().get(KwaiRouterCatalog.ACTIVITY_WEB).callback(logOffResult.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            logOffResult = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FilePicker.ins().onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_BIND) {
            mAllInDefaultWebView.loadUrl(url);
        }
        if (CommonConfigManager.getJSBridgeProxy() != null) {
            CommonConfigManager.getJSBridgeProxy().onActivityResult(mAllInDefaultWebView.getWebView(), this, requestCode, resultCode, data);
        }
        webViewJsBridgeProxyManager.onActivityResult(mAllInDefaultWebView.getWebView(), this, requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        if (requestCode == REQUEST_CODE_ALI_PAY && !TextUtils.isEmpty(result_ali)) {
            try {
                JSONObject res = new JSONObject();
                res.put("code", 1);
                res.put("msg", "SUCCESS");
                KwaiRouter.getInstance().get(KwaiRouterCatalog.ACTIVITY_WEB).callback(res.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        super.finish();
        webViewJsBridgeProxyManager.onFinish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FilePicker.ins().onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (CommonConfigManager.getJSBridgeProxy() != null) {
            CommonConfigManager.getJSBridgeProxy().onRequestPermissionsResult(mAllInDefaultWebView.getWebView(), this, requestCode, permissions, grantResults);
        }
        webViewJsBridgeProxyManager.onRequestPermissionsResult(mAllInDefaultWebView.getWebView(), this, requestCode, permissions, grantResults);
    }

    /**
     * 用于获取当前展示页面的标题内容
     */
    public String getCurrentTitleText() {
        return this.title;
    }

    /**
     * CookieSyncManager.createInstance is called before CookieManager is used. The removal applies
     * to every WebView in the app.
     */
    private void removeAllCookie() {
        // remove cookie for webview
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
    }

    /**
     * A back press in the title bar only steps back while web history exists. When isSetResult is
     * false it sets RESULT_CANCELED, and the Ali pay flow always sends FAIL before finishing.
     */
    protected void closeAct(boolean isSetResult) {
        if(mAllInDefaultWebView != null && mAllInDefaultWebView.getWebView() != null && mAllInDefaultWebView.getWebView().canGoBack()){
            mAllInDefaultWebView.getWebView().goBack();
            return;
        }
        if (!isSetResult) {
            setResult(Activity.RESULT_CANCELED, null);
        }
        if (requestCode == REQUEST_CODE_ALI_PAY) {
            try {
                JSONObject res = new JSONObject();
                res.put("code", 0);
                res.put("msg", "FAIL");
                KwaiRouter.getInstance().get(KwaiRouterCatalog.ACTIVITY_WEB).callback(res.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    private void logoutAccount() {
        forcelogout();//直接走登出接口
    }

    /**
     * Calls the platform logout through the wrapper manager with no arguments, then closes this
     * page. Both steps run on the UI thread.
     */
    private void forcelogout() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                BaseWrapperManager.getInstance().call("platform", "logout", new HashMap<>());
                KwaiWebViewActivity.this.finish();
            }
        });
    }
    /**
     * Needs both the SDK user id and the token; if either is empty it only logs. The page closes
     * only when the account manager answers with action "backup". Input that isn't JSON is logged
     * and the page stays open.
     */
    private void backUpAccount(){
        Flog.e(TAG,"click backUpAccount");
        if (TextUtils.isEmpty(AllinDataManager.getInstance().getUserData().getSdkUserId())) {
            Flog.e(TAG,"backUpAccount->gameId is empty.");
            return;
        }
        if (TextUtils.isEmpty(AllinDataManager.getInstance().getUserData().getSdkToken())) {
            Flog.e(TAG,"backUpAccount->gameToken is empty.");
            return;
        }
        KwaiRouter.RouterOperator operator = KwaiRouter.getInstance().get(KwaiRouterCatalog.OVERSEA_VIEW_ACCOUNT_MANAGER);
        operator.with("user_type", "backUp");
        operator.request(new KwaiRouter.RouterResponse() {

            @Override
            public void handleResponse(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String accountOperate = jsonObject.optString("action");
                    if ("backup".equals(accountOperate)) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
