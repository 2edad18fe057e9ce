/*
 * Process-wide holder for a single email login result listener, created lazily through a nested
 * holder class. Setting a listener replaces the previous one. The web view bridge reads it when a
 * page reports success, and gets null if nothing was set.
 */
package com.teltatra.sdk.allin.channel.google.email.utils;

import com.teltatra.sdk.allin.channel.google.email.interfaces.IEmailLoginResultListener;

public class EmailLoginListenerManager {

    private IEmailLoginResultListener mEmailLoginResultListener;

    public static EmailLoginListenerManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final EmailLoginListenerManager instance = new EmailLoginListenerManager();
    }

    private EmailLoginListenerManager() {

    }

    public IEmailLoginResultListener getEmailLoginResultListener() {
        return mEmailLoginResultListener;
    }

    public void setEmailLoginResultListener(IEmailLoginResultListener emailLoginResultListener) {
        mEmailLoginResultListener = emailLoginResultListener;
    }
}
