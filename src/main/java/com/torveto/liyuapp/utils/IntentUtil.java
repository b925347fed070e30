/*
 * Starts activities from any Context in three ways: plainly with optional extras, by returning to
 * MainActivity on a given tab, or by restarting with the guide screen.
 */
package com.torveto.liyuapp.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torveto.liyuapp.ui.GuideActivity;
import com.torveto.liyuapp.ui.MainActivity;

/**
 * 页面跳转
 */
public class IntentUtil {

	/**
	 * 打开页面，bundle 不为 null 时作为 extras
	 */
	public static void openActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	public static void startActivity(Context context, Class<?> cls) {
		openActivity(context, cls, null);
	}

	/**
	 * 回到首页并切换到 tabIndex（MainActivity 的 onNewIntent 读 TAB_INDEX）
	 */
	public static void startToMainActivity(int tabIndex, Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra(MainActivity.TAB_INDEX, tabIndex);
		// CLEAR_TOP closes the screens above an existing MainActivity and SINGLE_TOP reuses that
		// instance, so the tab index arrives through onNewIntent rather than in a fresh instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	/**
	 * 重新开始：清掉任务栈，新的首页上打开引导页，引导页关闭后回到首页
	 */
	public static void startToWeclomeActivity(Context context) {
		Intent main = new Intent(context, MainActivity.class);
		main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Only the first intent carries NEW_TASK and CLEAR_TASK. The guide intent is stacked on
		// top of the new MainActivity.
		context.startActivities(new Intent[] { main, new Intent(context, GuideActivity.class) });
	}
}
