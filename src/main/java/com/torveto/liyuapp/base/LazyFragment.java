/*
 * Fragment that calls lazyLoad whenever a ViewPager marks it visible, and remembers the latest
 * visibility in isVisible.
 */
package com.torveto.liyuapp.base;

import android.support.v4.app.Fragment;

/**
 * 懒加载 Fragment：ViewPager 设为可见时回调 lazyLoad()
 */
public abstract class LazyFragment extends Fragment {

	/** 当前是否对用户可见 */
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		if (isVisibleToUser) {
			// Runs on every switch to visible, not just the first.
			lazyLoad();
		}
	}

	protected abstract void lazyLoad();
}
