/*
 * Holds one shared TouristManager, which gives out the visitor-login preferences store and sends
 * the visitor sign-in result event. The store is created on first request and kept for the life of
 * the instance. Its name is built from the channel reported by GoogleSDK at that moment.
 */
package com.teltatra.sdk.allin.channel.google.acccount.oauth.tourist;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.sp.KwaiSP;
import com.teltatra.sdk.allin.base.allinbase.sp.KwaiSPFactory;
import com.teltatra.sdk.allin.channel.google.GoogleSDK;
import com.teltatra.sdk.allin.channel.google.utils.GoogleReport;

import java.util.HashMap;
import java.util.Map;

public class TouristManager {

    public static final String SP_ACCOUNT_KEY = "kwai_tourist_account_history";

    private static final String TAG = "TouristManager";
    private KwaiSP touristSP;

    /**
     * The nested holder class builds the instance when getIns first touches it, and class
     * initialization runs once, so every caller gets the same object.
     */
    private static class Holder {
        private static final TouristManager INS = new TouristManager();
    }

    private TouristManager() {
    }

    public static TouristManager getIns() {
        return Holder.INS;
    }


    /**
     * 游客登录 SP
     */
    public KwaiSP getTouristSP(Context context) {
        // Only the first call's context is used to build the store, and later calls get the cached
        // object whatever context they pass. For example, a channel value of "gp" gives the store
        // name "gp_allin_tourist".
        if (touristSP == null) {
            touristSP = KwaiSPFactory.getInstance().newSP(context, GoogleSDK.getIns().getChannel() + "_allin_tourist");
        }
        return touristSP;
    }

    /**
     * 游客模式登录埋点汇报
     */
    public void reportTouristLogin(int loginState, String errorMsg) {
        Map<String, Object> dataMap = new HashMap<>();
        // The state passed in is sent under the key "errorCode", whether the attempt succeeded or
        // not.
        dataMap.put("errorCode", loginState);
        dataMap.put("errorMsg", errorMsg);
        GoogleReport.loginReport("allin_sdk_tourist_account_signin_result", dataMap);
    }
}
