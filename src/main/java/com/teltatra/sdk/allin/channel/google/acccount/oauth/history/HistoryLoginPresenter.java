/*
 * Keeps the list of accounts used for history login, stored as one Gson JSON string under a single
 * key of a KwaiSP store. saveLoginAccountInfo merges a new login into the list.
 * updateLoginAccountInfo overwrites the whole list, and deleteLoginAccountInfoByGameID removes one
 * entry. getLoginAccountInfo returns the entries newest first. Every write reads or replaces the
 * full list and commits with apply. The single instance is created lazily and opens its store from
 * AllinApiProxy's context.
 */
package com.teltatra.sdk.allin.channel.google.acccount.oauth.history;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teltatra.sdk.allin.base.allinbase.sp.KwaiSP;
import com.teltatra.sdk.allin.base.allinbase.sp.KwaiSPFactory;
import com.teltatra.sdk.allin.channel.google.acccount.beans.OAuthLoginResult;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.history.beans.AccountHistoryBean;
import com.teltatra.sdk.allin.channel.google.utils.AllinApiProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class HistoryLoginPresenter {
    private static final String TAG = "HistoryLoginPresenter";

    public static final int REQUEST_CODE_SWITCH_ACCOUNT = 3001;
    public static final int REQUEST_CODE_REQUEST_NEW_AUTHORITY = 3002;

    /**
     * Holds the whole history list as one JSON array string.
     */
    private static final String SP_LOGIN_ACCOUNT_KEY = "kwai_login_account_history";

    private final KwaiSP mKwaiSP;


    /**
     * Holder idiom: INSTANCE is built the first time getInstance runs, and class initialization
     * makes that thread-safe.
     */
    private static class HistoryLoginPresenterHolder {
        private static final HistoryLoginPresenter INSTANCE = new HistoryLoginPresenter();
    }

    private HistoryLoginPresenter() {
        mKwaiSP = KwaiSPFactory.getInstance().newSP(AllinApiProxy.getContext(), "allin_teltatra_account_history");
    }

    public static HistoryLoginPresenter getInstance() {
        return HistoryLoginPresenterHolder.INSTANCE;
    }

    /**
     * Records a login. Nothing is stored if the game id or refresh token is empty. Otherwise the
     * new bean is timestamped now, and an existing bean that equals it has its count raised by 1
     * and takes over the new name, types and token. With no match, the new bean is appended.
     */
    public void saveLoginAccountInfo(OAuthLoginResult result, String userName) {
        String loginType = result.getLoginType().type();
        String refreshToken = result.getServerRawData().optString("refresh_token");
        String gameId = result.getGameID();
        String kwaiLoginType = result.getLoginType().value();

        Flog.d(TAG, String.format("登录方式：%s, 用户昵称：%s, 埋点登录方式%s", loginType, userName, kwaiLoginType));

        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(refreshToken)) {
            Flog.e(TAG, "报错参数为空 gameid:" + gameId + " refreshToken empty:" + TextUtils.isEmpty(refreshToken));
            return;
        }

        AccountHistoryBean loginAccountBean = new AccountHistoryBean(loginType, refreshToken, userName, gameId, kwaiLoginType);
        loginAccountBean.setTimestamp(System.currentTimeMillis());

        // Because this goes through getLoginAccountInfo, only the 15 newest entries are read.
        // Saving with 15 stored and a new account writes 16 and drops any older ones.
        List<AccountHistoryBean> historyList = getLoginAccountInfo();
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        // The match uses AccountHistoryBean.equals.
        int index = historyList.indexOf(loginAccountBean);
        if (index >= 0) {
            AccountHistoryBean realBean = historyList.get(index);
            realBean.setLoginCount(realBean.getLoginCount() + 1);
            realBean.setTimestamp(loginAccountBean.getTimestamp());
            realBean.setUserName(loginAccountBean.getUserName());
            realBean.setLoginType(loginAccountBean.getLoginType());
            realBean.setRefreshToken(loginAccountBean.getRefreshToken());
            realBean.setKwaiLoginType(loginAccountBean.getKwaiLoginType());
        } else {
            historyList.add(loginAccountBean);
        }
        String storeHistoryList = new Gson().toJson(historyList, new TypeToken<List<AccountHistoryBean>>() {
        }.getType());
        // apply writes to storage asynchronously.
        mKwaiSP.putString(SP_LOGIN_ACCOUNT_KEY, storeHistoryList).apply();
    }

    /**
     * Replaces the stored list with exactly the given one. If serialization fails, the error is
     * printed and the old value stays.
     */
    public void updateLoginAccountInfo(List<AccountHistoryBean> loginHistoryList) {
        try {
            String storeHistoryList = new Gson().toJson(loginHistoryList, new TypeToken<List<AccountHistoryBean>>() {
            }.getType());
            mKwaiSP.putString(SP_LOGIN_ACCOUNT_KEY, storeHistoryList).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the first entry whose game id matches, then rewrites the list. An empty id does
     * nothing. Since the list is read through getLoginAccountInfo, entries beyond the newest 15
     * also leave storage.
     */
    public void deleteLoginAccountInfoByGameID(String deleteGameID) {
        Flog.d(TAG, "deleteLoginAccount:" + deleteGameID);
        if (TextUtils.isEmpty(deleteGameID)) {
            return;
        }
        List<AccountHistoryBean> loginHistoryList = getLoginAccountInfo();
        Iterator<AccountHistoryBean> it = loginHistoryList.iterator();
        while (it.hasNext()) {
            AccountHistoryBean historyItem = it.next();
            String gameID = historyItem.getGameId();
            if (gameID.equals(deleteGameID)) {
                Flog.d(TAG, "delete account: " + deleteGameID);
                it.remove();
                break;
            }
        }
        updateLoginAccountInfo(loginHistoryList);
    }

    /**
     * Returns at most 15 beans sorted newest first. A missing value gives an empty list, and so
     * does a parse error, which is printed.
     */
    public List<AccountHistoryBean> getLoginAccountInfo() {
        List<AccountHistoryBean> usersData = new ArrayList<>();
        try {
            String storeAccounts = mKwaiSP.getString(SP_LOGIN_ACCOUNT_KEY, "");
            if (!TextUtils.isEmpty(storeAccounts)) {
                List<AccountHistoryBean> fromJsonList = new Gson().fromJson(storeAccounts, new TypeToken<List<AccountHistoryBean>>() {
                }.getType());
                if (fromJsonList != null) {
                    usersData.addAll(fromJsonList);
                }
            }
            Collections.sort(usersData, new Comparator<AccountHistoryBean>() {
                @Override
                public int compare(AccountHistoryBean u1, AccountHistoryBean u2) {
                    // The arguments are swapped to sort in descending order: timestamps 200 and
                    // 100 compare negative, so 200 comes first.
                    return Long.compare(u2.getTimestamp(), u1.getTimestamp());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 取最多15个展示
        return usersData.subList(0, Math.min(usersData.size(), 15));
    }

}
