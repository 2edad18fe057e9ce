package com.teltatra.sdk.allin.plugin.customerservice;

import android.app.Application;

import org.json.JSONObject;

/**
 * Implementations are created by class name through newInstance, so they need a public no-arg
 * constructor.
 */
public interface ICustomerService {
    @Deprecated
    void init(
            final Application context,
            final String rootDir,
            IServiceListener serviceListener);

    void init(final Application context,
              CustomerInitConfig config,
              IServiceListener serviceListener);

    boolean isSupportCustomServicePage();

    void updateUserInfo(String gameId, String ServerId, String RoleName);

    void resetUserInfo();

    /**
     * 显示客服页面
     *
     * @param params 显示的参数
     * @return true 表示已处理 false 表示未处理
     */
    boolean showCustomServicePage(JSONObject params);

    /**
     * 显示客服反馈页面
     *
     * @param params 显示的参数
     * @return true 表示已处理 false 表示未处理
     * */
    boolean showCustomerFeedbackPage(JSONObject params);

    /**
     * The meaning of action, args and the return value is left to each implementation.
     */
    Object event(String action, Object... args);
}
