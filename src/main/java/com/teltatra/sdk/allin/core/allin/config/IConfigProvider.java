package com.teltatra.sdk.allin.core.allin.config;

import java.util.Map;

/**
 * In the combined map, keys from later-registered providers overwrite earlier ones. A null return
 * is skipped.
 */
public interface IConfigProvider {

    /**
     * 提供数据到 SDK。
     *
     * @return 提供的配置数据
     */
    Map<String, Object> provideData();
}
