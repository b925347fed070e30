/*
 * Shows one play's detail screen. Its title and image come from the intent, and two tabs swap a
 * detail fragment and a role fragment in one container. A contact row and a share button sit
 * alongside. Both fragments receive the play id as their argument. Switching tabs hides whichever
 * fragments exist, then adds or shows the chosen one. The contact dialog appears only after
 * setDetailBean has supplied the contact fields.
 */
package com.torveto.liyuapp.ui.audition.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.JuzuMsgDetailBean;
import com.torveto.liyuapp.ui.audition.fragment.JuzuMsgDetailFragment;
import com.torveto.liyuapp.ui.audition.fragment.JuzuMsgRoleFragment;
import com.torveto.liyuapp.utils.ImageLoader2;
import com.torveto.liyuapp.weight.ContactDialog;
import com.torveto.liyuapp.weight.SharePopupWindow;

/**
 * 剧组信息-详情页面
 */
public class JuzuMsgDetailActivity extends BaseActivityWithEventBus implements View.OnClickListener {

	/**
	 * Intent values default to empty strings, so the title, image and fragment arguments are not
	 * built from null when an extra is missing.
	 */
	private String title = "";
	private String imageUrl = "";
	private String playId = "";

	private ImageView playImage;
	private ImageView collectButton;
	private ImageView shareButton;
	private LinearLayout juzuTab;
	private LinearLayout roleTab;
	private View juzuLine;
	private View roleLine;
	private LinearLayout contentLayout;
	private TextView titleView;
	private LinearLayout contactLayout;
	private TextView contactHint;
	private FragmentManager fragmentManager;
	private JuzuMsgDetailFragment detailFragment;
	private JuzuMsgRoleFragment roleFragment;

	private ContactDialog contactDialog;
	/**
	 * Set through setDetailBean and null until then. While it is null, tapping the contact row
	 * only builds the dialog.
	 */
	private JuzuMsgDetailBean detailBean;

	private SharePopupWindow shareDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_juben_detail_layout;
	}

	@Override
	public void initView() {

		if (getIntent().hasExtra("title")) {
			this.title = getIntent().getStringExtra("title");
		}
		if (getIntent().hasExtra("image")) {
			this.imageUrl = getIntent().getStringExtra("image");
		}
		if (getIntent().hasExtra("id")) {
			this.playId = getIntent().getStringExtra("id");
		}
		titleView = (TextView) findViewById(R.id.title);
		playImage = (ImageView) findViewById(R.id.playimage);
		collectButton = (ImageView) findViewById(R.id.imageView_coll);
		shareButton = (ImageView) findViewById(R.id.imageView_share);

		contentLayout = (LinearLayout) findViewById(R.id.layout_image);
		juzuTab = (LinearLayout) findViewById(R.id.tab_juzu);
		roleTab = (LinearLayout) findViewById(R.id.tab_role);
		contactLayout = (LinearLayout) findViewById(R.id.ll_ckbm);
		contactHint = (TextView) findViewById(R.id.tv_chakan);
		juzuLine = findViewById(R.id.line_juzu);
		roleLine = findViewById(R.id.line_role);
		contactHint.setText("查看联系方式");

		titleView.setText(title);
		// INVISIBLE hides the collect button but keeps its space in the layout.
		collectButton.setVisibility(View.INVISIBLE);
		ImageLoader2.displayImage(imageUrl, playImage);
	}

	@Override
	public void initData() {

		fragmentManager = getSupportFragmentManager();
		// Fragments the FragmentManager still holds under these tags, for example after the
		// activity is recreated, are picked up here. showFragment then shows them instead of
		// adding duplicates.
		detailFragment = (JuzuMsgDetailFragment) fragmentManager.findFragmentByTag("detail");
		roleFragment = (JuzuMsgRoleFragment) fragmentManager.findFragmentByTag("role");
		updateTabIndicator(0);
		showFragment(0);
	}

	/**
	 * Index 0 shows the juzu underline; any other index shows the role underline.
	 */
	private void updateTabIndicator(int index) {
		if (index == 0) {
			juzuLine.setVisibility(View.VISIBLE);
			roleLine.setVisibility(View.INVISIBLE);
		} else {
			juzuLine.setVisibility(View.INVISIBLE);
			roleLine.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each fragment is created and added with its tag on first use only; later calls just show it.
	 * Hiding first leaves only the chosen fragment visible. An index other than 0 or 1 only hides.
	 */
	private void showFragment(int index) {
		if (fragmentManager == null) {
			fragmentManager = getSupportFragmentManager();
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		hideFragments(ft);

		Bundle bundle;

		switch (index) {
			case 0:
				if (detailFragment == null) {
					detailFragment = new JuzuMsgDetailFragment();
					bundle = new Bundle();
					bundle.putString("playId", "" + playId);
					detailFragment.setArguments(bundle);
					ft.add(R.id.container, detailFragment, "detail");
				} else {
					ft.show(detailFragment);
				}
				break;
			case 1:
				if (roleFragment == null) {
					roleFragment = new JuzuMsgRoleFragment();
					bundle = new Bundle();
					bundle.putString("playId", "" + playId);
					roleFragment.setArguments(bundle);
					ft.add(R.id.container, roleFragment, "role");
				} else {
					ft.show(roleFragment);
				}
				break;
		}
		// commitAllowingStateLoss lets the switch go through even after the activity's state has
		// been saved, but then the change is not kept in that saved state.
		ft.commitAllowingStateLoss();
		contentLayout.setFocusable(true);
		contentLayout.setFocusableInTouchMode(true);
		contentLayout.requestFocus();
	}

	private void hideFragments(FragmentTransaction ft) {
		if (detailFragment != null) {
			ft.hide(detailFragment);
		}
		if (roleFragment != null) {
			ft.hide(roleFragment);
		}
	}

	@Override
	public void initListener() {
		juzuTab.setOnClickListener(this);
		roleTab.setOnClickListener(this);
		contactLayout.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	@Override
	protected String getTitleText() {
		return null;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tab_juzu:
				updateTabIndicator(0);
				showFragment(0);
				break;
			case R.id.tab_role:
				updateTabIndicator(1);
				showFragment(1);
				break;
			case R.id.ll_ckbm:
				if (contactDialog == null) {
					contactDialog = new ContactDialog(JuzuMsgDetailActivity.this);
				}
				if (detailBean != null) {
					contactDialog.setContactInfo(detailBean.crewPosition, detailBean.crewDirectorName, detailBean.crewIphone, detailBean.crewEmail);
					contactDialog.show();
				}
				break;
			case R.id.imageView_share:
				// The play title is wrapped in 《 》 marks inside the share text, and a new popup is
				// built on every tap.
				String shareContent = "《" + title + "》演员在线招募试镜";
				shareDialog = new SharePopupWindow(activity, shareContent, imageUrl, playId, 1, "", 1);
				shareDialog.showAtLocation(view, Gravity.CENTER, 0, 0);
				break;
		}
	}

	/**
	 * Public so code outside this class can pass in the loaded detail. The contact dialog reads
	 * its crew position, director name, phone and email.
	 */
	public void setDetailBean(JuzuMsgDetailBean detailBean) {
		this.detailBean = detailBean;
	}
}
