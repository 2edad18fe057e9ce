/*
 * Integer error codes reported by the gateway for zone info, server list and role list failures.
 * Each constant has its own value in the 20020 to 20028 range.
 */
package com.teltatra.sdk.allin.plugin.gateway;

public class Constant {

    public static final int SERVER_LIST_NO_DATA = 20023;

    /**
     * 解析服务器列表出错
     */
    public static final int SERVER_LIST_PARSE_ERROR = 20024;

    /**
     * 解析分区信息出错
     */
    public static final int ZONE_INFO_PARSE_ERROR = 20025;

    public static final int SERVER_LIST_DUPLICATE_REQUEST = 20022;

    /**
     * 要拉取服务器列表的分区ID缺失
     */
    public static final int ZONE_ID_INCORRECT = 20021;

    /**
     * 分区信息数据为空
     */
    public static final int ZONE_INFO_NULL = 20020;

    /**
     * 请求角色列表出错
     */
    public static final int REQUEST_ROLE_LIST_ERROR = 20027;

    /**
     * 分区信息缓存为空
     */
    public static final int CACHE_ZONE_INFO_NULL_ERROR = 20028;
}
