package com.teltatra.sdk.allin.internaltools.web;

import java.util.List;

/**
 * Answer of /device-management/authorized-devices: the devices the account is logged in on. Field
 * names are the JSON keys; the bridge hands the whole answer on to the page.
 */
public class AuthDeviceResponse {
    public int result;
    public String error_msg;
    public List<AuthDeviceBean> devices;
}
