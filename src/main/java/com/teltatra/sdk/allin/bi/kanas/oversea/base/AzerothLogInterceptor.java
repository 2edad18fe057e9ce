/*
 * An OkHttp interceptor that writes a request line before each call and a timed result line after
 * it, and hands the text to a Logger the caller supplies. The level can be changed from another
 * thread while calls run.
 */
package com.teltatra.sdk.allin.bi.kanas.oversea.base;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs the middleware's API calls: at BASIC one line per request and one per response (code,
 * url, time taken); a failed call goes to logError. NONE logs nothing.
 */
public class AzerothLogInterceptor implements Interceptor {

    public enum Level {
        NONE,
        BASIC
    }

    public interface Logger {
        void log(String message);

        void logError(String message);
    }

    private final Logger logger;
    /**
     * Volatile, so a setLevel from any thread is seen by the next intercept. It starts at NONE, so
     * nothing is logged until a level is set.
     */
    private volatile Level level = Level.NONE;

    public AzerothLogInterceptor(Logger logger) {
        this.logger = logger;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // At NONE the request goes straight through, without timing or any logger call.
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        logger.log("--> " + request.method() + " " + request.url());
        // nanoTime is a monotonic clock, so a wall-clock change during the call cannot skew the
        // measured time.
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            logger.logError("<-- HTTP FAILED " + request.url() + ": " + e);
            // The exception is rethrown after logging, so the caller still sees the failure. No
            // result line is written for it.
            throw e;
        }
        // Example: a call 250,400,000 ns long logs 250ms. toMillis truncates, so a call of 999,999
        // ns logs 0ms.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        logger.log("<-- " + response.code() + " " + request.url() + " (" + tookMs + "ms)");
        return response;
    }
}
