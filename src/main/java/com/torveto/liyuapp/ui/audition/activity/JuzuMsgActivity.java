/*
 * Hosts five category tabs over a ViewPager, plus a search button. Each page is a JuzuMsgFragment
 * told its category by a type argument. initView attaches the adapter, binds the tab strip to the
 * pager and then styles the strip. The search button opens SearchActivity with type 2.
 */
package com.torveto.liyuapp.ui.audition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.ui.audition.fragment.JuzuMsgFragment;
import com.torveto.liyuapp.weight.PagerSlidingTabStrip;

public class JuzuMsgActivity extends BaseActivityWithEventBus {

	/**
	 * Tab titles in page order. Its length sets the page count, so it has to match the five cases
	 * in getItem.
	 */
	private static final String TITLES[] = {"院线电影", "电视剧", "网络电影", "网络剧",
			"其他"
	};

	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private JuzuMsgFragment onlineFilmFragment; //院线电影
	private JuzuMsgFragment tvDramaFragment; //电视剧
	private JuzuMsgFragment webMovieFragment; //网络电影
	private JuzuMsgFragment webDramaFragment; //网络剧
	private JuzuMsgFragment otherFragment; //其他

	private ImageView searchButton;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_platform_recruit_layout;
	}

	@Override
	public void initView() {
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		searchButton = (ImageView) findViewById(R.id.image_add);
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setImageResource(R.drawable.icon_search);
		viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));

		tabStrip.setViewPager(viewPager);

		setupTabStrip();
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(JuzuMsgActivity.this, SearchActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		});
	}

	@Override
	protected String getTitleText() {
		return "剧组讯息";
	}

	/**
	 * Builds each page once and keeps it in a field, so later getItem calls for the same position
	 * return the same fragment. The type argument is the position plus one: position 3 gets "4".
	 */
	private class TabPagerAdapter extends FragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Stays null for a position outside 0 to 4, which getCount keeps from being requested.
			// A new bundle is made on each call but attached only when a fragment is first
			// created.
			Fragment fragment = null;
			Bundle bundle = new Bundle();
			switch (position) {
				case 0:
					if (onlineFilmFragment == null) {
						onlineFilmFragment = new JuzuMsgFragment();
						bundle.putString("type", "1");
						onlineFilmFragment.setArguments(bundle);
					}
					fragment = onlineFilmFragment;
					break;
				case 1:
					if (tvDramaFragment == null) {
						tvDramaFragment = new JuzuMsgFragment();
						bundle.putString("type", "2");
						tvDramaFragment.setArguments(bundle);
					}
					fragment = tvDramaFragment;
					break;
				case 2:
					if (webMovieFragment == null) {
						webMovieFragment = new JuzuMsgFragment();
						bundle.putString("type", "3");
						webMovieFragment.setArguments(bundle);
					}
					fragment = webMovieFragment;
					break;
				case 3:
					if (webDramaFragment == null) {
						webDramaFragment = new JuzuMsgFragment();
						bundle.putString("type", "4");
						webDramaFragment.setArguments(bundle);
					}
					fragment = webDramaFragment;
					break;
				case 4:
					if (otherFragment == null) {
						otherFragment = new JuzuMsgFragment();
						bundle.putString("type", "5");
						otherFragment.setArguments(bundle);
					}
					fragment = otherFragment;
					break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		/**
		 * Left empty, so pages scrolled away are never detached and each built fragment keeps its
		 * view.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}
	}

	private void setupTabStrip() {
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		tabStrip.setShouldExpand(true);
		tabStrip.setDividerColor(Color.TRANSPARENT);
		// 1dp is converted to pixels and then halved with integer division. At density 3 that
		// gives 3 / 2 = 1 pixel; at density 1.5 the cast gives 1, and 1 / 2 = 0.
		tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm) / 2);
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
		// 14sp is passed already converted to pixels, so the size follows both screen density and
		// the user's font scale.
		tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm));
		tabStrip.setIndicatorColor(Color.parseColor("#ffae00"));
		tabStrip.setSelectedTextColor(Color.parseColor("#FFFFFF"));
		tabStrip.setTabBackground(R.drawable.selector_tab_bg);
		tabStrip.setTabPaddingLeftRight(4);
	}
}
