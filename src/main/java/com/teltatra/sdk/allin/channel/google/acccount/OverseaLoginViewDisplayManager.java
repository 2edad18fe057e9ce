/*
 * Builds the ordered list of login handlers for the login panel, as a process-wide singleton held
 * in a lazy holder class. The order comes from AllinApiProxy.getLoginPanelSort(), and a list set
 * by the game can narrow it. Each remaining name becomes a LoginType and then a handler through
 * OverseaCreateOAuthLoginFactory. uploadShowStatics reports which types that list contains.
 */
package com.teltatra.sdk.allin.channel.google.acccount;

import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.channel.google.acccount.enums.LoginType;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.base.BaseOAuthLogin;
import com.teltatra.sdk.allin.channel.google.acccount.utils.LoginTypeUtil;
import com.teltatra.sdk.allin.channel.google.utils.AllinApiProxy;
import com.teltatra.sdk.allin.channel.google.utils.GoogleReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OverseaLoginViewDisplayManager {
    /**
     * getSubLoginTypes clears, refills and returns this same list, so a list returned earlier
     * changes on the next call.
     */
    private List<BaseOAuthLogin> subLoginTypes = new ArrayList<>();
    /**
     * An empty list means no filter, so every configured type is shown.
     */
    private final List<String> mGameSpecifiedLoginList = new ArrayList<>();

    private OverseaLoginViewDisplayManager() {
    }

    public static OverseaLoginViewDisplayManager getInstance() {
        return LoginTypeManagerHolder.INSTANCE;
    }

    /**
     * Replaces the filter rather than merging into it; null or an empty list clears it.
     */
    public void setGameSpecifiedLoginList(List<String> list) {
        mGameSpecifiedLoginList.clear();
        if (list != null && !list.isEmpty()) {
            mGameSpecifiedLoginList.addAll(list);
        }
    }

    public List<BaseOAuthLogin> getSubLoginTypes(KwaiFrameView view) {
        subLoginTypes.clear();
        List<String> loginPanelSort = AllinApiProxy.getLoginPanelSort();
        for (String item : loginPanelSort) {
            // For example, with sort order [a, b, c] and filter [c], only c passes; with an empty
            // filter, all three pass.
            if (mGameSpecifiedLoginList.isEmpty() || mGameSpecifiedLoginList.contains(item)) {
                LoginType type = LoginTypeUtil.supportLoginType(item);
                // Names that LoginTypeUtil maps to null or UNKNOWN are skipped, as are types for
                // which the factory returns null.
                if (type != null && type != LoginType.UNKNOWN) {
                    BaseOAuthLogin authLoginType =
                            OverseaCreateOAuthLoginFactory.createAuthLoginType(view, type);
                    if (authLoginType != null) {
                        subLoginTypes.add(authLoginType);
                    }
                }
            }
        }
        return subLoginTypes;
    }

    /**
     * 上报登陆面板展示的登陆方式（逗号分隔）
     */
    public void uploadShowStatics(KwaiFrameView view) {
        List<BaseOAuthLogin> subLoginTypes =
                OverseaLoginViewDisplayManager.getInstance().getSubLoginTypes(view);
        HashMap<String, Object> extParams = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        for (BaseOAuthLogin baseOAuthLogin : subLoginTypes) {
            sb.append(baseOAuthLogin.getLoginType().value()).append(",");
        }
        // Drops the trailing comma, so "x,y," becomes "x,y"; with no handlers the string stays
        // empty.
        if (sb.length() > 1) {
            sb.deleteCharAt(sb.length() - 1);
        }
        extParams.put("loginType", sb.toString());
        GoogleReport.loginReport("allin_sdk_login_popup_show", extParams);
    }

    private static class LoginTypeManagerHolder {
        private static OverseaLoginViewDisplayManager INSTANCE =
                new OverseaLoginViewDisplayManager();
    }
}
