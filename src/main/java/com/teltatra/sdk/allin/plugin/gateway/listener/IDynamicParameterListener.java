/*
 * Lets the host supply values on request: getParams takes one of the function-name constants below
 * and returns an Object for it.
 */
package com.teltatra.sdk.allin.plugin.gateway.listener;

/**
 * 动态参数获取接口
 */
public interface IDynamicParameterListener {

    // 获取游戏ID userId
    String FUNC_GAME_ID = "getGameId";
    // 获取游戏令牌 gameToken
    String FUNC_GAME_TOKEN = "getGameToken";
    // 获取游戏领域，用于服务器列表获取复杂情况
    String FUNC_GAME_HOST = "getGameHost";
    // 获取服务器列表单页数量
    String FUN_SERVER_LIST_PAGE_SIZE = "getServerListPageSize";

    Object getParams(String function);
}
