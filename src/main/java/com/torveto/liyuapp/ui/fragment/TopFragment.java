/*
 * Builds the home entry page: a banner carousel and five image shortcuts. bindView looks up the
 * views and calls initBanner, which registers a completion listener on an ImageDataLoader. When
 * that listener fires, the list it delivers replaces imagepaths, and initBannerPager configures
 * the carousel. onClick sends each shortcut to its list or info activity. The two actor shortcuts
 * open the same activity and differ only by an int "type" of 1 or 2.
 */
package com.torveto.liyuapp.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.adapter.BannerAdapter;
import com.torveto.liyuapp.base.BaseFragmentWithEventBus;
import com.torveto.liyuapp.bean.BannerBean;
import com.torveto.liyuapp.ui.activity.JuzuInfoActivity;
import com.torveto.liyuapp.ui.activity.RmjzListActivity;
import com.torveto.liyuapp.ui.activity.StartActorListActivity;
import com.torveto.liyuapp.ui.activity.YxsjListActivity;
import com.torveto.liyuapp.utils.ImageDataLoader;
import com.torveto.liyuapp.utils.ImageManager;
import com.torveto.liyuapp.utils.IntentUtil;
import com.common.weight.ImageCycleView;

import java.util.ArrayList;

/**
 * 首页专题入口
 * 
 */
public class TopFragment extends BaseFragmentWithEventBus implements View.OnClickListener {

	private BannerAdapter bannerAdapter;
	/**
	 * Starts empty and is replaced by whatever list the loader delivers.
	 */
	private ArrayList<BannerBean.BannerItemBean> imagepaths = new ArrayList<BannerBean.BannerItemBean>();
	/**
	 * Passed to setImageResources; it is false when there is exactly one banner.
	 */
	private boolean enabled = false;
	/**
	 * Reused field; each actor-shortcut click puts a fresh Bundle in it before opening the
	 * activity.
	 */
	private Bundle bundle;

	private ImageCycleView imageCycleView;

	private ImageView image_rmjz;

	private ImageView image_yxsj;

	private ImageView image_gjyy;

	private ImageView image_rqxx;

	private ImageView image_jzxx;

	@Override
	protected int setContentView() {
		return R.layout.fragment_top_layout;
	}

	@Override
	protected void bindView(View v) {
		super.bindView(v);
		imageCycleView = (ImageCycleView) v.findViewById(R.id.ad_view);
		image_rmjz = (ImageView) v.findViewById(R.id.rmjz);
		image_yxsj = (ImageView) v.findViewById(R.id.yxsj);
		image_gjyy = (ImageView) v.findViewById(R.id.gjyy);
		image_rqxx = (ImageView) v.findViewById(R.id.rqxx);
		image_jzxx = (ImageView) v.findViewById(R.id.jzxx);
		initBanner();
	}

	@Override
	protected void setListener() {
		super.setListener();
		image_rmjz.setOnClickListener(this);
		image_yxsj.setOnClickListener(this);
		image_gjyy.setOnClickListener(this);
		image_rqxx.setOnClickListener(this);
		image_jzxx.setOnClickListener(this);
	}

	/**
	 * 初始化轮播图
	 */
	private void initBanner() {
		// The loader is kept only in a local; this fragment's part is the listener, and whatever
		// it reports drives initBannerPager.
		ImageDataLoader imageDataLoader = new ImageDataLoader(mContext);
		imageDataLoader.setOnLoaderCompleteListener(new ImageDataLoader.OnLoaderCompleteListener() {

			@Override
			public void onComplete(ArrayList<BannerBean.BannerItemBean> imagePath) {
				imagepaths = imagePath;
				initBannerPager();
			}
		});
	}

	/**
	 * 加载轮播图数据
	 */
	private void initBannerPager() {
		bannerAdapter = new BannerAdapter(getActivity());
		bannerAdapter.addItem(imagepaths);
		// Exactly one image calls pushImageCycle and turns off cycling. Any other count, including
		// zero, calls startImageCycle.
		if (imagepaths.size() == 1) {
			enabled = false;
			imageCycleView.pushImageCycle();
		} else {
			enabled = true;
			imageCycleView.startImageCycle();
		}
		// With no images, setImageResources is skipped, so the carousel receives no items.
		if (imagepaths.size() != 0)
			imageCycleView.setImageResources(imagepaths, mAdCycleViewListener, enabled);
	}

	/**
	 * Banner taps go to ImageDataLoader.gotoWitchOne with the tapped item. Image loading for each
	 * slot goes through ImageManager.Load.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(BannerBean.BannerItemBean info, int position, View imageView) {
			ImageDataLoader.gotoWitchOne(getActivity(), info);
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageManager.Load(imageURL, imageView);
		}
	};

	@Override
	public void onClick(View v) {
		// A view whose id matches no case does nothing.
		switch (v.getId()) {
		case R.id.rmjz:
			IntentUtil.openActivity((Activity) mContext, RmjzListActivity.class, null);
			break;
		case R.id.gjyy:
			bundle = new Bundle();
			// Type 1 and type 2 (below) send the two actor shortcuts to the same list activity.
			bundle.putInt("type", 1);
			IntentUtil.openActivity((Activity) mContext, StartActorListActivity.class, bundle);
			break;
		case R.id.rqxx:
			bundle = new Bundle();
			bundle.putInt("type", 2);
			IntentUtil.openActivity((Activity) mContext, StartActorListActivity.class, bundle);
			break;
		case R.id.yxsj:
			IntentUtil.openActivity((Activity) mContext, YxsjListActivity.class, null);
			break;
		case R.id.jzxx:
			IntentUtil.openActivity((Activity) mContext, JuzuInfoActivity.class, null);
			break;
		}

	}

}
