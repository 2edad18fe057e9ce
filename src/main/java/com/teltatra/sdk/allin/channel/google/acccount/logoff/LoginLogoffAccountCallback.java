/*
 * Receives the logoff-check outcome: result 1 lets login proceed, and other results are failures.
 */
package com.teltatra.sdk.allin.channel.google.acccount.logoff;

public interface LoginLogoffAccountCallback {
    void onNext(int result, String msg);
}
