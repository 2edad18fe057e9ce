package com.teltatra.sdk.allin.common_comp;

/**
 * 通用组件常量管理类
 * 用于管理通用组件支持的所有常量，集中管理，方便使用和维护
 */

public class CommonCompApiCode {

    //公告错误码
    public static final int NOTICE_TYPE_ERROR = 20000;//公告类型参数非法
    public static final int NOTICE_DATA_PARSE_ERROR = 20001;//公告内容解析失败
    public static final int NOTICE_ILLEGAL_PARAMETER = 20003;

    //服务器列表错误码
    public static final int SERVER_ID_ERROR = 20002;//服务器ID错误

    //获取游戏 zone 信息错误码
    public static final int ZONE_INFO_NULL = 20020;//Zone 信息为null
    public static final int ZONE_ID_INCORRECT = 20021;//zoneId 0 or null错误的id获取了列表;

    //获取服务器列表错误码
    public static final int SERVER_LIST_DUPLICATE_REQUEST = 20022;//重复请求
    public static final int SERVER_LIST_NO_DATA = 20023;//服务器列表为空
    public static final int SERVER_LIST_PARSE_ERROR = 20024;//解析服务器列表失败
    public static final int ZONE_INFO_PARSE_ERROR = 20025;//解析 zone 信息失败
    public static final int ZONE_ID_NULL = 20026;//zoneId 为null

    //获取用户所在地区错误码
    public static final int LOCATION_DATA_NULL = 20040;//获取位置信息为null


    //获取app内存错误码
    public static final int CODE_GET_APP_MEMORY_FAILURE = 20041; //获取app内存失败

    /**
     * Success is 1, outside the 20000-series error codes.
     */
    public static final int CODE_SUCCESS = 1;//成功

}
