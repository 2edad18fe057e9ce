/*
 * Measures frame rate and last frame duration with a Choreographer callback that re-posts itself
 * on every frame. Frames are counted in windows just over 160 ms, and each closed window sets the
 * FPS value. All state is static and shared: startFPS resets the window counters before posting,
 * quiteFPS removes the callback, and the getters return the latest values at any time.
 */
package com.teltatra.sdk.allin.plugin.monitor.performance.fpsinfo;

import android.os.Build;
import android.view.Choreographer;

/**
 * FPS帧率计算
 */
public class FpsUtil {
    private static final float NANOS2MILLS = 1000000.f; // 把时间戳变成毫秒
    // FPS数据采样频率，单位ms
    private static final long MONITOR_INTERVAL = 160L;
    private static final long MONITOR_INTERVAL_NANOS = MONITOR_INTERVAL * 1000L * 1000L; // 纳秒表示
    // 开始第一帧时间
    private static long mStartFrameTIme = 0L;
    // 最后一帧时间
    private static long mLastFrameTimeNanos = 0L;
    // 总帧数
    private static int mFrameCount = 0;
    // 最后一帧的帧时间
    private static float mFrameTime = 0.00f;
    //帧率
    private static double mFps = 0.f;

    /**
     * Created once and reused; because doFrame re-posts it, it keeps running until quiteFPS
     * removes it.
     */
    private static Choreographer.FrameCallback mFrameCallback;

    public static void startFPS() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        if (mFrameCallback == null) {
            mFrameCallback = new Choreographer.FrameCallback() {
                @Override
                public void doFrame(long frameTimeNanos) {
                    if (mStartFrameTIme == 0) {
                        mStartFrameTIme = frameTimeNanos;
                    }
                    float intervalTime = (frameTimeNanos - mStartFrameTIme) / NANOS2MILLS; // 单位为毫秒
                    // Example: 10 frames counted with the window closing at 166.7 ms gives 10 *
                    // 1000 / 166.7 ≈ 60 FPS; the closing frame is not counted, and the next frame
                    // starts a new window.
                    if (intervalTime > MONITOR_INTERVAL) {
                        mFps = mFrameCount * 1000.0 / intervalTime;
                        mFrameCount = 0;
                        mStartFrameTIme = 0;
                    } else {
                        ++mFrameCount;
                    }
                    // Skipped on the first frame after start, because there is no earlier
                    // timestamp to subtract.
                    if (mLastFrameTimeNanos > 0) {
                        mFrameTime = ((float) (frameTimeNanos - mLastFrameTimeNanos)) / NANOS2MILLS; // 单位为毫秒
                    }
                    mLastFrameTimeNanos = frameTimeNanos;
                    Choreographer.getInstance().postFrameCallback(this);
                }
            };
        }
        // mFps and mFrameTime are not reset here, so the getters return values from an earlier run
        // until a new window closes.
        mStartFrameTIme = 0L;
        mLastFrameTimeNanos = 0L;
        mFrameCount = 0;
        Choreographer.getInstance().postFrameCallback(mFrameCallback);
    }

    public static void quiteFPS() {
        if (mFrameCallback != null) {
            Choreographer.getInstance().removeFrameCallback(mFrameCallback);
        }
    }

    // 获取上一帧渲染时间（帧时间）
    public static float getFrameTime() {
        // Rounds to two decimals, so 16.6667 ms becomes 16.67.
        float time = Math.round(mFrameTime * 100) / 100.0f;
        return time;
    }

    // 获取当前FPS（帧率）  FPS（Frame Per Second）
    public static int getFPS() {
        return (int) Math.round(mFps);
    }
}
