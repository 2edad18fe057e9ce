/*
 * Answers the checkShowCoupon command with {"result": 1 or 0, "count": couponCount}. The result is
 * 1 only when ConfigTask.isCouponEnable() is true.
 */
package com.teltatra.sdk.allin.internaltools.web.bridge;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.allin.option.ConfigTask;
import com.teltatra.sdk.allin.internaltools.web.BaseWebView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class CheckCouponEnableBridge extends BaseJSBridge {

    private static final String TAG = "CheckCouponEnableBridge";

    /**
     * This field is public and static, so every instance shares it. It starts at 0 and nothing in
     * this class changes it, so the reported count is whatever value was last assigned to it.
     */
    public static int couponCount = 0;

    @Override
    public String getBridgeCommand() {
        return "checkShowCoupon";
    }

    @Override
    public void executeIFrameJS(BaseWebView baseWebView, String url) {
        try {
            JSONObject json = new JSONObject();
            int isEnable = ConfigTask.isCouponEnable() ? 1 : 0;
            json.put("result", isEnable);
            json.put("count", couponCount);
            Uri uri = Uri.parse(url);
            String callbackName = uri.getQueryParameter("callback");
            evaluateJavascript(new WeakReference<>(baseWebView.getWebView()), callbackName, json, null);
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }
    }
}
