/*
 * Fetches a user's profile from the game host's user_info endpoint, using the app id and the given
 * channel id and token, and waits for the reply.
 */
package com.teltatra.sdk.allin.internaltools;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.data.AllinDataManager;

/**
 * 获取用户信息
 */

public class UserInfoManager {
    private static final String TAG = "UserInfoManager";

    public static User queryUserInfo(String channelId, String channelToken) {
        try {
            User user = KwaiHttp.ins()
                    .create(UserInfoRequest.class)
                    .requestUserInfo(AllinHostConstant.getINS().getHostGame(),
                            AllinDataManager.getInstance().getAppId(),
                            channelId,
                            channelToken)
                    .requestSync();
            // Never returns null. A null reply or any exception gives a new User whose result is
            // 0, so isSuccess is false, and the exception only goes to the log.
            if (user == null) {
                user = new User();
            }
            return user;
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }
        return new User();
    }

}
