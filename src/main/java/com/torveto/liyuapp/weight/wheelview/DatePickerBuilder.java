/*
 * Captures the screen height in pixels at construction; build returns that value, which
 * DatePickerView uses to size its wheel text.
 */
package com.torveto.liyuapp.weight.wheelview;

import android.content.Context;

/**
 * DatePickerView 的设置：屏幕高度（像素），滚轮文字按它定大小
 */
public class DatePickerBuilder {
	private final int screenHeight;

	public DatePickerBuilder(Context context) {
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
	}

	public int build() {
		return screenHeight;
	}
}
