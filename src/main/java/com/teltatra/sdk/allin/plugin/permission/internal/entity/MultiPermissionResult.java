/*
 * Plain holder for the outcome of a multi-permission request: a code and message plus three lists
 * of permission names (granted, denied and permanently denied), all set by the constructor and
 * exposed as public fields.
 */
package com.teltatra.sdk.allin.plugin.permission.internal.entity;

import java.util.List;

public class MultiPermissionResult {
    public int code;
    public String msg;
    public List<String> grantedList;
    public List<String> deniedList;
    public List<String> permanentDeniedList;

    public MultiPermissionResult(int code, String msg, List<String> grantedList, List<String> deniedList, List<String> permanentDeniedList) {
        this.code = code;
        this.msg = msg;
        this.grantedList = grantedList;
        this.deniedList = deniedList;
        this.permanentDeniedList = permanentDeniedList;
    }
}
