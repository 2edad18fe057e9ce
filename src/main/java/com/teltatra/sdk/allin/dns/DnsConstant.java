/*
 * Shared DNS constants: a config key, request source ids, result-map keys, result codes and fixed
 * resolver IP strings.
 */
package com.teltatra.sdk.allin.dns;

public class DnsConstant {
    public static final String ALLIN_SDK_NETWORK_HTTPDNS = "allin_sdk_network_httpdns";
    /**
     * Source ids: -1 marks an unknown source.
     */
    public static final int SOURCE_UNKNOWN = -1;
    public static final int SOURCE_GAME = 1;
    public static final int SOURCE_ALLIN = 2;

    /**
     * Keys for one per-host result: the host, its IPv4 and IPv6 results, and the result code.
     */
    public static final String KEY_HOST = "host";
    public static final String KEY_IPV4 = "ipv4";
    public static final String KEY_IPV6 = "ipv6";
    public static final String KEY_CODE = "code";

    //成功
    public static final int DNS_RESULT_CODE_SUCCESS = 1;
    //host不在白名单
    public static final int DNS_RESULT_CODE_NOT_WHITE_HOST = 20300;
    //请求参数不正确（如为空）
    public static final int DNS_RESULT_CODE_INVALID_PARAMS = 20301;
    //返回数据解析失败
    public static final int DNS_RESULT_CODE_SDK_PARSE_FAILED = 20302;
    //Dns sdk未初始化
    public static final int DNS_RESULT_CODE_SDK_NOT_INIT = 20303;

    public static final String IP_MAINLAND_HTTPS_99 = "119.29.29.99";
    public static final String IP_MAINLAND_HTTP_98 = "119.29.29.98";
    public static final String IP_OVERSEA_HTTP_55 = "43.132.55.55";

}
