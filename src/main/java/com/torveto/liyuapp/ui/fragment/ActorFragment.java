/*
 * Hosts three tabbed pages: RmFragment, WdyFragment and DdyFragment, in a ViewPager that uses the
 * child fragment manager. Each of the three tab buttons has a TabView that holds its normal and
 * selected icon and text color. A tab click moves the pager and selects the tab, and a swipe
 * reaches the same selectTab through MyOnPageChangeListener. curTab remembers which TabView is
 * highlighted, so selectTab can switch the highlight from the old tab to the new one.
 */
package com.torveto.liyuapp.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.adapter.MyFragmentPagerAdapter;
import com.torveto.liyuapp.base.BaseFragmentWithEventBus;
import com.torveto.liyuapp.utils.ViewUtils;
import com.torveto.liyuapp.weight.TabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 明星Fragment
 */
public class ActorFragment extends BaseFragmentWithEventBus implements View.OnClickListener {

	private ViewPager mPager;
	private LinearLayout ll_rm, ll_wdy, ll_ddy;// 选项卡按钮
	private TabView curTab, tab1, tab2, tab3;
	private List<TabView> tabs;
	/**
	 * These constants are pager indices and must match the order in getFragments.
	 */
	public static final int TAB_RM = 0;
	public static final int TAB_WDY = 1;
	public static final int TAB_DDY = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected int setContentView() {
		return R.layout.fragment_actor_layout;
	}

	@Override
	protected void bindView(View root) {
		super.bindView(root);
		// initviews must run first, because initpage uses mPager, which initviews assigns.
		initviews(root);
		initpage();
	}

	private void initpage() {
		ArrayList<Fragment> fragmentsList = getFragments();

		mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// 设置ViewPager的初始界面为第一个界面
		mPager.setCurrentItem(0);
		// A limit of 3 covers every page of this three-page pager, so none of the fragments is
		// destroyed while swiping.
		mPager.setOffscreenPageLimit(3);
	}

	protected void initviews(View root) {
		mPager = (ViewPager) root.findViewById(R.id.vPager);
		ll_rm = (LinearLayout) root.findViewById(R.id.tab_actor_rm);
		ll_wdy = (LinearLayout) root.findViewById(R.id.tab_wdy_llayout);
		ll_ddy = (LinearLayout) root.findViewById(R.id.tab_ddy_llayout);
		tabs = new ArrayList<TabView>();

		ImageView rm_image = (ImageView) root.findViewById(R.id.tab_rm_imageview);
		TextView rm_text = (TextView) root.findViewById(R.id.tab_rm_textview);
		tab1 = new TabView();
		tab1.setView(rm_image, rm_text);
		tab1.setIcon(R.mipmap.rm, R.mipmap.select_rm);
		tab1.setTextColor(getResources().getColor(R.color.gray),
				getResources().getColor(R.color.welcome_background_color));
		tabs.add(tab1);

		ImageView wdy_iamge = (ImageView) root.findViewById(R.id.tab_wdy_imageview);
		TextView wdy_text = (TextView) root.findViewById(R.id.tab_wdy_textview);
		tab2 = new TabView();
		tab2.setView(wdy_iamge, wdy_text);
		tab2.setIcon(R.mipmap.wdy, R.mipmap.select_wdy);
		tab2.setTextColor(getResources().getColor(R.color.gray),
				getResources().getColor(R.color.welcome_background_color));
		tabs.add(tab2);

		ImageView ddy_iamge = (ImageView) root.findViewById(R.id.tab_ddy_imageview);
		TextView ddy_textview = (TextView) root.findViewById(R.id.tab_ddy_textview);
		tab3 = new TabView();
		tab3.setView(ddy_iamge, ddy_textview);
		tab3.setIcon(R.mipmap.ddy, R.mipmap.select_ddy);
		tab3.setTextColor(getResources().getColor(R.color.gray),
				getResources().getColor(R.color.welcome_background_color));
		tabs.add(tab3);

		// Starts on tab1 to match page 0. selectTab compares later choices against this.
		curTab = tab1;

		ll_rm.setOnClickListener(this);
		ll_ddy.setOnClickListener(this);
		ll_wdy.setOnClickListener(this);
	}

	private ArrayList<Fragment> getFragments() {
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(new RmFragment());
		list.add(new WdyFragment());
		list.add(new DdyFragment());
		return list;
	}

	private void selectTab(TabView tabView) {
		// Does nothing for null or for the current tab, so clickIn and clickOn are never repeated
		// on the same tab. Otherwise clickIn goes to the old tab and clickOn to the new one.
		if ((tabView != null) && (!tabView.equals(curTab))) {
			curTab.clickIn();
			tabView.clickOn();
			curTab = tabView;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Maps the selected page index to its TabView. An index outside 0 to 2 is ignored.
		 */
		@Override
		public void onPageSelected(int postion) {
			switch (postion) {
			case TAB_RM:
				selectTab(tab1);
				break;
			case TAB_WDY:
				selectTab(tab2);
				break;
			case TAB_DDY:
				selectTab(tab3);
				break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Clicks that ViewUtils.isFastClick flags are dropped entirely.
		if (!ViewUtils.isFastClick()){
			switch (v.getId()) {
			case R.id.tab_actor_rm:
				// If the page changes, the pager listener also calls selectTab(tab1). The second
				// call then does nothing, because tab1 is already curTab.
				mPager.setCurrentItem(0);
				selectTab(tab1);
				break;
			case R.id.tab_wdy_llayout:
				mPager.setCurrentItem(1);
				selectTab(tab2);
				break;
			case R.id.tab_ddy_llayout:
				mPager.setCurrentItem(2);
				selectTab(tab3);
				break;
			}
		}
	}

}
