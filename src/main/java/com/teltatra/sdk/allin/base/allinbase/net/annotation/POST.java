package com.teltatra.sdk.allin.base.allinbase.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标识是请求方法POST的接口方法
 * 注解属性名：host 要请求的主机 path 路径
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface POST {
    /**
     * 请求主机
     */
    String host() default "";

    /**
     * 添加到主机的路径
     */
    String path() default "";

    /**
     * 参数是否转为Json格式
     */
    boolean paramToJson() default false;
}
