/*
 * Resolves a caller's key against the jump configuration list that the model delivers through a
 * callback, then either reports whether a match exists or carries out the matched entry's action.
 * init must run before either public method, because both use the model it fetches. quickJump logs
 * a call event, finds the first entry whose trimmed config key equals the key, and hands it to
 * dispatch. dispatch branches on the entry's function type into a direct jump, a photos setup on
 * one shared PhotosFunction, or an app-market view added to the main activity. Outcomes go back
 * through the listener: code 1 for success, other codes for errors.
 */
package com.teltatra.sdk.allin.plugin.quickjump.logic;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.plugin.quickjump.JumpReport;
import com.teltatra.sdk.allin.plugin.quickjump.QuickJumpDelegate;
import com.teltatra.sdk.allin.plugin.quickjump.data.FunctionType;
import com.teltatra.sdk.allin.plugin.quickjump.data.JumpType;
import com.teltatra.sdk.allin.plugin.quickjump.data.QuickJumpConfigBean.GameJumpItemBean;
import com.teltatra.sdk.allin.plugin.quickjump.internal.InternalCallback;
import com.teltatra.sdk.allin.plugin.quickjump.internal.QuickJumpListener;
import com.teltatra.sdk.allin.plugin.quickjump.model.QuickJumpModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QuickJumpPresenter {

    /**
     * One instance serves every photos dispatch; each setUpData call replaces the key, rules and
     * listener it holds.
     */
    private final PhotosFunction photosFunction;
    /**
     * Stays null until init runs, so both public methods require init first.
     */
    private QuickJumpModel model;

    public QuickJumpPresenter() {
        photosFunction = new PhotosFunction();
    }

    public void init() {
        model = QuickJumpDelegate.getInstance().getModel();
    }

    /**
     * 检查对应位点是否可以唤起跳转
     *
     * @param key      跳转配置key
     * @param listener 结果回调
     */
    public void checkQuickJumpEnable(String key, QuickJumpListener listener) {
        // A null or empty key gets 20108 with an empty JSON object rather than the wrapped key,
        // and the model is never queried.
        if (TextUtils.isEmpty(key)) {
            listener.result(20108,
                    "快跳key不能为空，请检查传入参数", new JSONObject());
            return;
        }
        model.getQuickJumpData(new InternalCallback<List<GameJumpItemBean>>() {
            @Override
            public void onSuccess(List<GameJumpItemBean> data) {
                // This only checks for a match: code 1 if found, 20106 if not, and nothing is
                // dispatched.
                GameJumpItemBean bean = matchJumpConfigByKey(key, data);
                if (bean != null) {
                    listener.result(1, "success", QuickJumpDelegate.wrapperKey(key));
                } else {
                    listener.result(20106,
                            "没有匹配到参数key，请检查配置", QuickJumpDelegate.wrapperKey(key));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Fetch failure codes and messages are passed to the listener unchanged.
                listener.result(code, msg, QuickJumpDelegate.wrapperKey(key));
            }
        });
    }

    public void quickJump(String key, QuickJumpListener listener) {
        if (TextUtils.isEmpty(key)) {
            listener.result(20108,
                    "快跳key不能为空，请检查传入参数", new JSONObject());
            return;
        }
        Map<String, Object> eventParam = new HashMap<>();
        eventParam.put("jumpkey", key);
        // The call event is reported before the lookup, so it is logged even when the key later
        // fails to match or the fetch fails.
        JumpReport.report("allin_sdk_kwaijump_call", eventParam);

        model.getQuickJumpData(new InternalCallback<List<GameJumpItemBean>>() {
            @Override
            public void onSuccess(List<GameJumpItemBean> data) {
                GameJumpItemBean bean = matchJumpConfigByKey(key, data);
                if (bean != null) {
                    dispatch(bean, listener);
                } else {
                    listener.result(20106,
                            "没有匹配到参数key，请检查配置", QuickJumpDelegate.wrapperKey(key));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.result(code, msg, QuickJumpDelegate.wrapperKey(key));
            }
        });
    }

    /**
     * A function type that matches none of the three branches returns without calling the
     * listener.
     */
    private void dispatch(GameJumpItemBean bean, QuickJumpListener listener) {
        final String key = bean.getConf_key();
        final int type = bean.getFunction_type();
        Flog.d("quick_jump", String.format("分发快跳 key：%s  类型：%s", key, type));
        if (type == FunctionType.DIRECT_JUMP.getType()) {
            // The presenter sends no result in this branch; the listener goes to the function,
            // which gets the chance to answer.
            DirectJumpFunction function = new DirectJumpFunction(key, bean.getJump_detail(), listener);
            function.invoke();
        } else if (type == FunctionType.PHOTOS_JUMP.getType()) {
            photosFunction.setUpData(key, bean.getJump_rules(), listener);
            // Success is reported right after the rules are stored, before any photo is shown.
            listener.result(1, "success", QuickJumpDelegate.wrapperKey(key));
            Map<String, Object> eventParam = new HashMap<>();
            eventParam.put("jumpkey", key);
            eventParam.put("result", 1);
            JumpReport.report("allin_sdk_kwaijump_callback", eventParam);
        } else if (type == FunctionType.APP_MARKET_JUMP.getType()) {
            GameJumpItemBean.JumpDetailBean jumpBean = bean.getJump_detail();
            // Without a link nothing is shown; the caller gets 20102.
            if (TextUtils.isEmpty(jumpBean.getJump_link())) {
                listener.result(20102,
                        "跳转规则为空，请检查配置是否正确", QuickJumpDelegate.wrapperKey(key));
                return;
            }
            // The jump type is set on the detail bean itself before it is put into the bundle.
            jumpBean.setJump_type(JumpType.OUT_APP_JUMP.getJumpType());
            final Activity activity = ActivityLifeCycleManager.ins().getMainActivity();
            Bundle bundle = new Bundle();
            bundle.putString("key", key);
            bundle.putParcelable("bean", jumpBean);
            final AppMarketFunction function = new AppMarketFunction(bundle, listener);
            // The view is added to whatever the lifecycle manager returns as the main activity;
            // success and the dialog-show event follow at once.
            KwaiFrameViewManager.getInstance().add(activity, function);
            listener.result(1, "success", QuickJumpDelegate.wrapperKey(key));
            Map<String, Object> eventParam = new HashMap<>();
            eventParam.put("jumpkey", key);
            eventParam.put("function_type", FunctionType.APP_MARKET_JUMP.getType());
            eventParam.put("jump_type", 0);
            eventParam.put("jump_inapp", 0);
            JumpReport.report("allin_sdk_kwaijump_dialog_show", eventParam);
        }
    }

    private GameJumpItemBean matchJumpConfigByKey(String key, List<GameJumpItemBean> data) {
        for (GameJumpItemBean gameJumpItemBean : data) {
            // Only the config key is trimmed: a config key "abc " matches "abc", but a passed "
            // abc" matches nothing. With duplicate keys the first entry in list order wins.
            if (key.equals(gameJumpItemBean.getConf_key().trim())) {
                return gameJumpItemBean;
            }
        }
        return null;
    }
}
