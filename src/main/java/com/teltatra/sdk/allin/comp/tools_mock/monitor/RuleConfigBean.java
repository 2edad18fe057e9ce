package com.teltatra.sdk.allin.comp.tools_mock.monitor;

import java.util.Map;

/**
 * One rule of the assets monitor/*.json files, keyed there by "module_func":
 * {"order": n (-1 or absent: any order), "parameters": {name: String|boolean|int|List|Json}}.
 * times counts the calls seen since the audit (re)started.
 */
public class RuleConfigBean {

    private int order = -1;
    private Map<String, String> parameters;
    private transient int times;

    public int getOrder() {
        return order;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public int getTimes() {
        return times;
    }

    public void increaseTimes() {
        times++;
    }

    public void resetTimes() {
        times = 0;
    }
}
