/*
 * Checks a string against a SimpleDateFormat pattern without lenient rollover.
 */
package com.torveto.liyuapp.weight.wheelview;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * 判断文字是否是某格式的日期
 */
public class JudgeDate {

	/**
	 * 整段文字按 pattern 严格解析成功才返回 true，例如 "1990-02-30" 按 "yyyy-MM-dd" 为 false
	 */
	public static boolean isDate(String text, String pattern) {
		if (text == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Non-lenient parsing rejects out-of-range fields instead of rolling them into the next
		// month.
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		// The index check rejects trailing text: "1990-02-03x" parses a date but stops before the
		// x.
		return format.parse(text, position) != null && position.getIndex() == text.length();
	}
}
