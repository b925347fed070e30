/*
 * Delegates fast-click detection entirely to ViewUtils.isFastClick.
 */
package com.torveto.liyuapp.utils;

/**
 * 防止快速点击（同 ViewUtils.isFastClick）
 */
public class ClickUtil {

	public static boolean isFastClick() {
		return ViewUtils.isFastClick();
	}
}
