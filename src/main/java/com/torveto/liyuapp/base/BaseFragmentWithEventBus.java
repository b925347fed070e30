/*
 * Fragment base that registers with the bus for its onCreate to onDestroy span and forwards
 * BaseFragment's callbacks to a second set of hooks. bindView and setListener run the BaseFragment
 * work first, then the hooks in a fixed order.
 */
package com.torveto.liyuapp.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.torveto.liyuapp.bean.MyEvent;

import de.greenrobot.event.EventBus;

/**
 * 注册 EventBus 的 Fragment 基类（onCreate 注册，onDestroy 注销）。
 * 另一版页面的钩子 getLayoutId / initView(s) / initListener(s) / bindListeners
 * 与 setContentView / bindView / setListener 同序调用。
 */
public abstract class BaseFragmentWithEventBus extends BaseFragment {

	/** 同 mContext */
	public Context context;
	public Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read after super.onCreate so BaseFragment's onCreate has run before mContext is copied;
		// the fragment is attached here, so getActivity is set.
		context = mContext;
		activity = getActivity();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus 2.4 注册没有 onEvent 方法的类会抛异常，子类按需覆盖
	 */
	public void onEvent(MyEvent event) {
	}

	@Override
	protected int setContentView() {
		return getLayoutId();
	}

	@Override
	protected void bindView(View root) {
		super.bindView(root);
		initView(root);
		initViews(root);
	}

	@Override
	protected void setListener() {
		super.setListener();
		initListener();
		initListeners();
		bindListeners();
	}

	protected int getLayoutId() {
		return 0;
	}

	protected void initView(View root) {
	}

	protected void initViews(View root) {
	}

	protected void initListener() {
	}

	protected void initListeners() {
	}

	protected void bindListeners() {
	}

	/**
	 * Returns its argument unchanged; subclasses can override it to adjust a title.
	 */
	public String getTitle(String title) {
		return title;
	}
}
