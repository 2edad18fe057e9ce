/*
 * Carries out one configured jump and reports it. A caller sets the detail bean, and optionally
 * whether more images follow, then calls dispatch. dispatch first sends a click report, then picks
 * a route by jump type: in-app links go to the inner-jump listener in the delegate's init config,
 * out-of-app links open as a VIEW intent, and H5 links open the web-view activity. The outcome
 * goes to the callback given at construction. The key and function type are fixed per instance and
 * only feed the report.
 */
package com.teltatra.sdk.allin.plugin.quickjump.logic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.plugin.quickjump.JumpReport;
import com.teltatra.sdk.allin.plugin.quickjump.QuickJumpDelegate;
import com.teltatra.sdk.allin.plugin.quickjump.data.FunctionType;
import com.teltatra.sdk.allin.plugin.quickjump.data.JumpType;
import com.teltatra.sdk.allin.plugin.quickjump.data.QuickJumpConfigBean;
import com.teltatra.sdk.allin.plugin.quickjump.internal.InternalCallback;
import com.teltatra.sdk.allin.plugin.quickjump.internal.webview.AllInWebViewOrientation;
import com.teltatra.sdk.allin.plugin.quickjump.internal.webview.QuickJumpWebViewActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpTypeDispatcher {

    private final String key;
    private final int functionType;
    // 是否还包含下一张图片
    private boolean hasNext;
    private InternalCallback<Void> callback;

    /**
     * Must be set through setJumpDetailBean before dispatch, which reads it for both the report
     * and the route. It can be replaced between dispatches, so one instance serves a whole image
     * list.
     */
    private QuickJumpConfigBean.GameJumpItemBean.JumpDetailBean bean;

    public JumpTypeDispatcher(String key, int functionType, InternalCallback<Void> callback) {
        this.key = key;
        this.functionType = functionType;
        this.hasNext = false;
        this.callback = callback;
    }

    public void dispatch() {
        Flog.d("quick_jump", bean.toString());
        reportExecuteQuickJump();
        // A missing link fails with 20102 for every type except no-jump, before any route is
        // tried; by then the click report has already been sent.
        if (bean.getJump_type() != JumpType.NO_JUMP.getJumpType() && TextUtils.isEmpty(bean.getJump_link())) {
            callback.onFailure(20102, "跳转规则为空，请检查配置是否正确");
            return;
        }
        if (bean.getJump_type() == JumpType.IN_APP_JUMP.getJumpType()) {
            jumpInternal(bean.getJump_link());
        } else if (bean.getJump_type() == JumpType.OUT_APP_JUMP.getJumpType()) {
            jumpOutApp(bean.getJump_link());
        } else if (bean.getJump_type() == JumpType.H5_JUMP.getJumpType()) {
            jumpWeb(bean.getJump_link());
        } else if(bean.getJump_type() != JumpType.NO_JUMP.getJumpType()) {
            callback.onFailure(20101, "不支持的跳转方式[jump_type]，请检查配置");
        }
    }

    private void jumpWeb(String url) {
        Activity activity = ActivityLifeCycleManager.ins().getMainActivity();
        // Orientation follows the current screen size: 2340 by 1080 pixels gives landscape, and a
        // square screen counts as portrait.
        int widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
        int heightPixels = activity.getResources().getDisplayMetrics().heightPixels;
        boolean isLand = widthPixels > heightPixels;
        AllInWebViewOrientation orientation = isLand ? AllInWebViewOrientation.Landscape : AllInWebViewOrientation.Portrait;
        Bundle bundle = new Bundle();
        bundle.putString("extra_url", url);
        bundle.putInt("orientation", orientation.getValue());
        QuickJumpWebViewActivity.start(activity, bundle);
        // Success is reported as soon as the activity is started, not when the page loads or
        // closes.
        callback.onSuccess(null);
    }

    private void jumpOutApp(String scheme) {
        try {
            Activity activity = ActivityLifeCycleManager.ins().getMainActivity();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            callback.onSuccess(null);
        } catch (Exception exception) {
            exception.printStackTrace();
            callback.onFailure(20104, "外部应用跳转失败，请检查是否安装目标app 或 scheme是否正确");
        }
    }

    private void jumpInternal(String link) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The listener gets a JSON object with the link under "scheme" and, under "hasNext",
            // whether more images follow.
            jsonObject.put("hasNext", hasNext);
            jsonObject.put("scheme", link);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        QuickJumpDelegate.getInstance().getInitConfig().getOnInnerJumpListener().onInnerJump(jsonObject);
        callback.onSuccess(null);
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setJumpDetailBean(QuickJumpConfigBean.GameJumpItemBean.JumpDetailBean bean) {
        this.bean = bean;
    }

    private void reportExecuteQuickJump() {
        Map<String, Object> map = new HashMap<>();
        map.put("jumpkey", key);
        map.put("function_type", functionType);
        if(functionType == FunctionType.PHOTOS_JUMP.getType()) {
            map.put("jump_img_name", bean.getJump_rule_name());
        }
        // App-market jumps always report jump type 0, whatever the bean holds. Only photo jumps
        // add the image rule name.
        if (functionType == FunctionType.APP_MARKET_JUMP.getType()) {
            map.put("jump_type", 0);
        } else {
            map.put("jump_type", bean.getJump_type());
        }
        map.put("jump_link", bean.getJump_link());
        JumpReport.report("allin_sdk_kwaijump_dialog_click", map);
    }

}
