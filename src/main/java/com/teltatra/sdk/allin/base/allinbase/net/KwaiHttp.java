/*
 * Turns calls on annotated service interfaces into HTTP requests sent through OkHttp. create()
 * returns a dynamic proxy, and each call on it has KwaiHttpRequestFactory read the method's
 * annotations and arguments into a KwaiHttpRequest, wrapped in a new KwaiHttpDescriber. The caller
 * then uses requestSync(), which blocks and returns the parsed body or null, or subscribe(), which
 * enqueues the call and delivers the parsed result or a KwaiNetException on the main thread. The
 * shared KwaiHttpConfig, set by init() or defaulted on first use, supplies the default headers and
 * cookies for every request.
 */
package com.teltatra.sdk.allin.base.allinbase.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.log.LogUtil;
import com.google.gson.GsonBuilder;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络框架，使用动态代理，注解实现。
 */

public class KwaiHttp {
    public final static String TAG = "KwaiHttp";
    private KwaiHttpConfig kwaiHttpConfig;

    private KwaiHttp() {
    }

    /**
     * The holder class is loaded only on the first call, so the instance is created lazily, and
     * JVM class initialization makes that happen once even across threads.
     */
    public static KwaiHttp ins() {
        return KwaiHttpHolder.INSTANCE;
    }

    public void init(KwaiHttpConfig kwaiHttpConfig) {
        this.kwaiHttpConfig = kwaiHttpConfig;
    }

    /**
     * Without init() this builds a config from the Builder defaults (10 second timeouts, empty
     * default headers and cookies) and keeps it, so later reads return the same object.
     */
    public KwaiHttpConfig getKwaiHttpConfig() {
        if (kwaiHttpConfig == null) {
            kwaiHttpConfig = new KwaiHttpConfig.Builder().build();
        }
        return kwaiHttpConfig;
    }

    /**
     * 通过反射拿到注解接口定义的类成员属性信息. 再通过动态代理拿到KwaiHttpDescriber内容
     *
     * @param service annotated interface to generate the proxy implementation for
     * @param <T>     any bean
     * @return keep kwaiHttpRequest
     */

