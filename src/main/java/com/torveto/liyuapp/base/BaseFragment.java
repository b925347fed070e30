/*
 * Base fragment with one-time lazy initialisation. onCreateView inflates the layout id from
 * setContentView, calls bindView and then setListener, marks the view prepared, and then tries
 * lazyLoad. lazyLoad runs init when lazy mode is off, or when the view is prepared, the fragment
 * is visible and mHasLoadedOnce is false. Nothing here sets mHasLoadedOnce, so a subclass has to
 * call setmHasLoadedOnce(true) to stop init from running again.
 */
package com.torveto.liyuapp.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/***
 * Fragment 基类
 */
public class BaseFragment extends LazyFragment {
	public Context mContext;
	private static final String TAG = BaseFragment.class.getSimpleName();

	private boolean isPrepared;
	private boolean mHasLoadedOnce;
	private boolean isLazy = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflateView(inflater, container);
		bindView(view);
		setListener();
		isPrepared = true;
		lazyLoad();
		return view;
	}

	/**
	 * 初始化 布局
	 * 
	 * @param inflater
	 * @param container
	 * @return
	 */
	protected View inflateView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(setContentView(), container, false);
	}

	/**
	 * 设置显示视图
	 * 
	 * @return
	 */
	protected int setContentView() {
		// Subclasses that keep the default inflateView must return a real layout id here; 0 is
		// passed straight to inflate.
		return 0;
	}

	/**
	 * 绑定布局
	 */
	protected void bindView(View root) {

	}

	/**
	 * 设置监听
	 */
	protected void setListener() {

	}

	protected void init() {

	}

	@Override
	protected void lazyLoad() {
		// Example: with isLazy false, init runs on every onCreateView. With isLazy true, it runs
		// only when prepared is true, the fragment is visible and mHasLoadedOnce is false.
		if (!isLazy || (isPrepared && isVisible && !mHasLoadedOnce)) {
			init();
		}
	}

	/**
	 * 第一次加载完成
	 */
	public void setmHasLoadedOnce(boolean mHasLoadedOnce) {
		this.mHasLoadedOnce = mHasLoadedOnce;
	}

	/***
	 * 设置是处于懒加载状态
	 */
	public void setLazy(boolean isLazy) {
		this.isLazy = isLazy;
	}
}
