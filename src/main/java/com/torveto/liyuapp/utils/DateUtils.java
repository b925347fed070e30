/*
 * Compares two yyyy-MM-dd dates by millisecond value, and forwards two checks to ViewUtils and
 * StringUtils.
 */
package com.torveto.liyuapp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期比较，及另一版放在这里的两个校验
 */
public class DateUtils {

	/**
	 * 比较两个日期（yyyy-MM-dd）：前者晚为 1，早为 -1，同一天或读不出为 0
	 */
	public static int compare(String date1, String date2) {
		// A new formatter is created per call, so no SimpleDateFormat instance is shared between
		// threads. Text that fails to parse prints a stack trace and yields 0, the same result as
		// equal dates.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date d1 = format.parse(date1);
			Date d2 = format.parse(date2);
			if (d1.getTime() > d2.getTime()) {
				return 1;
			} else if (d1.getTime() < d2.getTime()) {
				return -1;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/** 防止快速点击（同 ViewUtils.isFastClick） */
	public static boolean isFastClick() {
		return ViewUtils.isFastClick();
	}

	/** 手机号（同 StringUtils.isMobileNO） */
	public static boolean isMobileNumber(String mobiles) {
		return StringUtils.isMobileNO(mobiles);
	}
}
