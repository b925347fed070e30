/*
 * Debounces taps using one shared timestamp.
 */
package com.torveto.liyuapp.utils;

/**
 * View工具
 *
 */
public class ViewUtils {
	private static long lastTime = 0;
	// 防止快速点击
	public static boolean isFastClick() {
		long curTime = System.currentTimeMillis();
		boolean flag;
		// Returns true when under 500 ms have passed since the previous call, for example calls at
		// 1000 and 1300 ms. lastTime is updated either way.
		if ((curTime - lastTime) < 500) {
			lastTime = curTime;
			flag = true;
		} else {
			lastTime = curTime;
			flag = false;
		}
		return flag;
	}

}
