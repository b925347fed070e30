/*
 * Validates mobile numbers by pattern and computes whole years of age from a birth date.
 */
package com.torveto.liyuapp.utils;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 手机号：1 开头、第二位 3-9 的 11 位数字
	 */
	public static boolean isMobileNO(String mobiles) {
		return !TextUtils.isEmpty(mobiles) && mobiles.matches("1[3-9]\\d{9}");
	}

	/**
	 * 按出生日期算周岁
	 */
	public static int getAge(Date birthDay) {
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthDay);
		// Example: someone born in month 6 with today in month 5, thirty years later, first gets
		// 30, then minus 1 because the birthday is still ahead, giving 29.
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// 今年生日还没到
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}
}
