/*
 * Lazily created singleton that wraps a DNS resolve result and reports it to BaseWrapperManager as
 * the dns module's resolveDomains callback with status 1.
 */
package com.teltatra.sdk.allin.dns;

import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class DNSCallback {
    public static DNSCallback getInstance(){
        return Holder.INS;
    }

    public void callbackResolveResult(JSONArray jsonArray) {
        JSONObject kwaiData = new JSONObject();
        try {
            // A null array becomes an empty string under "ips". If put throws, only a stack trace
            // is printed, and the callback still fires.
            kwaiData.put("ips", jsonArray == null ? "" : jsonArray);
        } catch (Exception e){
            e.printStackTrace();
        }
        BaseWrapperManager.getInstance().wrapperCallback("dns", "resolveDomains", 1, "", kwaiData);
    }

    private static class Holder{
        private static DNSCallback INS = new DNSCallback();
    }
}
