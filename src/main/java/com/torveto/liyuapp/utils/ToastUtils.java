/*
 * Both methods forward to Tip.showToast, which shows a short toast.
 */
package com.torveto.liyuapp.utils;

import android.content.Context;

/**
 * 提示，同 Tip
 */
public class ToastUtils {

	public static void show(Context context, String msg) {
		Tip.showToast(context, msg);
	}

	public static void showToast(Context context, String msg) {
		Tip.showToast(context, msg);
	}
}
