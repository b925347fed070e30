/*
 * Reads the current display size in pixels from the activity's window. Each call fills a fresh
 * DisplayMetrics, so the values follow the current orientation.
 */
package com.torveto.liyuapp.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕信息
 */
public class DeviceUtils {

	/** 屏幕宽度(px) */
	public static int getWidthMaxPx(Activity activity) {
		return getMetrics(activity).widthPixels;
	}

	/** 屏幕高度(px) */
	public static int getHeightMaxPx(Activity activity) {
		return getMetrics(activity).heightPixels;
	}

	private static DisplayMetrics getMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
