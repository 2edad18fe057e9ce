/*
 * Lazily created singleton: the nested Holder class, and with it the instance, is built on the
 * first getInstance call. It forwards customer service unread-message results to
 * BaseWrapperManager.
 */
package com.teltatra.sdk.allin.customservice;

import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;

import org.json.JSONObject;

public class CustomerCallback{

    public static CustomerCallback getInstance(){
        return Holder.INS;
    }

    public void unreadCountCallback(JSONObject jsonObject) {
        // Always reports status 1 with an empty message under module "customService", passing the
        // JSON object through unchanged.
        BaseWrapperManager.getInstance().wrapperCallback("customService", "onUnreadMessageCallback", 1, "", jsonObject);
    }

    private static class Holder{
        private static CustomerCallback INS = new CustomerCallback();
    }

}
