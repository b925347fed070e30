/*
 * Shows an episode list for one item. initData reads a serialized PlayBeanDetail, a start page and
 * an id from the intent extras, and copies the bean's Roledata.data entries into datas.
 * initviewpage then builds one VideoItemFragment page per entry under a tab strip. The two toggle
 * buttons switch their styles, set type to 2 (left) or 1 (right), and broadcast that value with
 * action "com.acts.asj.refreshFragment". initData clicks the left button before the pager gets its
 * adapter, so "2" is broadcast on every start.
 */
package com.torveto.liyuapp.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.BaseActivity;
import com.torveto.liyuapp.bean.PlayBeanDetail;
import com.torveto.liyuapp.ui.fragment.VideoItemFragment;
import com.torveto.liyuapp.weight.NoScrollViewPager;
import com.torveto.liyuapp.weight.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *	功能：播放视频的分集播放列表
 */
public class VideoShowActivity extends BaseActivity implements View.OnClickListener{

	private TextView btn_left,btn_right;
	private String roseId;
	/**
	 * Page to open first. It is parsed from a string extra, so a non-numeric value makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	private int postion;
	public DisplayMetrics dm;
	private PagerSlidingTabStrip tabs;
	private NoScrollViewPager mPager;
	/**
	 * Either 2 (left button) or 1 (right button), and always sent as a string in the broadcast.
	 */
	private int type=2;
	private ImageView imageView_back;
	private PlayBeanDetail rosebean;
	/**
	 * Backing list for MyPageAdapater: the page count, the titles and the fragment ids all come
	 * from it. It is filled once in initData.
	 */
	private List<PlayBeanDetail.RoledataBean.DataJSBean> datas;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_video_list);
		initViews();
		setListener();
		initData();
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Returns without calling super, so the framework's default restore of view state is
		// skipped.
		return;
	}
	
	
	@Override
	protected void initViews() {
		super.initViews();
		btn_left=(TextView) findViewById(R.id.btn_left);
		btn_right=(TextView) findViewById(R.id.btn_right);
		imageView_back=(ImageView) findViewById(R.id.imageView_back);
		dm = getResources().getDisplayMetrics();
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mPager = (NoScrollViewPager) findViewById(R.id.pagers);
	}
	@Override
	protected void setListener() {
		super.setListener();
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		imageView_back.setOnClickListener(this);
	}
	@Override
	protected void initData() {
		super.initData();
		// All three values come from getExtras(), so the intent must carry a non-null extras
		// bundle.
		roseId=getIntent().getExtras().getString("roseId");
		postion=Integer.valueOf(getIntent().getExtras().getString("postion"));
		rosebean=(PlayBeanDetail) getIntent().getExtras().getSerializable("bean");
		if(rosebean!=null){
			datas=new ArrayList<PlayBeanDetail.RoledataBean.DataJSBean>();
			for(PlayBeanDetail.RoledataBean.DataJSBean bean:rosebean.Roledata.data){
				datas.add(bean);
			}
		}
		
		
		// performClick runs onClick for btn_left: it sets the left-selected styles, sets type to 2
		// and broadcasts "2".
		btn_left.performClick();
		initviewpage();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_back:
			back();
			break;
		case R.id.btn_left:
			btn_right.setBackgroundResource(R.drawable.right_white);
			btn_left.setBackgroundResource(R.drawable.left_gary);
			btn_left.setTextColor(getResources().getColor(R.color.white));
			btn_right.setTextColor(getResources().getColor(R.color.black_text_color));
			type=2;
			sendBroad(String.valueOf(type));
		
			break;
		case R.id.btn_right:
			btn_right.setBackgroundResource(R.drawable.right_gary);
			btn_left.setBackgroundResource(R.drawable.left_white);
			btn_left.setTextColor(getResources().getColor(R.color.black_text_color));
			btn_right.setTextColor(getResources().getColor(R.color.white));	
			type=1;
			sendBroad(String.valueOf(type));
			break;
		}
	}

	private void sendBroad(String type){
		// Implicit broadcast that carries only the action and a string extra "type".
		Intent mintent=new Intent();
		mintent.setAction("com.acts.asj.refreshFragment");
		mintent.putExtra("type", type);
		sendBroadcast(mintent);
	}
	
	private void initviewpage() {
		mPager.setPagingEnabled(true);
		// The Handler is created on the thread running initData and runs the body 100 ms later.
		// The adapter must be set before tabs.setViewPager, and setCurrentItem must run after the
		// adapter exists.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				FragmentManager fm = getSupportFragmentManager();
				MyPageAdapater adapater = new MyPageAdapater(fm);
				mPager.setAdapter(adapater);
				tabs.setViewPager(mPager);
				mPager.setCurrentItem(postion);
				setTabsValue();
				// All three callbacks are empty, so page changes cause no extra work here.
				tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int postion) {
					
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
			}
		}, 100);
	}
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// Converts 10 dp to pixels for the current density. At density 2.0 that is 20 px, and the
		// int cast truncates any fraction.
		tabs.setDividerPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,dm));
		// 设置Tab分割线的颜色
		tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(Color.parseColor("#D1A375"));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#39393A"));
		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
	}
	/**
	 * FragmentStatePagerAdapter with one page per datas entry. getItem builds a new
	 * VideoItemFragment from the entry's id as a string, and getPageTitle supplies the tab label
	 * from playRoleName.
	 */
	private class MyPageAdapater extends FragmentStatePagerAdapter{

		public MyPageAdapater(FragmentManager fm) {
			super(fm);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return datas.get(position).playRoleName;
		}
		@Override
		public int getCount() {
			return datas.size();
		}
		@Override
		public Fragment getItem(int arg0) {
			return VideoItemFragment.getInstance(String.valueOf(datas.get(arg0).id));
		}

	}
}
