/*
 * Single-method callback that hands over a SensitiveResult.
 */
package com.teltatra.sdk.allin.plugin.sensitive.listener;

import com.teltatra.sdk.allin.plugin.sensitive.model.SensitiveResult;

public interface SensitiveListener {
    void OnResult(SensitiveResult result);
}
