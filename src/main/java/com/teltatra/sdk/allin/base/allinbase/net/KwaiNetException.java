/*
 * Pairs an error code, such as NET_ERROR or an HTTP status, with the cause passed to a
 * subscriber's onFailure.
 */
package com.teltatra.sdk.allin.base.allinbase.net;

import android.text.TextUtils;

public class KwaiNetException {
    public static final int NET_ERROR = -10002;

    private final int mErrorCode;
    private final Exception mException;

    public KwaiNetException(int errorCode, Exception e) {
        mErrorCode = errorCode;
        mException = e;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getMessage() {
        if (TextUtils.isEmpty(getException().getMessage())) {
            return "";
        }
        // Code 404 with message "x" gives "errorCode:404errorMsg:x"; an empty message gives "".
        return "errorCode:" + mErrorCode + "errorMsg:" + getException().getMessage();
    }

    public void printStackTrace() {
        getException().printStackTrace();
    }

    public Exception getException() {
        // Never null, so the methods above need no null check.
        return mException == null ? new Exception() : mException;
    }
}
