/*
 * Activity base that ties the bus to the page lifecycle and maps a second set of page hooks onto
 * the AbstractBaseActivity ones. Registration comes after super.onCreate and unregistration before
 * super.onDestroy, so the bus only reaches the page between those points. findData runs initData,
 * then asks five title hooks in turn. When one of them answers, it fills the title bar and makes
 * the back image close the page through back(). setTitleText and setRightButton do nothing on
 * layouts without the title-bar views.
 */
package com.torveto.liyuapp.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.bean.MyEvent;

import de.greenrobot.event.EventBus;

/**
 * 注册 EventBus 的 Activity 基类（onCreate 注册，onDestroy 注销）。
 * 另一版页面的钩子 getLayoutId / initView(s) / initData / initListener(s) / setListeners
 * 与 getContentViewID / findView / findData / findListener 同序调用；
 * initData 之后标题钩子返回非 null 时写到 textView_center，返回键 imageView_back 关闭页面。
 */
public abstract class BaseActivityWithEventBus extends AbstractBaseActivity {

	/** 同 mContext */
	protected Context context;
	protected Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so both fields are ready if the base onCreate already calls
		// subclass hooks.
		context = this;
		activity = this;
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus 2.4 注册没有 onEvent 方法的类会抛异常，子类按需覆盖
	 */
	public void onEvent(MyEvent event) {
	}

	@Override
	protected int getContentViewID() {
		return getLayoutId();
	}

	@Override
	public void findView() {
		initView();
		initViews();
	}

	@Override
	public void findData() {
		initData();
		// 标题可能取决于 initData 读到的参数，故在其后设置
		String title = getTitleText();
		// The first non-null hook wins: if getTitleText gives null and getPageTitle gives
		// "Orders", then "Orders" is shown and the last three hooks are never asked.
		if (title == null) title = getPageTitle();
		if (title == null) title = getTitleString();
		if (title == null) title = getActivityTitle();
		if (title == null) title = getToolbarTitle();
		// With every hook returning null, neither the title nor the back listener is set.
		if (title != null) {
			setTitleText(title);
			View back = findViewById(R.id.imageView_back);
			if (back != null) {
				back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goBack();
					}
				});
			}
		}
	}

	@Override
	public void findListener() {
		initListener();
		initListeners();
		setListeners();
	}

	protected int getLayoutId() {
		return 0;
	}

	public void initView() {
	}

	public void initListener() {
	}

	public void initListeners() {
	}

	public void setListeners() {
	}

	protected String getTitleText() {
		return null;
	}

	protected String getPageTitle() {
		return null;
	}

	protected String getTitleString() {
		return null;
	}

	protected String getActivityTitle() {
		return null;
	}

	protected String getToolbarTitle() {
		return null;
	}

	/**
	 * 标题栏中间的文字
	 */
	public void setTitleText(String title) {
		TextView titleView = (TextView) findViewById(R.id.textView_center);
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/**
	 * 标题栏右侧按钮
	 */
	public void setRightButton(View.OnClickListener listener, String text) {
		TextView rightView = (TextView) findViewById(R.id.textView_right);
		if (rightView != null) {
			rightView.setVisibility(View.VISIBLE);
			rightView.setText(text);
			rightView.setOnClickListener(listener);
		}
	}

	public void goBack() {
		back();
	}

	public void closePage() {
		back();
	}

	public void exitPage() {
		back();
	}
}
