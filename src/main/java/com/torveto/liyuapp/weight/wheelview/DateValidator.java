/*
 * Delegates to JudgeDate.isDate, so it uses the same strict whole-text parsing.
 */
package com.torveto.liyuapp.weight.wheelview;

/**
 * 判断文字是否是某格式的日期（同 JudgeDate.isDate）
 */
public class DateValidator {

	public static boolean isValid(String text, String pattern) {
		return JudgeDate.isDate(text, pattern);
	}
}
