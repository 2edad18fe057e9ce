package com.teltatra.sdk.allin.internaltools.web;

/**
 * Answer of /device-management/cancel-authorized. Field names are the JSON keys; the bridge hands
 * the whole answer on to the page.
 */
public class CancelAuthResponse {
    public int result;
    public String error_msg;
}
