/*
 * Holds the pay host, overwritten from GooglePayConfig during GooglePaySDK init.
 */
package com.teltatra.sdk.allin.channel.google.pay;

public class ConstantHOST {
    public static String HOST_PAY = "";

}
