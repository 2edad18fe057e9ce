/*
 * Builds the list of login options shown in the login window. filterEnableSubLoginTypes creates
 * one option for each type the proxy reports as supported, in a fixed order, and checkLoginOrder
 * may reorder them from a comma-separated config. The result is kept in the shared subLoginTypes
 * field of the single instance. getSubLoginTypes rebuilds that field on each call, and
 * clearSubLoginType empties it later on the UI thread. uploadShowStatics rebuilds the same list to
 * report which types the window showed.
 */
package com.teltatra.sdk.allin.channel.google.login;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.channel.google.AllinApiProxy;
import com.teltatra.sdk.allin.channel.google.GoogleReport;
import com.teltatra.sdk.allin.channel.google.login.logntype.BaseLoginType;
import com.teltatra.sdk.allin.channel.google.login.logntype.EmailLoginType;
import com.teltatra.sdk.allin.channel.google.login.logntype.FacebookLoginType;
import com.teltatra.sdk.allin.channel.google.login.logntype.GoogleLoginType;
import com.teltatra.sdk.allin.channel.google.login.logntype.LineLoginType;
import com.teltatra.sdk.allin.channel.google.login.logntype.LoginType;
import com.teltatra.sdk.allin.channel.google.login.logntype.TouristLoginType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoginTypeManager {

    /**
     * Holds the result of the last getSubLoginTypes call. It is reassigned, not only cleared, so a
     * list returned earlier may be a different object from the current field.
     */
    private List<BaseLoginType> subLoginTypes = new ArrayList<>();

    private LoginTypeManager() {
    }

    /**
     * The holder class is loaded on the first call, so class initialization creates the instance
     * lazily and only once.
     */
    public static LoginTypeManager getInstance() {
        return LoginTypeManagerHolder.INSTANCE;
    }

    public List<BaseLoginType> getSubLoginTypes(KwaiFrameView window) {
        // Clearing first makes each call start from the currently supported types instead of
        // appending to the previous window's options; new option objects bound to this window are
        // created each time.
        subLoginTypes.clear();
        List<BaseLoginType> loginTypes = filterEnableSubLoginTypes(window);
        subLoginTypes.addAll(loginTypes);
        // The field is replaced by what checkLoginOrder returns: the same list when the config is
        // unusable, or a new reordered list.
        subLoginTypes = checkLoginOrder(subLoginTypes);
        return subLoginTypes;
    }

    /**
     * @return 获取可用的登录方式
     */
    private List<BaseLoginType> filterEnableSubLoginTypes(KwaiFrameView window) {
        // The order of these checks is the display order whenever no valid order config applies:
        // visitor, Google, Facebook, email, Line.
        List<BaseLoginType> loginTypes = new ArrayList<>();
        if (AllinApiProxy.isSupportLoginByType(LoginType.VISITOR)) {
            loginTypes.add(new TouristLoginType(window));
        }
        if (AllinApiProxy.isSupportLoginByType(LoginType.GOOGLE)) {
            loginTypes.add(new GoogleLoginType(window));
        }
        if (AllinApiProxy.isSupportLoginByType(LoginType.FACEBOOK)) {
            loginTypes.add(new FacebookLoginType(window));
        }
        if (AllinApiProxy.isSupportLoginByType(LoginType.EMAIL)) {
            loginTypes.add(new EmailLoginType(window));
        }
        if (AllinApiProxy.isSupportLoginByType(LoginType.LINE)) {
            loginTypes.add(new LineLoginType(window));
        }
        return loginTypes;
    }

    /**
     * @return 校验登录顺序的正确性
     */
    private List<BaseLoginType> checkLoginOrder(List<BaseLoginType> subLoginTypes) {

        if (subLoginTypes == null) {
            return null;
        }
        if (subLoginTypes.size() == 0) {
            return subLoginTypes;
        }

        // The config is used only if it passes every check below; any failed check returns the
        // input list unchanged, so a bad config never drops or duplicates an option.
        String loginOrder = AllinApiProxy.getLoginOrder();
        if (TextUtils.isEmpty(loginOrder)) {
            return subLoginTypes;
        }

        List<String> configs = new ArrayList<>(Arrays.asList(loginOrder.split(",")));
        if (configs.size() == 0) {
            return subLoginTypes;
        }

        //检验不重复
        Set<String> repeatCheck = new HashSet<>(configs);
        if (configs.size() != repeatCheck.size()) {
            return subLoginTypes;
        }
        //检验数量
        if (repeatCheck.size() < subLoginTypes.size()) {
            return subLoginTypes;
        }

        List<BaseLoginType> readyToList = new ArrayList<>();

        //检验是否匹配
        for (String config : configs) {
            boolean isContain = false;
            for (BaseLoginType sub : subLoginTypes) {
                if (sub.getLoginOrder().value().equals(config)) {
                    readyToList.add(sub);
                    isContain = true;
                    break;
                }
            }

            if (!isContain) {
                return subLoginTypes;
            }
        }

        return readyToList;
    }

    /**
     * 登录弹窗上传流水
     */
    public void uploadShowStatics(KwaiFrameView window) {
        // Rebuilds the option list for the window, which also refreshes the shared field, then
        // joins each option's login type value with commas.
        List<BaseLoginType> subLoginTypes = LoginTypeManager.getInstance().getSubLoginTypes(window);
        Map<String, Object> params = new HashMap<>();
        StringBuilder loginType = new StringBuilder();
        for (BaseLoginType baseLoginType : subLoginTypes) {
            loginType.append(baseLoginType.getLoginType().value()).append(",");
        }
        // Drops the trailing comma, so "x,y," becomes "x,y"; with no options the string stays
        // empty.
        if (loginType.length() > 1) {
            loginType.deleteCharAt(loginType.length() - 1);
        }
        params.put("loginType", loginType.toString());
        GoogleReport.loginReport("allin_sdk_login_popup_show", params);
    }

    public void clearSubLoginType() {
        // The clear is posted to the UI thread, so the field keeps its contents until that
        // runnable runs.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                subLoginTypes.clear();
            }
        });
    }

    private static class LoginTypeManagerHolder {
        private static LoginTypeManager INSTANCE = new LoginTypeManager();
    }
}
