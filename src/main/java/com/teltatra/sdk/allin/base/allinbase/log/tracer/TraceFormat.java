/*
 * Builds one text line per trace entry from these parts: a level letter and a slash, then a local
 * timestamp with milliseconds, then the process id in brackets, then thread name and id. An
 * optional tag, the message, a newline and an optional stack trace follow. The Thread overload
 * unpacks the thread's name and id and delegates to the main formatTrace. DEFAULT is a shared
 * instance; the class keeps no per-instance state.
 */
package com.teltatra.sdk.allin.base.allinbase.log.tracer;

import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

/**
 * Trace 的记录格式
 *
 * 1. 记录 level 的前缀
 * 2. 记录时间的格式，精确到毫秒
 * 3. 记录进程ID
 */

public class TraceFormat {
	
	public static final String STR_UNKNOWN = "-";
	public static final String STR_ERROR = "E";
	public static final String STR_WARN = "W";
	public static final String STR_INFO = "I";
	public static final String STR_DEBUG = "D";
	public static final String STR_VERBOSE = "V";
	public static final String NOT_AVALIBLE = "N/A";
	public static final String TRACE_TIME_FORMAT = "%Y-%m-%d %H:%M:%S";
	
	public static final TraceFormat DEFAULT = new TraceFormat();
	
	/**
	 * Example: level INFO, thread "main" with id 2, tag "Net" and message "ok" give "I/<time>
	 * [<pid>][main:2][Net] ok\n". An empty thread name prints "N/A" and omits the id, and an empty
	 * tag omits the tag brackets. Running out of memory while building returns an empty string
	 * instead of throwing.
	 */
	public String formatTrace(int level, String threadName, long threadId, long when,
	                           String tag, String message, Throwable throwable) {
		try {
			StringBuilder builder = new StringBuilder();
			// 配置level的前缀
			appendLevel(builder, level);
			builder.append('/');
			// 配置记录时间
			builder.append(getTraceTimeFormatString(when));
			builder.append(' ');
			builder.append("[" + android.os.Process.myPid() + "]");
			builder.append('[');
			if (TextUtils.isEmpty(threadName)) {
				builder.append(NOT_AVALIBLE);
			} else {
				builder.append(threadName);
				builder.append(":");
				builder.append(threadId);
			}
            if (TextUtils.isEmpty(tag)) {
                builder.append(']');
                builder.append(' ');
                builder.append(message);
                builder.append('\n');
            } else {
                builder.append(']');
                builder.append('[');
                builder.append(tag);
				builder
						.append(']');
                builder.append(' ');
                builder.append(message);
                builder.append('\n');
            }
			if (throwable != null) {
				builder.append("****Exception : \n");
				builder.append(Log.getStackTraceString(throwable));
				builder.append('\n');
			}
			return builder.toString();
		} catch (OutOfMemoryError e) {
			return "";
		}
	}
	
	public String formatTrace(int level, Thread thread,long when,  String tag, String message, Throwable throwable) {
		// A null thread gives a null name and id -1, which the main overload prints as "N/A".
		return formatTrace(level, thread != null ? thread.getName() : null, thread != null ? thread.getId() : -1, when, tag, message, throwable);
	}
	
	public static String getTraceTimeFormatString(long when) {
		// when % 1000 supplies the milliseconds that the seconds-level pattern cannot show; the
		// padding below makes them three digits, e.g. 7 becomes "007" and 45 becomes "045".
		long milliseconds = when % 1000;
		// Time is created in the default time zone, so the printed time is local time.
		Time time = new Time();
		time.set(when);
		StringBuilder builder = new StringBuilder();
		builder.append(time.format(TRACE_TIME_FORMAT));
		builder.append('.');
		if (milliseconds < 10) {
			builder.append("00");
		} else if (milliseconds < 100) {
			builder.append('0');
		}
		builder.append(milliseconds);
		return builder.toString();
	}
	
	private void appendLevel(StringBuilder builder, int level) {
		builder.append(getLevelPrefix(level));
	}
	
	/**
	 * Only a single exact level matches; a combined mask such as WARN | ERROR, or any unknown
	 * value, gives "-".
	 */
	public static final String getLevelPrefix(int level) {
		switch (level) {
			case TraceLevel.VERBOSE:
				return STR_VERBOSE;
			case TraceLevel.ERROR:
				return STR_ERROR;
			case TraceLevel.WARN:
				return STR_WARN;
			case TraceLevel.DEBUG:
				return STR_DEBUG;
			case TraceLevel.INFO:
				return STR_INFO;
			default:
				return STR_UNKNOWN;
		}
	}
}
