/*
 * Forwards debug logs unchanged to LogUtil.d.
 */
package com.torveto.liyuapp.utils;

/**
 * 日志，同 LogUtil
 */
public class LogUtils {

	public static void d(String tag, String msg) {
		LogUtil.d(tag, msg);
	}
}
