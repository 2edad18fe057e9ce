/*
 * Integer result codes shared by wrapper calls: success is 1 and every other code is negative.
 */
package com.teltatra.sdk.allin.core.api;

public class WrapperApiCode {
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_CALL_NO_WRAPPER = -1001;

    public static final int CODE_INVOKE_NO_SUCH_FUNC = -1002;

    public static final int CODE_INVOKE_NO_OBJECT = -1003;

    public static final int CODE_INIT_PRIVACY_REFUSED = -1003;

}