    public <T> T create(final Class<T> service) {

        // Every call on the proxy, whatever the method, builds a fresh request and returns a new
        // KwaiHttpDescriber, so service methods must declare KwaiHttpDescriber as their return
        // type; nothing is sent until subscribe() or requestSync() is called on it.
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service},

                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args)
                            throws Throwable {
                        KwaiHttpRequest kwaiHttpRequest = KwaiHttpRequestFactory
                                .create(method, args);
                        return new KwaiHttpDescriber(kwaiHttpRequest);
                    }
                });


    }

    private static class KwaiHttpHolder {
        private static KwaiHttp INSTANCE = new KwaiHttp();
    }


    /**
     * Holds one prepared request; a second subscribe() replaces the stored subscriber and sends
     * the request again.
     */
    public static class KwaiHttpDescriber<T> {

        private Handler mainThreadHandler;

        private KwaiHttpRequest kwaiHttpRequest;
        private KwaiHttpSubscriber<T> subscriber;
        private OkHttpClient okHttpClient;


        public KwaiHttpDescriber(KwaiHttpRequest kwaiHttpRequest) {
            this.kwaiHttpRequest = kwaiHttpRequest;
            // All subscriber callbacks are posted through this handler, so they run on the main
            // thread.
            this.mainThreadHandler = new Handler(Looper.getMainLooper());
        }

        /**
         * The subscriber is stored before request(true) runs because the OkHttp callbacks and
         * postNetError() read this field.
         */
        public void subscribe(KwaiHttpSubscriber<T> subscriber) {
            this.subscriber = subscriber;
            request(true);
        }

        /**
         * Blocks the calling thread and returns null, instead of throwing, for an IOException, a
         * non-2xx status, an unparsable body or an invalid JSON body.
         */
        public T requestSync() {
            return request(false);
        }

        public KwaiHttpDescriber setOKHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        /**
         * Adds headers, then the body for the method, then the URL; returns null only when the
         * JSON body cannot be built.
         */
        private Request convertKwaiRequest2OkHttpRequest(KwaiHttpRequest kwaiHttpRequest) {
            Request.Builder request = new Request.Builder();

            //先添加默认头部，再添加请求自带的头部
            for (Map.Entry<String, String> defaultHeaderItem : kwaiHttpRequest
                    .getDefaultHeaders()
                    .entrySet()) {
                String key = defaultHeaderItem.getKey();
                // A null or empty value is sent as an empty string, so addHeader never receives
                // null.
                String value =
                        TextUtils.isEmpty(defaultHeaderItem.getValue()) ? "" : defaultHeaderItem
                                .getValue();
                request.addHeader(key, value);
            }
            // addHeader appends rather than replaces, so a name present in both the defaults and
            // the request's own headers is sent with both values.
            for (Map.Entry<String, String> headerItem : kwaiHttpRequest.getHeaders().entrySet()) {
                String key = headerItem.getKey();
                String value =
                        TextUtils.isEmpty(headerItem.getValue()) ? "" : headerItem.getValue();
                request.addHeader(key, value);
            }

            if (kwaiHttpRequest.method() == KwaiHttpRequest.METHOD_GET) {
                request.get();
            } else if (kwaiHttpRequest.method() == KwaiHttpRequest.METHOD_POST) {


                if (kwaiHttpRequest.isFormatParams2Json()) {
                    //转化为json字符串提交
                    MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                    JSONObject paramsJson = new JSONObject();
                    try {
                        for (Map.Entry<String, Object> item : kwaiHttpRequest.params()
                                .entrySet()) {
                            Object objectParams = item.getValue();
                            // A Map value is flattened into the top-level object: a parameter
                            // "extra" holding {a=1} contributes "a":1, and the name "extra" is not
                            // sent.
                            if (objectParams instanceof Map) {
                                for (Object key : ((Map) objectParams).keySet()) {
                                    paramsJson
                                            .put(key.toString(), ((Map) objectParams).get(key));
                                }
                            } else if (objectParams instanceof JSONObject) {
                                // A JSONObject value replaces everything built so far and ends the
                                // loop, so it is sent alone.
                                paramsJson = (JSONObject) objectParams;
                                break;
                            } else {
                                // JSONObject.put throws JSONException for a non-finite number,
                                // which reaches the catch below.
                                paramsJson.put(item.getKey(), objectParams);
                            }
                        }

                        RequestBody body = RequestBody.create(mediaType, paramsJson.toString());
                        request.post(body);
                    } catch (JSONException e) {

                        Flog.e(TAG,
                                "coverRequestError:" + LogUtil.getStackTraceString(e));
                        return null;
                    }


                } else {
                    RequestBody body = null;
                    FormBody.Builder bodyBuilder = new FormBody.Builder();
                    for (Map.Entry map : kwaiHttpRequest.params().entrySet()) {
                        // Values are sent via toString(); a null value is left out, as in a GET
                        // query.
                        if (map.getValue() == null) {
                            continue;
                        }
                        bodyBuilder.add((String) map.getKey(), map.getValue().toString());
                    }
                    body = bodyBuilder.build();
                    request.post(body);
                }
            }
            request.url(kwaiHttpRequest.url());
            return request.build();
        }

        /**
         * @param isAsync true 异步请求. false 同步请求
         * @return 同步请求返回解析后的结果，异步请求返回null
         */
        private T request(boolean isAsync) {

            // An explicit client wins; otherwise a request without cookies uses the manager's
            // default client and one with cookies gets a client from createOKHttpClient.
            OkHttpClient okHttpClient = this.okHttpClient;
            if (okHttpClient == null) {
                if (kwaiHttpRequest.getCookies().isEmpty()) {
                    okHttpClient = KwaiOKHttpManager.ins().getDefaultOKHttpClient();
                } else {
                    okHttpClient =
                            KwaiOKHttpManager.ins()
                                    .createOKHttpClient(kwaiHttpRequest.getCookies());
                }

            }
            Request request = convertKwaiRequest2OkHttpRequest(kwaiHttpRequest);
            if (request == null) {
                // The JSON body could not be built, so nothing is sent and the call fails.
                if (isAsync && subscriber != null) {
                    postNetError(new Exception("request params are not valid json"));
                }
                return null;
            }
            Call call = okHttpClient.newCall(request);
            if (!isAsync) {
                try {
                    // The body is read inside convertResponse2Bean, and close() in finally
                    // releases the response even when conversion fails.
                    Response response = call.execute();
                    try {
                        return convertResponse2Bean(response, kwaiHttpRequest.getResType());
                    } finally {
                        response.close();
                    }


                } catch (IOException e) {
                    Flog.e(TAG,
                            "callExecuteError:" + LogUtil.getStackTraceString(e));
                }
            } else {
                // OkHttp runs these callbacks on a worker thread, so reading and parsing happen
                // there and only the subscriber calls move to the main thread.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {

                        if (subscriber != null) {
                            postNetError(e);
                        }
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        // A 2xx response with a null body produces no subscriber call.
                        if (response != null && response.isSuccessful()) {
                            ResponseBody body = response.body();
                            if (body != null) {
                                String responseStr = body.string();
                                if (subscriber != null) {
                                    Class clazz;
                                    try {
                                        // The result type comes from the subscriber's class, not
                                        // from the factory's response type: its first directly
                                        // implemented interface must be KwaiHttpSubscriber with a
                                        // concrete class argument, e.g. new
                                        // KwaiHttpSubscriber<User>() {...} gives User. A lambda,
                                        // an indirect implementation or an argument like
                                        // List<User> makes the cast or index fail, which goes to
                                        // onFailure through the catch below.
                                        ParameterizedType parameterizedType =
                                                (ParameterizedType) subscriber.getClass()
                                                        .getGenericInterfaces()[0];
                                        clazz = (Class) parameterizedType
                                                .getActualTypeArguments()[0];
                                        final Object result =
                                                getResultType(responseStr, clazz);
                                        try {
                                            // getMethod finds only public methods; when
                                            // setJson(String) exists it also receives the raw
                                            // text, and when it is missing the result is still
                                            // delivered after a log line.
                                            Method setJson = result
                                                    .getClass()
                                                    .getMethod("setJson", String.class);
                                            setJson.invoke(result, responseStr);
                                        } catch (Exception e) {
                                            Flog.e(TAG,
                                                    clazz.getName() +
                                                            " no such method: " +
                                                            "setJson");
                                        }
                                        // An exception thrown by onResponse is caught on the main
                                        // thread and passed to the same subscriber's onFailure as
                                        // NET_ERROR.
                                        mainThreadHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    subscriber
                                                            .onResponse((T) result);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    subscriber
                                                            .onFailure(new KwaiNetException
                                                                    (KwaiNetException.NET_ERROR,
                                                                            e));
                                                }


                                            }
                                        });
                                    } catch (Exception e) {
                                        // This onFailure is posted to the main thread.
                                        Flog.e(TAG,
                                                "onResponseError:" + LogUtil.getStackTraceString(
                                                        e));
                                        postNetError(e);
                                    }

                                }
                            }
                        } else {
                            // The unread body is closed here, and the HTTP status becomes the
                            // error code: a 404 gives errorCode 404 and message "network
                            // fail:404".
                            if (response != null) {
                                response.close();
                            }
                            mainThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (response != null) {
                                        subscriber
                                                .onFailure(new KwaiNetException
                                                        (response.code(), new
                                                                Exception("network fail:" +
                                                                response.code())));

                                    } else {
                                        subscriber
                                                .onFailure(new KwaiNetException
                                                        (KwaiNetException.NET_ERROR, new
                                                                Exception("response is null")));

                                    }

                                }
                            });
                        }
                    }
                });

            }
            return null;
        }

        /**
         * Wraps the failure as NET_ERROR; every caller checks subscriber for null first, since the
         * Runnable calls it unchecked.
         */
        private void postNetError(final Exception e) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    subscriber.onFailure(new KwaiNetException(KwaiNetException.NET_ERROR, e));
                }
            });
        }


        /**
         * Chosen by class name: String returns the text as is, JSONObject and JSONArray parse it
         * and throw JSONException on bad input, and any other class is filled by a new Gson, e.g.
         * {"id":1} into a class with an int id.
         */
        private T getResultType(String str, Class<T> clazz) throws JSONException {
            T finalData = null;
            if (String.class.getName().equals(clazz.getName())) {
                finalData = (T) str;
            } else if (JSONObject.class.getName().equals(clazz.getName())) {
                finalData = (T) new JSONObject(str);
            } else if (JSONArray.class.getName().equals(clazz.getName())) {
                finalData = (T) new JSONArray(str);
            } else {
                finalData = new GsonBuilder().create().fromJson(str, clazz);
            }
            return finalData;
        }

        /**
         * Sync path only; resType is cast to Class inside the try, so a parameterized type such as
         * List<User>, or a null type, is logged and gives null.
         */
        private T convertResponse2Bean(Response response, Type resType) {
            if (response != null && response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    try {
                        String responseStr = body.string();
                        return getResultType(responseStr, (Class<T>) resType);
                    } catch (Exception e) {
                        Flog.e(TAG,
                                "convertResponse2BeanError:" +
                                        LogUtil.getStackTraceString(e));

                    }
                }

            }
            return null;
        }


    }


    /**
     * Callbacks arrive on the main thread.
     */
    public interface KwaiHttpSubscriber<T> {
        void onResponse(T genericReturnType);

        /**
         * For a non-2xx status getErrorCode() returns the HTTP status instead of NET_ERROR.
         */
        void onFailure(KwaiNetException netException);
    }

}
