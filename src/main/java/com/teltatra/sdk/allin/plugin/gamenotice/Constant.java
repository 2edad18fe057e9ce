/*
 * Notice cache name and onFail error codes: 20000 for a bad type, 20001 for parse failure.
 */
package com.teltatra.sdk.allin.plugin.gamenotice;

public class Constant {

    public static final String NOTICE_CACHE_SP_NAME = "allin_game_notice_sp_cache";//游戏公告数据缓存文件名
    public static final int NOTICE_DATA_PARSE_DATA = 20001;//公告数据parse失败
    public static final int NOTICE_TYPE_ERROR = 20000;//公告类型错误
}
