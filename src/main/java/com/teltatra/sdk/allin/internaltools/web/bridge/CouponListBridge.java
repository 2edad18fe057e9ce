/*
 * Opens the coupon list in a separate web activity with a title bar and a right-side button. The
 * request URL is ignored and nothing is sent back to the calling page. When that activity reports
 * "right_click", the tap is logged through ToolsReport and a second web activity showing the
 * coupon rules is opened.
 */
package com.teltatra.sdk.allin.internaltools.web.bridge;

import com.teltatra.sdk.allin.internaltools.ToolsReport;
import com.teltatra.sdk.allin.internaltools.router.KwaiRouter;
import com.teltatra.sdk.allin.internaltools.router.KwaiRouterCatalog;
import com.teltatra.sdk.allin.internaltools.web.BaseWebView;

import java.util.HashMap;

public class CouponListBridge extends BaseJSBridge {
    private static final String TAG = "CouponListBridge";

    @Override
    public String getBridgeCommand() {
        return "couponList";
    }

    @Override
    public void executeIFrameJS(BaseWebView baseWebView, String url) {
        KwaiRouter.getInstance()
                .get(KwaiRouterCatalog.ACTIVITY_WEB)
                .with("extra_title", "我的优惠券")
                .with("right_title", "规则")
                .with("extra_need_show_title", true)
                .with("extra_url", "https://live.vendor.example/sf/carnival/activity/coupons_game_list")
                .request(new KwaiRouter.RouterResponse() {
                    @Override
                    public void handleResponse(String result) {
                        // Any other router response is ignored; the string match is exact and
                        // case-sensitive.
                        if ("right_click".equals(result)) {
                            HashMap<String, Object> params = new HashMap<>();
                            // The trace id is sent as an empty string rather than left out.
                            params.put("traceId", "");
                            ToolsReport.report("allin_sdk_coupon_rules_click", params);

                            // The rules page gets an empty right title and is requested without a
                            // response handler, so nothing from it comes back here.
                            KwaiRouter.getInstance()
                                    .get(KwaiRouterCatalog.ACTIVITY_WEB)
                                    .with("extra_url", "https://campaign.vendor.example/sf/carnival/activity/coupon_sdk_rules")
                                    .with("extra_need_show_title", true)
                                    .with("extra_title", "优惠券使用规则")
                                    .with("right_title", "")
                                    .request();
                        }
                    }
                });
    }
}
