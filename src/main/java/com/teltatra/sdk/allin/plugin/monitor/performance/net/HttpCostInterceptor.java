/*
 * Times each HTTP call that passes through an OkHttp chain and records it. The record holds the
 * encoded path, a call id, the start timestamp, the response code, the elapsed milliseconds, the
 * remote IP and a result value taken from the JSON body. intercept gathers these into
 * ContentValues, passes them to report, which builds a parameter map for PerformanceReport, and
 * also to MonitorHelper.insert. A failure from proceed is recorded first and then rethrown
 * unchanged, and a response is returned only when the call succeeded. Paths whose encoded form
 * ends in "monitor" are not recorded.
 */
package com.teltatra.sdk.allin.plugin.monitor.performance.net;

import android.content.ContentValues;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;
import com.teltatra.sdk.allin.plugin.monitor.performance.PerformanceManager;
import com.teltatra.sdk.allin.plugin.monitor.performance.PerformanceReport;

import java.io.EOFException;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCostInterceptor implements Interceptor {
    private final static String TAG = "monitor";
    private final static boolean logHeaders = false;
    /**
     * Seeded with the current time in milliseconds and incremented once per call, so ids are
     * distinct within a process.
     */
    private final static AtomicLong mCallId = new AtomicLong(System.currentTimeMillis());
    private final static Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        String path = chain.request().url().encodedPath();
        Response response = null;
        ContentValues contentValues = new ContentValues();
        // Stays 0 when proceed throws, because the duration is measured only on success.
        long cost = 0;
        long callId = mCallId.getAndIncrement();
        long timestamp = System.currentTimeMillis();
        // stays -1 unless the call completes with a response code
        int errorCode = -1;
        // rethrown once the call has been recorded
        Throwable failure = null;
        try {
            // nanoTime is used for the duration because it is monotonic; the wall-clock timestamp
            // above is only the reported start time.
            final long startNs = System.nanoTime();
            response = chain.proceed(request);
            cost = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

            errorCode = response.code();
        } catch (Exception e) {
            try {
                Flog.d(TAG, "HTTP FAILED: " + e);
                // IOExceptions are rethrown after recording. Any other exception is also reported on
                // its own, the call is cancelled, and it is rethrown after recording.
                if (e instanceof IOException) {
                    failure = e;
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("url", path);
                    params.put("error_msg", e.getMessage());
                    PerformanceReport.report("allin_sdk_network_info", params);

                    Call call = chain != null ? chain.call() : null;
                    if (call != null && (!call.isCanceled())) {
                        call.cancel();
                    }
                    failure = e;
                }
            } catch (Throwable t) {
                failure = t;
            }
        } catch (Throwable t) {
            failure = t;
        }

        try {
            // The path is percent-encoded, so "/api/v1/monitor" becomes "%2Fapi%2Fv1%2Fmonitor";
            // that still ends in "monitor", so such calls are skipped.
            String cmd = URLEncoder.encode(path, "UTF-8");
            if (!cmd.endsWith("monitor")) {
                contentValues.put("call_id", callId);
                contentValues.put("clientTimestamp", timestamp);
                contentValues.put("cmd", cmd);
                contentValues.put("errorCode", errorCode);
                contentValues.put("cost", cost);
                // chain.connection() is null for application interceptors, and the socket or its
                // address may be missing, so each link is checked and an empty string is recorded
                // instead.
                if (chain != null && chain.connection() != null && chain.connection().socket() != null && chain.connection().socket().getInetAddress() != null) {
                    contentValues.put("remoteip", chain.connection().socket().getInetAddress().getHostAddress());
                } else {
                    contentValues.put("remoteip", "");
                }

                // getResult buffers the whole response body but reads only from copies, so the
                // response returned to the caller stays readable. Any exception in this block is
                // dropped, so recording never changes the outcome of the call.
                report(contentValues, getResult(response));
                MonitorHelper.insert(contentValues);
            }
        } catch (Exception ignored) {
        }

        if (failure != null) {
            // The RuntimeException type argument lets a checked Throwable pass through without
            // being declared or wrapped.
            HttpCostInterceptor.<RuntimeException>sneakyThrow(failure);
        }
        return response;
    }

    // rethrows the original throwable unchanged, checked or not
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Copies every entry as a string and adds aliases: url is the decoded cmd ("%2Fapi%2Fuser"
     * becomes "/api/user"), code mirrors errorCode, and client_timestamp mirrors clientTimestamp.
     * When old-style reporting is on, the same map is also reported using the encoded path as the
     * event name.
     */
    private void report(ContentValues contentValues, String result) {
        try {
            String cmd = contentValues.getAsString("cmd");
            if (TextUtils.isEmpty(cmd)) {
                return;
            }
            Map<String, Object> params = new HashMap<>();
            Set<String> keySet = contentValues.keySet();
            for (String key : keySet) {
                String value = contentValues.getAsString(key);
                params.put(key, value);
            }
            if (params.containsKey("cmd")) {
                params.put("url", URLDecoder.decode((String) params.get("cmd"), "UTF-8"));
            }
            if (params.containsKey("errorCode")) {
                params.put("code", params.get("errorCode"));
            }
            if (params.containsKey("clientTimestamp")) {
                params.put("client_timestamp", params.get("clientTimestamp"));
            }
            params.put("result", result);
            PerformanceReport.report("allin_sdk_network_info", params);
            if (PerformanceManager.get().isSdkOldHttpReport()) {
                PerformanceReport.report(cmd, params);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Flog.e(TAG, e.getMessage());
        }

    }

    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }


    /**
     * Returns the body's JSON "result", else its "code", else "-1". "-1" is also returned for a
     * null response, an empty body and non-JSON text. For {"code":200,"result":0} it returns "0",
     * because "result" is checked first.
     */
    private String getResult(Response response) {
        if (response == null) {
            return "-1";
        }
        String responseString = getResponse(response);
        if (TextUtils.isEmpty(responseString)) {
            return "-1";
        }
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.has("result")) {
                return jsonObject.optString("result");
            } else if (jsonObject.has("code")) {
                return jsonObject.optString("code");
            } else {
                return "-1";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "-1";
    }

    /**
     * Returns the body as text, or null when there is no body or reading fails.
     */
    private String getResponse(Response response) {
        String result = null;
        try {
            ResponseBody responseBody = response.body();
            if (responseBody == null) return result;
            BufferedSource source = responseBody.source();
            // Loads the full body into the source's buffer without consuming it.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();
            Buffer resultBuffer = buffer;
            if ("gzip".equalsIgnoreCase(response.headers().get("Content-Encoding"))) {
                GzipSource gzippedResponseBody = null;
                try {
                    // Decompresses from a clone so the buffered gzip bytes stay intact for whoever
                    // reads the body next.
                    gzippedResponseBody = new GzipSource(buffer.clone());
                    Buffer resultBufer = new Buffer();
                    resultBufer.writeAll(gzippedResponseBody);
                    resultBuffer = resultBufer;
                } finally {
                    if (gzippedResponseBody != null) {
                        gzippedResponseBody.close();
                    }
                }
            }

            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    // Falls back to UTF-8 when the content type names no charset; an unsupported
                    // charset also leaves UTF-8 in place.
                    charset = contentType.charset(UTF8);
                } catch (UnsupportedCharsetException e) {
                    e.printStackTrace();
                }
            }

            // Reading from a clone leaves the original buffer unconsumed.
            result = resultBuffer.clone().readString(charset);
        } catch (IOException e) {
            e.printStackTrace();
            Flog.e(TAG, e.getMessage());
        }

        return result;
    }
}
