/*
 * Shows short toasts and keeps at most one loading dialog in a static field. showLoadDialog always
 * dismisses the previous dialog first. It shows a new one only for an Activity that is not
 * finishing.
 */
package com.torveto.liyuapp.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 提示：Toast 与全局唯一的加载框
 */
public class Tip {
	private static ProgressDialog loadDialog;

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLoadDialog(Context context, String msg) {
		colesLoadDialog();
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			loadDialog = ProgressDialog.show(context, null, msg, true, true);
		}
	}

	public static void colesLoadDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
		loadDialog = null;
	}
}
