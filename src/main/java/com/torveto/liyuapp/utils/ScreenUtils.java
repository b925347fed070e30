/*
 * Provides screen measurements from a Context: dp conversion through DensityUtils, display width
 * in pixels, and the system status bar height.
 */
package com.torveto.liyuapp.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

	public static int dp2px(float dpVal, Context context) {
		return DensityUtils.dp2px(context, dpVal);
	}

	/** 屏幕宽度(px) */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 状态栏高度(px)，取系统的 status_bar_height */
	public static int getStatusBarHeight(Context context) {
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the system has no such dimen, so the height falls back to
		// 0.
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}
}
