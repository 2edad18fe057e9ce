package com.teltatra.sdk.allin.channel.google.login.logoff;

/**
 * LogoffAccountManager always delivers this result through ThreadUtil.executeUI.
 */
public interface LoginLogoffAccountCallback {

    /**
     * result of the logoff check during login
     * actionCode possible value:
     * 1  continue login
     * others  login fail, see errorMessage
     *
     * @param actionCode   result code
     * @param errorMessage action failure message
     */
    void onNext(int actionCode, String errorMessage);
}
