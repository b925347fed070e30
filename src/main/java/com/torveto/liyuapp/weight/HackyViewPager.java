/*
 * A ViewPager that survives an exception thrown while it decides whether to take a touch gesture
 * away from its pages.
 */
package com.torveto.liyuapp.weight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放可缩放图片的 ViewPager：双指缩放时 ViewPager 取触点可能越界抛 IllegalArgumentException，这里忽略这次拦截
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves the event with the child page, so that gesture is simply not
			// intercepted.
			return false;
		}
	}
}
