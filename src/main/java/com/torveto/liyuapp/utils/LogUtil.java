/*
 * Provides plain debug logging, plus info logging prefixed with the caller's short class name and
 * line number.
 */
package com.torveto.liyuapp.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	/**
	 * info 日志，前面加上调用处的 类名:行号
	 */
	public static void iTraceShortIndexByClass(String tag, String msg) {
		// Index 0 of the trace is this method itself, so index 1 is its direct caller.
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		String className = caller.getClassName();
		Log.i(tag, className.substring(className.lastIndexOf('.') + 1) + ":" + caller.getLineNumber() + " " + msg);
	}
}
