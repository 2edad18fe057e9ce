/*
 * Builds a KwaiHttpRequest from a service method and the arguments of one call. The generic return
 * type gives the response type, the GET or POST annotation gives the method and URL, and each
 * parameter's annotations route its argument into the host, query or form parameters, path values,
 * cookies or headers.
 */
package com.teltatra.sdk.allin.base.allinbase.net;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.net.annotation.Cookie;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.GET;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Header;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;

public class KwaiHttpRequestFactory {

    public static KwaiHttpRequest create(Method method, Object[] args) {
        KwaiHttpRequest kwaiHttpRequest = new KwaiHttpRequest();
        parseMethodAnnotation(method, args, kwaiHttpRequest);
        return kwaiHttpRequest;
    }

    /**
     * 解析方法及参数上的注解
     */
    private static void parseMethodAnnotation(Method method, Object[] args,
            KwaiHttpRequest kwaiHttpRequest) {

        //获取泛型返回类型
        Type genericReturnType = method.getGenericReturnType();
        // A method returning KwaiHttpDescriber<User> records User; a non-generic return type
        // leaves the response type null.
        if (genericReturnType instanceof ParameterizedType) {
            Type[] actualTypeArguments =
                    ((ParameterizedType) genericReturnType).getActualTypeArguments();
            if (actualTypeArguments.length > 0) {
                kwaiHttpRequest.setRespType(actualTypeArguments[0]);
            }
        }


        Annotation[] annotations = method.getAnnotations();

        if (annotations != null && annotations.length != 0) {
            // Only the first GET or POST is used; this runs before the parameter loop because
            // setHostUrl prepends to the URL set here.
            for (Annotation annotation : annotations) {
                if (annotation instanceof POST) {
                    POST post = (POST) annotation;
                    // host() and path() are joined as given, with no separator added.
                    kwaiHttpRequest.setPostUrl(post.host() + post.path());
                    kwaiHttpRequest.setFormatParams2Json(post.paramToJson());
                    break;
                } else if (annotation instanceof GET) {
                    GET get = (GET) annotation;
                    kwaiHttpRequest.setGetUrl(get.host() + get.path());
                    break;
                }
            }
        }


        Annotation[][] annotationsArray = method.getParameterAnnotations();

        //解析参数上的注解
        int index = 0;
        // index pairs each parameter's annotations with its argument and advances once per
        // parameter, annotated or not.
        for (Annotation[] parameterAnnotation : annotationsArray) {

            for (Annotation annotation : parameterAnnotation) {
                // HostParam is checked on its own, so the same parameter may also carry Param,
                // Cookie or Header.
                if (annotation instanceof HostParam) {
                    kwaiHttpRequest.setHostUrl(args[index].toString());
                }
                if (annotation instanceof Param) {
                    Param fieldAnnotation = (Param) annotation;
                    String name = fieldAnnotation.value();
                    boolean isEncode = fieldAnnotation.encoded();
                    boolean inPath = fieldAnnotation.inPath();
                    if (TextUtils.isEmpty(name)) {
                        // With no name the argument's class name becomes the key, e.g.
                        // "java.lang.String".
                        name = args[index].getClass().getName();
                    }
                    // Encoding turns the argument into a String through toString(), so an encoded
                    // Map is added as one value rather than expanded; URLEncoder.encode without a
                    // charset uses the platform default.
                    Object para =
                            isEncode ? URLEncoder.encode(args[index].toString()) : args[index];
                    // A Map argument adds one parameter per entry under the entry's key, or one
                    // path value per entry in map order; the annotation's name is not used.
                    if (para instanceof Map) {
                        for (Map.Entry entry : ((Map<Object, Object>) para).entrySet()) {
                            if (inPath) {
                                kwaiHttpRequest.setParamInPath(entry.getValue().toString());
                            } else {
                                kwaiHttpRequest.setParam((String) entry.getKey(),
                                        entry.getValue().toString());
                            }

                        }
                    } else {
                        if (!inPath) {
                            // Stored as the object itself; it becomes text later in url() or the
                            // body builder.
                            kwaiHttpRequest.setParam(name, para);
                        } else {
                            kwaiHttpRequest.setParamInPath(para.toString());
                        }
                    }


                } else if (annotation instanceof Cookie) {
                    Cookie fieldAnnotation = (Cookie) annotation;
                    String name = fieldAnnotation.value();
                    boolean isEncode = fieldAnnotation.encoded();
                    if (TextUtils.isEmpty(name)) {
                        name = args[index].getClass().getName();
                    }
                    kwaiHttpRequest.setCookie(name,
                            isEncode ? URLEncoder.encode(args[index].toString())
                                    : args[index].toString());
                } else if (annotation instanceof Header) {
                    Header fieldAnnotation = (Header) annotation;
                    // The header name comes only from the annotation, and an empty name makes
                    // setHeader drop it.
                    kwaiHttpRequest.setHeader(fieldAnnotation.value(), args[index].toString());
                }

            }
            index++;
        }

    }

}
