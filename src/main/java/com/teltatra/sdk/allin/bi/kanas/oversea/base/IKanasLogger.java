/*
 * Logging contract with one method per level, error to verbose, each taking a tag and message.
 */
package com.teltatra.sdk.allin.bi.kanas.oversea.base;

public interface IKanasLogger {
  void e(String tag, String msg);

  void w(String tag, String msg);

  void i(String tag, String msg);

  void d(String tag, String msg);

  void v(String tag, String msg);
}
