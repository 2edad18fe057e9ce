/*
 * Integer result codes: 1 is success; 10001 and 10002 are login errors.
 */
package com.teltatra.sdk.allin.platform.api;

public class PlatformApiCode {
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_LOGIN_HTTP_ERROR = 10001;
    public static final int CODE_LOGIN_DATA_FORMAT_ERROR = 10002;
}
