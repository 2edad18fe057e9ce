/*
 * Fans each log call out to two sinks, a FileTracer that writes formatted lines to files and a
 * LogcatTracer. Both are built once in the constructor from a KwaiTracerConfig and share its level
 * mask. Each level method maps to a TraceLevel bit and goes through one private method, which
 * captures the thread and time a single time so both sinks get identical values. Callers in other
 * packages obtain instances from KwaiTracerFactory, since the constructor is protected.
 */
package com.teltatra.sdk.allin.base.allinbase.log.tracer;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.tracer.filetracer.FileTracer;
import com.teltatra.sdk.allin.base.allinbase.log.tracer.filetracer.FileTracerConfig;
import com.teltatra.sdk.allin.base.allinbase.log.tracer.logcattracer.LogcatTracer;

/**
 * KwaiTracer实现TraceLevel的方法
 *
 * 根据trace的级别，使用 FileTracer 记录文件，使用 LogcatTracer 输出 logcat
 */
public class KwaiTracer {

  private final FileTracer fileTracer;
  private final LogcatTracer logcatTracer;

  protected KwaiTracer(KwaiTracerConfig traceConfig) {
    String processName = traceConfig.getProcessName();
    // 文件后缀形式：.进程名 + 扩展名，进程名为空时使用 main
    String filePrefix = TextUtils.isEmpty(processName) ? "main" : processName;
    // Config values are read only here, so later changes to the config do not reach this tracer.
    // Example: process "push" with the default extension gives the file suffix ".push.log".
    FileTracerConfig fileTracerConfig =
        new FileTracerConfig(
            traceConfig.getLogFileRootFolder(),
            traceConfig.getMaxFileBlockCount(),
            traceConfig.getFileBlockSize(),
            traceConfig.getFlushBuffSize(),
            traceConfig.getThreadName(),
            traceConfig.getFlushTimeThreshold(),
            10,
            "." + filePrefix + traceConfig.getFileExt(),
            traceConfig.getFileKeepPeriod(),
            traceConfig.getFileMaxSize());
    fileTracer =
        new FileTracer(
            traceConfig.getLogLevel(),
            traceConfig.isEnableFileTracer(), // config中确定 file trace 是否可用
            TraceFormat.DEFAULT,
            fileTracerConfig);

    logcatTracer = new LogcatTracer(
        traceConfig.getLogLevel(),
        traceConfig.isEnableLogcatTracer(),
        traceConfig.getLogcatTAG());
  }

  public void v(String tag, String message) {
    tracer(TraceLevel.VERBOSE, tag, message);
  }

  public void d(String tag, String message) {
    tracer(TraceLevel.DEBUG, tag, message);
  }

  public void i(String tag, String message) {
    tracer(TraceLevel.INFO, tag, message);
  }

  public void w(String tag, String message) {
    tracer(TraceLevel.WARN, tag, message);
  }

  public void e(String tag, String message) {
    tracer(TraceLevel.ERROR, tag, message);
  }

  /**
   * Thread and timestamp are taken before either sink runs, so the file line and the logcat line
   * for one call carry the same time.
   */
  private void tracer(int level, String tag, String message) {
    Thread t = Thread.currentThread();
    long when = System.currentTimeMillis();
    if (fileTracer != null) {
      fileTracer.trace(level, t, when, tag, message, null);
    }
    if (logcatTracer != null) {
      logcatTracer.trace(level, t, when, tag, message, null);
    }
  }
}
