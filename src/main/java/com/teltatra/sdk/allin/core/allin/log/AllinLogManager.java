/*
 * Sets up two file-backed tracers under the SDK root directory: one under log/sdk, which becomes
 * the Flog backend for "All_", and one under log/game, which is only held for callers through
 * getGameTracer. initLog runs the SDK setup first and then the game setup. getGameTracer returns
 * null until initGameLog has run. The plugin check caches its first answer.
 */
package com.teltatra.sdk.allin.core.allin.log;

import android.util.Log;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.log.tracer.KwaiTracer;
import com.teltatra.sdk.allin.base.allinbase.log.tracer.KwaiTracerConfig;
import com.teltatra.sdk.allin.base.allinbase.log.tracer.KwaiTracerFactory;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class AllinLogManager {

    private final static String TAG = "AllinLogManager";
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static AllinLogManager INS = new AllinLogManager();

    public static AllinLogManager getInstance() {
        return INS;
    }

    /**
     * Null until the first hasLogPlugin call; after that it holds the cached lookup result.
     */
    private AtomicBoolean hasLogPlugin = null;
    private KwaiTracer mGameTracer;

    public void initLog(){
        initAllinLog();
        initGameLog();
    }

    //检查是否有依赖日志组件
    public boolean hasLogPlugin() {

        // The lookup runs only once; later calls return the stored answer.
        if (hasLogPlugin == null) {
            try {
                // The only test is whether this class can be loaded; any Exception thrown by the
                // lookup records false.
                Class.forName("com.teltatra.sdk.allin.comp.log.CompLog");
                hasLogPlugin = new AtomicBoolean(true);
            } catch (Exception e) {
                hasLogPlugin = new AtomicBoolean(false);
            }
        }
        return hasLogPlugin.get();
    }


    /**
     * 初始化SDK 日志工具
     */
    public void initAllinLog() {
        String allinLogDir = getSDKLogDir();
        Flog.d(TAG ,"initAllinLog path:" + allinLogDir);

        KwaiTracerConfig tracerConfig = new KwaiTracerConfig(
                new File(allinLogDir), AllinSystemUtils.getPackageName(), "KwaiTrackManager", "main");
        // Keep period is 7 days = 604,800,000 ms; block size is 15 MiB = 15,728,640 bytes, with at
        // most 3 blocks; logcat echo is enabled only when the "All_" tag is loggable at DEBUG.
        tracerConfig.setFileKeepPeriod(7 * 24 * 60 * 60 * 1000L)
                .setFileBlockSize(15 * 1024 * 1024)
                .setMaxFileBlockCount(3)
                .setEnableLogcatTracer(Log.isLoggable("All_", Log.DEBUG))
                .setFileMaxSize(15 * 1024 * 1024L);
        // The tracer is a local, captured by the anonymous logger below, so it stays reachable
        // only through Flog.
        KwaiTracer kwaiTracer = KwaiTracerFactory.getInstance().newTracer(tracerConfig);

        // Every level maps straight to the same-named tracer method, with the tag and message
        // unchanged.
        Flog.setLogger("All_", new Flog.Logger() {
            @Override
            public void v(String tag, String msg) {
                kwaiTracer.v(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                kwaiTracer.i(tag, msg);
            }

            @Override
            public void d(String tag, String msg) {
                kwaiTracer.d(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                kwaiTracer.w(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                kwaiTracer.e(tag, msg);
            }
        });
    }

    public void initGameLog(){
        String gameLogDir = getGameLogDir();
        Flog.d(TAG ,"initGameLog path:" + gameLogDir);

        KwaiTracerConfig tracerConfig = new KwaiTracerConfig(
                new File(gameLogDir), AllinSystemUtils.getPackageName(), "KwaiTrackManager", "main");
        // Same settings as the SDK tracer except for size: 36 MiB = 37,748,736 bytes per block and
        // per file.
        tracerConfig.setFileKeepPeriod(7 * 24 * 60 * 60 * 1000L)
                .setFileBlockSize(36 * 1024 * 1024)
                .setMaxFileBlockCount(3)
                .setEnableLogcatTracer(Log.isLoggable("All_", Log.DEBUG))
                .setFileMaxSize(36 * 1024 * 1024L);

        // Each call replaces the previous game tracer, and getGameTracer returns whichever one was
        // built last.
        mGameTracer = KwaiTracerFactory.getInstance().newTracer(tracerConfig);
    }

    public KwaiTracer getGameTracer() {
        return mGameTracer;
    }

    /**
     * 获取日志根路径
     */
    public String getLogRootPath() {
        // The two tracer folders hang off this path: <root>/log/sdk and <root>/log/game.
        return AllinBaseManager.getInstance().getAllinRootDir() + "/log";
    }

    private String getSDKLogDir() {
        return getLogRootPath() + "/sdk";
    }

    private String getGameLogDir() {
        return getLogRootPath() + "/game";
    }

}
