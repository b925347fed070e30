/*
 * Adds a config field that setDate copies into WheelMain.screenheight before building the wheels,
 * so config must be set before setDate to affect the text size.
 */
package com.torveto.liyuapp.weight.wheelview;

import android.view.View;

/**
 * 年、月、日滚轮（同 WheelMain），加在 timepicker 布局里
 */
public class DatePickerView extends WheelMain {
	// DatePickerBuilder.build() 给出的屏幕高度
	public int config;

	public DatePickerView(View view) {
		super(view);
	}

	/**
	 * @param month 从 0 开始（Calendar.MONTH）
	 */
	public void setDate(int year, int month, int day) {
		screenheight = config;
		initDateTimePicker(year, month, day);
	}

	/** 所选日期，格式 yyyy-MM-dd */
	public String getDate() {
		return getTime2();
	}
}
