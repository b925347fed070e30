/*
 * Hosts the bottom tab bar and swaps four fragments through FragmentTabAdapter, keeping the
 * TabView highlight in step with the adapter's selected index. Tabs are chosen by clicks, or by a
 * TAB_INDEX extra when the activity receives a new intent; the fourth tab opens only for a
 * logged-in user. A broadcast receiver registered in findData shows a new-message marker and posts
 * a new_msg event, and an EventBus msg_status event hides the marker again. Back must be pressed
 * twice within two seconds to exit.
 */
package com.torveto.liyuapp.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.adapter.FragmentTabAdapter;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.ActsData;
import com.torveto.liyuapp.bean.MyEvent;
import com.torveto.liyuapp.ui.activity.LoginActivity;
import com.torveto.liyuapp.ui.fragment.ActorFragment;
import com.torveto.liyuapp.ui.fragment.CreateFragment;
import com.torveto.liyuapp.ui.fragment.StageFragment;
import com.torveto.liyuapp.ui.fragment.TopFragment;
import com.torveto.liyuapp.utils.AppManager;
import com.torveto.liyuapp.utils.IntentUtil;
import com.torveto.liyuapp.utils.ViewUtils;
import com.torveto.liyuapp.weight.TabView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivityWithEventBus implements View.OnClickListener {

	public static final String MESSAGE_RECEIVED_ACTION = "com.torveto.liyuapp.MESSAGE_RECEIVED_ACTION";
	private MessageReceiver mMessageReceiver;

	/**
	 * TAB_HOME through TAB_MY are positions in both the fragment list and the tabs list, so
	 * reordering either list breaks the mapping.
	 */
	public static final String TAB_INDEX = "tab_index";
	public static final int TAB_HOME = 0;
	public static final int TAB_CLASS = 1;
	public static final int TAB_SHOPCART = 2;
	public static final int TAB_MY = 3;
	public static final int TAB_MY_LOGIN = 4;

	// 判断程序是否在前台.
	public static boolean isForeground = false;

	/**
	 * curTab is the tab currently drawn as selected; selectTab relies on it never being null,
	 * which initView ensures by starting it at tab1.
	 */
	private TabView tab1, tab2, tab3, tab4, tab5, curTab;
	private List<TabView> tabs;

	// fragment管理类
	public FragmentTabAdapter tabAdapter;

	/** 记录上一次按下返回键的时间 */
	private long secondTime = 0;
	private ImageView msg_tips;
	private LinearLayout ll_buttom;


	@Override
	protected int getContentViewID() {
		return R.layout.activity_main;
	}

	@Override
	public void findView() {
		initView();
	}

	@Override
	public void findData() {

		// The adapter must exist before onResume and onNewIntent run, since both use it without a
		// null check.
		List<Fragment> fragments = getFragments();

		this.tabAdapter = new FragmentTabAdapter(this, fragments, R.id.tab_content);
		this.tabAdapter.init();

		// 接收推送消息
		registerMessageReceiver();
	}

	@Override
	public void findListener() {}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The current index is the fallback for getIntExtra, so an equal value leaves the tabs
		// untouched; a different one moves both the adapter and the tab highlight.
		if (intent != null && intent.hasExtra(TAB_INDEX)) {
			int nowIndex = this.tabAdapter.getCurrentTab();
			int currentIndex = intent.getIntExtra(TAB_INDEX, nowIndex);
			if (nowIndex != currentIndex) {
				this.tabAdapter.checkedIndex(currentIndex);
				selectTab(tabs.get(currentIndex));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;

		// Forwards resume to the visible fragment by hand, so its onResume runs each time the
		// activity returns to the front.
		tabAdapter.getCurrentFragment().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
	}

	/**
	 * 初始Tab标签
	 */
	public void initView() {
		tabs = new ArrayList<TabView>();

		msg_tips = (ImageView) findViewById(R.id.imageView_remind);
		ll_buttom = (LinearLayout) findViewById(R.id.ll_button);
		// Drawable alpha runs from 0 to 255, so 90 makes the bottom bar background mostly
		// transparent.
		ll_buttom.getBackground().setAlpha(90);


		ImageView mMyauction_imageview = (ImageView) findViewById(R.id.tab_home_imageview);
		TextView mMyauction_textview = (TextView) findViewById(R.id.tab_home_textview);
		tab1 = new TabView();
		tab1.setView(mMyauction_imageview, mMyauction_textview);
		tab1.setIcon(R.mipmap.no_selector_actor, R.mipmap.actor);
		tab1.setTextColor(getResources().getColor(R.color.gray), getResources().getColor(R.color.button_menu_select));
		tabs.add(tab1);

		ImageView mAucscene_imageview = (ImageView) findViewById(R.id.tab_class_imageview);
		TextView mAucscene_textview = (TextView) findViewById(R.id.tab_aucscene_textview);
		tab2 = new TabView();
		tab2.setView(mAucscene_imageview, mAucscene_textview);
		tab2.setIcon(R.mipmap.create, R.mipmap.select_create);
		tab2.setTextColor(getResources().getColor(R.color.gray), getResources().getColor(R.color.welcome_background_color));
		tabs.add(tab2);

		ImageView mSetting_imageview = (ImageView) findViewById(R.id.tab_cart_imageview);
		TextView mSetting_textview = (TextView) findViewById(R.id.tab_setting_textview);
		tab3 = new TabView();
		tab3.setView(mSetting_imageview, mSetting_textview);
		tab3.setIcon(R.mipmap.top, R.mipmap.select_top);
		tab3.setTextColor(getResources().getColor(R.color.gray), getResources().getColor(R.color.welcome_background_color));
		tabs.add(tab3);

		ImageView mMy_imageview = (ImageView) findViewById(R.id.tab_my_imageview);
		TextView mMy_textview = (TextView) findViewById(R.id.tab_my_textview);
		tab4 = new TabView();
		tab4.setView(mMy_imageview, mMy_textview);
		tab4.setIcon(R.mipmap.sitage, R.mipmap.selector_sitage);
		tab4.setTextColor(getResources().getColor(R.color.gray), getResources().getColor(R.color.welcome_background_color));
		tabs.add(tab4);


		tab5 = new TabView();
		tab5.setView(mMy_imageview, mMy_textview);
		tab5.setIcon(R.mipmap.sitage, R.mipmap.selector_sitage);
		tab5.setTextColor(getResources().getColor(R.color.gray), getResources().getColor(R.color.welcome_background_color));
		tabs.add(tab5);

		curTab = tab1;
	}

	/**
	 * The order here defines the tab indexes: ActorFragment is TAB_HOME, CreateFragment TAB_CLASS,
	 * TopFragment TAB_SHOPCART and StageFragment TAB_MY.
	 */
	private List<Fragment> getFragments() {

		List<Fragment> list = new ArrayList<Fragment>();
		list.add(new ActorFragment());
		list.add(new CreateFragment());
		list.add(new TopFragment());
		list.add(new StageFragment());
		return list;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go only to the fragment on screen, so a fragment that starts an activity for a
		// result must still be the current tab when the result arrives.
		Fragment fragment = tabAdapter.getCurrentFragment();
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	public Fragment getFragment(int fragmentIndex) {
		return tabAdapter.getFragment(fragmentIndex);
	}

	private void selectTab(TabView tab) {
		// A null or already-selected tab is ignored; otherwise the old tab gets clickIn, the new
		// one clickOn, and curTab moves to the new tab.
		if (tab == null || tab.equals(curTab)) return;
		curTab.clickIn();
		tab.clickOn();
		curTab = tab;
	}

	@Override
	public void onClick(View v) {
		// Clicks that ViewUtils.isFastClick reports as too quick are dropped, so rapid taps do not
		// switch tabs twice.
		if (ViewUtils.isFastClick()) {
			return;
		}

		switch (v.getId()) {
			case R.id.tab_home_llayout:
				this.tabAdapter.checkedIndex(TAB_HOME);
				selectTab(tab1);
				break;

			case R.id.tab_class_llayout:
				this.tabAdapter.checkedIndex(TAB_CLASS);
				selectTab(tab2);
				break;

			case R.id.tab_cart_llayout:
				this.tabAdapter.checkedIndex(TAB_SHOPCART);
				selectTab(tab3);
				break;

			case R.id.tab_my_llayout:

				// Both ActsData and AppContext must report a login; if either does not,
				// LoginActivity opens and the selected tab stays as it was.
				if (ActsData.getInstance().isLogin() && AppContext.isLogin) {
					this.tabAdapter.checkedIndex(TAB_MY);
					selectTab(tab4);

				} else
					IntentUtil.openActivity(mContext, LoginActivity.class, null);
				break;
			default:;
		}
	}

	/**
	 * for push
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The receiver stays registered from findData until onDestroy unregisters it.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}


	/**
	 * 接收推送消息
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Shows the unread marker and tells EventBus subscribers that a message arrived; the
			// marker stays visible until a msg_status event hides it in onEvent.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				msg_tips.setVisibility(View.VISIBLE);
				Log.d("zd", "MainActivity -- 接收消息---");
				EventBus.getDefault().post(new MyEvent("new_msg", null));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mMessageReceiver);
	}


	//====================== Event bus ===========================
	public void onEvent(MyEvent event) {
		if (event != null && event.type.equals("msg_status")) {
			msg_tips.setVisibility(View.GONE);
		}
	}


	//========================= 返回键退出程序 =======================
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// secondTime starts at 0, so the first press always gives a gap above 2000 ms and shows
		// the hint. Example: presses at 10000 and 11500 ms give a gap of 1500, so the app exits; a
		// press at 13000 after one at 10000 gives 3000 and only shows the hint again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 获取本次按下返回键的时间
			long firstTime = System.currentTimeMillis();
			// 与上一次按下的时间做差
			long spaceTime = firstTime - secondTime;
			// 记录本次按下的时间
			secondTime = firstTime;
			// 判断二次时间间隔是否在2秒内
			if (spaceTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				return flag;
			} else {
				// 在两秒钟按后退键退出应用程序
				AppManager.getAppManager().AppExit(this);
			}
		}
		// Keys other than back, and a back press that triggered the exit, fall through to the
		// default handling.
		flag = super.onKeyDown(keyCode, event);
		return flag;
	}
}
