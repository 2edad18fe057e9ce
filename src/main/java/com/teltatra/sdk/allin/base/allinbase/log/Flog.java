/*
 * Static logging front end: each level method joins the caller's tag and message as "tag:msg" and
 * sends the result under one shared global tag. Output goes to the installed Logger, or to Android
 * Logcat when none is set. setLogger replaces both the global tag and the sink, and later calls
 * use the new pair.
 */
package com.teltatra.sdk.allin.base.allinbase.log;

import android.util.Log;

/**
 * 日志导流：设置了 Logger 时交给 Logger 输出，否则输出到 Logcat
 */
public class Flog {

  private static String globalTag = "All_";
  private static Logger logger;

  /**
   * Passing a null Logger sends output back to Logcat but still changes the global tag.
   */
  public static void setLogger(String tag, Logger l) {
    globalTag = tag;
    logger = l;
  }

  /**
   * For tag "Net" and message "ok" the result is "Net:ok"; a null tag or message appears as "null"
   * through string concatenation.
   */
  private static String getLogMsg(String tag, String msg) {
    return tag + ":" + msg;
  }

  public static void v(String tag, String msg) {
    String logmsg = getLogMsg(tag, msg);
    // The sink is read on every call, so a Logger set later takes effect for the next message.
    if (logger == null) {
      Log.v(globalTag, logmsg);
    } else {
      logger.v(globalTag, logmsg);
    }
  }

  public static void d(String tag, String msg) {
    String logmsg = getLogMsg(tag, msg);
    if (logger == null) {
      Log.d(globalTag, logmsg);
    } else {
      logger.d(globalTag, logmsg);
    }
  }

  public static void i(String tag, String msg) {
    String logmsg = getLogMsg(tag, msg);
    if (logger == null) {
      Log.i(globalTag, logmsg);
    } else {
      logger.i(globalTag, logmsg);
    }
  }

  public static void w(String tag, String msg) {
    String logmsg = getLogMsg(tag, msg);
    if (logger == null) {
      Log.w(globalTag, logmsg);
    } else {
      logger.w(globalTag, logmsg);
    }
  }

  public static void e(String tag, String msg) {
    String logmsg = getLogMsg(tag, msg);
    if (logger == null) {
      Log.e(globalTag, logmsg);
    } else {
      logger.e(globalTag, logmsg);
    }
  }

  /**
   * Sink installed through setLogger; each method receives the global tag and the already joined
   * "tag:msg" text.
   */
  public interface Logger {

    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
  }
}
