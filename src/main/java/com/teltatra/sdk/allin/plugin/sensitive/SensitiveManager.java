/*
 * Sends a batch of words to a sensitive-word check endpoint and reports the outcome as a
 * CheckSensitiveResponse through a once-only listener wrapper. checkSensitiveWordsImpl validates
 * the login id and the inputs, converts the inputs to a JSONArray, arms a 5-second main-looper
 * timeout, and then starts the POST. The reply, a network failure, the timeout and any caught
 * exception all feed the same wrapper, so only the first report reaches the caller. Failures
 * inside the try are turned into a response carrying an error code and message by
 * checkSensitiveWordsError, not thrown.
 */
package com.teltatra.sdk.allin.plugin.sensitive;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.plugin.sensitive.listener.CheckSensitiveListener;
import com.teltatra.sdk.allin.plugin.sensitive.model.CheckSensitiveResponse;
import com.teltatra.sdk.allin.plugin.sensitive.request.ISensitiveRequest;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;

public class SensitiveManager {

    private static final String TAG = "SensitiveManager";

    //检测敏感词超时时间（5秒）
    private static final int CHECK_SENSITIVE_TIME_OUT = 5 * 1000;

    /**
     * Lazy-holder singleton: the JVM creates INS when Holder is first touched by getIns, and class
     * initialization makes that creation thread-safe.
     */
    private static final class Holder {
        private static final SensitiveManager INS = new SensitiveManager();
    }

    /**
     * Private so getIns is the only way to obtain the instance.
     */
    private SensitiveManager() {

    }


    public static SensitiveManager getIns() {
        return Holder.INS;
    }


    /**
     * 校验敏感词接口实现
     * @param info 请求参数（inputs为待校验的敏感词）
     * @param listener 校验结果回调
     * @param host 请求域名
     * @param gameId 用户的gameId（为空表示未登录）
     * @param appId appId
     */
    public void checkSensitiveWordsImpl(Map<String, Object> info, CheckSensitiveListener listener,
                                        String host, String gameId, String appId) {
        //包装一层监听器，对超时监听、网络监听等，确保只回调一次
        CheckSensitiveListenerWrapper listenerWrapper = new CheckSensitiveListenerWrapper(listener);

        // Checked before inputs, so a missing gameId reports ERROR_CODE_NOT_LOGIN even when inputs
        // are missing too; TextUtils.isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(gameId)) {
            String errorMsg = "用户未登陆";
            int errorCode = CheckSensitiveListener.ERROR_CODE_NOT_LOGIN;
            checkSensitiveWordsError(errorCode, errorMsg, listenerWrapper);
            return;
        }
        // info must be non-null, because this lookup sits outside the try and would throw to the
        // caller rather than produce an error response.
        Object inputs = info.get("inputs"); //待校验的敏感词
        if (inputs == null) {
            String errorMsg = "校验敏感词失败，inputs参数为空";
            int errorCode = CheckSensitiveListener.ERROR_CODE_INVALID_PARAMS;
            checkSensitiveWordsError(errorCode, errorMsg, listenerWrapper);
            return;
        }

        try {
            // A list (what the engine's JSON array becomes in the bridge) is taken as it is; any
            // other value is parsed from its toString(), so it must render as JSON array text. For
            // example, ["a","b"] gives length 2. Text that does not parse ends in the catch below
            // as an internal error.
            JSONArray jsonArray = inputs instanceof Collection ? new JSONArray((Collection<?>) inputs)
                    : new JSONArray(inputs.toString());
            // An empty array, such as [] with length 0, is rejected before any timer or request is
            // started.
            if (jsonArray.length() == 0) {
                String errorMsg = "校验的敏感词为空";
                int errorCode = CheckSensitiveListener.ERROR_CODE_INVALID_PARAMS;
                checkSensitiveWordsError(errorCode, errorMsg, listenerWrapper);
                return;
            }

            //设置超时监听
            Handler handler = new Handler(Looper.getMainLooper());
            // Runs 5000 ms later on the main looper whether or not a reply has arrived; if the
            // reply came first, the wrapper discards this error.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String errorMsg = "接口请求超时";
                    int errorCode = CheckSensitiveListener.ERROR_CODE_TIME_OUT;
                    checkSensitiveWordsError(errorCode, errorMsg, listenerWrapper);
                }
            }, CHECK_SENSITIVE_TIME_OUT);

            // appId fills the app_id slot of the request path and the array goes out as the inputs
            // parameter, as declared on ISensitiveRequest.
            KwaiHttp.ins().create(ISensitiveRequest.class)
                    .checkSensitive(host, appId, jsonArray)
                    .subscribe(new KwaiHttp.KwaiHttpSubscriber<CheckSensitiveResponse>() {
                        @Override
                        public void onResponse(CheckSensitiveResponse response) {
                            Flog.d(TAG, "checkSensitiveWordsImpl response:" + response.getOriginJSON());
                            // The server response is forwarded as it is, with whatever result code
                            // it carries; no success check happens here.
                            listenerWrapper.onResult(response);
                        }

                        @Override
                        public void onFailure(KwaiNetException exception) {
                            String errorMsg = "网络错误：" + exception.getMessage();
                            int errorCode = CheckSensitiveListener.ERROR_CODE_NET_ERROR;
                            checkSensitiveWordsError(errorCode, errorMsg, listenerWrapper);
                        }
                    });
        } catch (Exception exception) {
            // Catches array-conversion failures and anything thrown while building or starting the
            // request; if the timer was already armed it still fires, and the wrapper drops
            // whichever report arrives second.
            exception.printStackTrace();
            String errorMsg = "校验敏感词失败，触发异常：" + exception.getMessage();
            int errorCode = CheckSensitiveListener.ERROR_CODE_SDK_INTERNAL_ERROR;
            checkSensitiveWordsError(errorCode, errorMsg, listenerWrapper);
        }
    }


    /**
     * 检查敏感词失败（方便回调给游戏）
     * @param code 错误码
     * @param message 错误信息
     * @param listener 回调监听器
     */
    private void checkSensitiveWordsError(int code, String message, CheckSensitiveListener listener) {
        Flog.d(TAG, "checkSensitiveWordsError:" + "code:" + code + " errorMsg:" + message);

        // With a null listener this only logs; inside checkSensitiveWordsImpl the listener passed
        // in is the wrapper.
        if (listener != null) {
            // Only result and error_msg are set, so getOriginJSON on this response returns "{}"
            // and getSensitiveResults returns an empty list.
            CheckSensitiveResponse response = new CheckSensitiveResponse();
            response.setResult(code);
            response.setError_msg(message);
            listener.onResult(response);
        }
    }
}
