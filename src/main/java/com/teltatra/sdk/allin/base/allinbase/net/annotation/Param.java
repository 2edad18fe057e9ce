package com.teltatra.sdk.allin.base.allinbase.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注释http请求方法的参数
 * 注解属性名：value param 的key，inPath 参数是否要添加到path路径上，encoded是否编码
 * 被注解的参数：param 的值
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Param {
    /**
     * 参数的key
     */
    String value();

    /**
     * 是否添加到path路径上
     */
    boolean inPath() default false;

    /**
     * encoded是否编码
     */
    boolean encoded() default false;

}
