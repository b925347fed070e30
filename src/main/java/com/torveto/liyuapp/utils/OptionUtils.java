/*
 * Supplies picker option lists by numeric type code, plus a display name for a professional id.
 * Several codes share one list, such as 1 and 8 for sex. Unknown codes, including 6, get an empty
 * list, and an unknown id gives an empty string.
 */
package com.torveto.liyuapp.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 选择框的选项，按编号取
 * 1 性别  2 年龄  3 身高  4 体重  5 演员类型  7 是否有百科  8 角色性别  9 年份
 * 10 剧本类型  11 角色年龄  12 角色身高  13 演艺经历类型
 */
public class OptionUtils {

	private static final String[] SEX = {"男", "女"};
	private static final String[] AGE = {"6岁以下", "7-12岁", "13-17岁", "18-25岁", "26-35岁", "36-45岁", "46-55岁", "56岁以上"};
	private static final String[] HEIGHT = {"150cm以下", "150-160cm", "160-170cm", "170-180cm", "180-190cm", "190-200cm"};
	private static final String[] WEIGHT = {"40kg以下", "40-50kg", "50-60kg", "60-70kg", "70-80kg", "80-90kg"};
	private static final String[] ACTOR_TYPE = {"偶像派", "实力派", "性格演员", "喜剧演员", "动作演员", "新人演员", "儿童演员", "特型演员"};
	private static final String[] BAIKE = {"有", "无"};
	private static final String[] PLAY_CLASS = {"院线电影", "网络电影", "电视剧", "网剧", "其他"};
	private static final String[] EXPERIENCE_TYPE = {"电影", "电视剧", "网剧", "网络电影", "话剧", "广告", "MV", "综艺"};
	/** 年份选项从今年往前到这一年 */
	private static final int FIRST_YEAR = 1980;

	/** 每次一个新的 ArrayList，调用方可随意增删 */
	public static List<String> getOptions(int type) {
		switch (type) {
			case 1:
			case 8:
				return list(SEX);
			case 2:
			case 11:
				return list(AGE);
			case 3:
			case 12:
				return list(HEIGHT);
			case 4:
				return list(WEIGHT);
			case 5:
				return list(ACTOR_TYPE);
			case 7:
				return list(BAIKE);
			case 9:
				ArrayList<String> years = new ArrayList<String>();
				// Runs from the current year down to FIRST_YEAR inclusive, newest first, giving
				// (current year − 1979) entries.
				for (int year = Calendar.getInstance().get(Calendar.YEAR); year >= FIRST_YEAR; year--) {
					years.add(String.valueOf(year));
				}
				return years;
			case 10:
				return list(PLAY_CLASS);
			case 13:
				return list(EXPERIENCE_TYPE);
			default:
				return new ArrayList<String>();
		}
	}

	/** 身份：1 导演  2 演员  3 经纪人 */
	public static String getProfessionalName(int professionalId) {
		switch (professionalId) {
			case 1:
				return "导演";
			case 2:
				return "演员";
			case 3:
				return "经纪人";
			default:
				return "";
		}
	}

	/**
	 * Copies into a new ArrayList because Arrays.asList is fixed-size and backed by the shared
	 * static array. Callers can therefore change the result without touching the constants.
	 */
	private static ArrayList<String> list(String[] items) {
		return new ArrayList<String>(Arrays.asList(items));
	}
}
