/*
 * Offers several names for the same IntentUtil calls. start and startActivity open a screen
 * without extras, the Bundle variants pass extras, and startMainActivity switches the main tab.
 */
package com.torveto.liyuapp.utils;

import android.content.Context;
import android.os.Bundle;

/**
 * 页面跳转，同 IntentUtil
 */
public class IntentUtils {

	public static void start(Context context, Class<?> cls) {
		IntentUtil.openActivity(context, cls, null);
	}

	public static void startActivity(Context context, Class<?> cls) {
		IntentUtil.openActivity(context, cls, null);
	}

	public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
		IntentUtil.openActivity(context, cls, bundle);
	}

	public static void startWithExtras(Context context, Class<?> cls, Bundle bundle) {
		IntentUtil.openActivity(context, cls, bundle);
	}

	public static void startMainActivity(int tabIndex, Context context) {
		IntentUtil.startToMainActivity(tabIndex, context);
	}
}
