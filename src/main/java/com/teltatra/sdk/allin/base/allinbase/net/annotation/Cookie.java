package com.teltatra.sdk.allin.base.allinbase.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解参数 表示cookie
 * 注解属性名：value，代表 cookie中的键值（key）
 * 被注解的参数：cookie 的值
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Cookie {
    /**
     * cookie中的键值（key）
     */
    String value();

    /**
     * 是否编码
     */
    boolean encoded() default false;
}
