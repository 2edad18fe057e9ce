/*
 * Receives a click on the app-market prompt as close 0, confirm 1 or cancel -1, together with
 * extra parameters.
 */
package com.teltatra.sdk.allin.plugin.quickjump.internal;

import java.util.Map;

public interface OnClickAppMarketListener {
    int ACTION_CLICK_CLOSE = 0;
    int ACTION_CLICK_CONFIRM = 1;
    int ACTION_CLICK_CANCEL = -1;

    void onClick(int action, Map<String, Object> param);
}
