/*
 * Tracks opened activities in one static stack so any screen can close others or the whole app.
 * Activities must register themselves with addActivity. finishActivity removes and finishes one
 * activity, the Class variant finishes every matching entry, and finishAllActivity finishes
 * everything and empties the stack.
 */
package com.torveto.liyuapp.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity 栈管理：打开的页面登记在此，可按实例或类关闭，或全部关闭退出
 */
public class AppManager {

	/**
	 * Static, so the stack is shared no matter which accessor returned the manager.
	 */
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** 同 getAppManager */
	public static AppManager getInstance() {
		return getAppManager();
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/**
	 * 结束指定类名的所有Activity
	 */
	public void finishActivity(Class<?> cls) {
		// Iterates over a copy, because finishActivity removes entries from activityStack and
		// looping over the live stack would fail.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			activity.finish();
		}
		activityStack.clear();
	}

	/**
	 * 退出应用程序：关闭所有页面
	 */
	public void AppExit(Context context) {
		finishAllActivity();
	}

	/** 同 AppExit */
	public void exitApp(Context context) {
		AppExit(context);
	}
}
