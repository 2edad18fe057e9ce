/*
 * Turns a Throwable into text: the stack trace from Log.getStackTraceString, or the exception's
 * message (possibly null) when that is empty, or an empty string for null input.
 */
package com.teltatra.sdk.allin.base.allinbase.log;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {

  public static String getStackTraceString(Throwable tr) {
    String retMessage = "";
    if (tr != null) {
      String message;
      message = Log.getStackTraceString(tr);
      if (TextUtils.isEmpty(message)) {
        message = tr.getMessage();
      }
      retMessage = message;
    }
    return retMessage;
  }
}
