/*
 * Holds the block-list reply: a result code, an error message and a list of strings.
 */
package com.teltatra.sdk.allin.bi.thinkingdata.response;

import java.util.ArrayList;

public class BlackListResponse {
    public int result;
    public String error_msg;
    public ArrayList<String> data;

}
