/*
 * Hears each bind or unbind outcome from the account manager view; isBind is true for binds, false
 * for unbinds.
 */
package com.teltatra.sdk.allin.channel.google.acccount.bind.interfaces;

import com.teltatra.sdk.allin.channel.google.acccount.enums.LoginType;

public interface OnAccountManagerListener {
    /**
     * bind or unbind account result.
     */
    void onResult(LoginType loginType, boolean isBind, int code, String message);
}
