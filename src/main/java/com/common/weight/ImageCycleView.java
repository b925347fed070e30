/*
 * Builds a ViewPager with an overlaid row of dot views and fills it from a list of banner items
 * through CycleAdapter. The page-change listener keeps the dots in step. Auto-advance is a single
 * self-reposting Runnable on a main-thread Handler: startImageCycle adds it, pushImageCycle
 * removes it, and setImageResources picks one of the two. Image loading and clicks go to the
 * listener passed in, which must be set before the pager creates pages.
 */
package com.common.weight;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torveto.liyuapp.bean.BannerBean;

import java.util.ArrayList;

/**
 * 广告轮播：ViewPager 显示一组图片，底部圆点标出当前页；轮播开启时每 3 秒翻到下一张，最后一张之后回到第一张。
 * 图片由 ImageCycleViewListener.displayImage 加载，点击回调 onImageClick
 */
public class ImageCycleView extends FrameLayout {
	private static final long CYCLE_DELAY = 3000;

	private final ViewPager pager;
	private final LinearLayout dots;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Starts empty, so getCount and the cycle Runnable see size 0 before setImageResources is
	 * called.
	 */
	private ArrayList<BannerBean.BannerItemBean> items = new ArrayList<BannerBean.BannerItemBean>();
	private ImageCycleViewListener listener;

	private final Runnable cycle = new Runnable() {
		@Override
		public void run() {
			// With 0 or 1 item nothing moves, but the Runnable still reposts itself. The modulo
			// wraps: with 3 items, page 2 goes to (2+1)%3 = 0.
			if (items.size() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % items.size());
			}
			handler.postDelayed(this, CYCLE_DELAY);
		}
	};

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		dots.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = dp(8);
		addView(dots, lp);
		// Every page change, whether by swipe or by the cycle, recolours the dots.
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateDots(position);
			}
		});
	}

	/**
	 * 设置图片数据
	 *
	 * @param cycleEnabled 是否自动轮播
	 */
	public void setImageResources(ArrayList<BannerBean.BannerItemBean> items, ImageCycleViewListener listener,
			boolean cycleEnabled) {
		// The caller's list is held, not copied, and a fresh adapter replaces the old one so the
		// pages rebuild from it.
		this.items = items;
		this.listener = listener;
		pager.setAdapter(new CycleAdapter());
		dots.removeAllViews();
		// 只有一张时不显示圆点
		if (items.size() > 1) {
			for (int i = 0; i < items.size(); i++) {
				View dot = new View(getContext());
				// Each dot is 7×7 dp with 3 dp on either side, so each takes 13 dp of the row.
				LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(dp(7), dp(7));
				dlp.leftMargin = dlp.rightMargin = dp(3);
				dots.addView(dot, dlp);
			}
		}
		updateDots(pager.getCurrentItem());
		if (cycleEnabled) {
			startImageCycle();
		} else {
			pushImageCycle();
		}
	}

	/** 开始（或重新开始）轮播 */
	public void startImageCycle() {
		// Removing first keeps at most one pending Runnable, so repeated starts do not speed up
		// the cycle. The first move comes 3 s later.
		handler.removeCallbacks(cycle);
		handler.postDelayed(cycle, CYCLE_DELAY);
	}

	/** 暂停轮播 */
	public void pushImageCycle() {
		handler.removeCallbacks(cycle);
	}

	private void updateDots(int selected) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			// The selected dot is opaque white and the others are white at alpha 0x80. A new
			// drawable per dot keeps views from sharing one drawable's state.
			shape.setColor(i == selected ? 0xFFFFFFFF : 0x80FFFFFF);
			dots.getChildAt(i).setBackground(shape);
		}
	}

	private int dp(int dp) {
		// The cast truncates: at density 2.0, dp(7) is 14 px, and at 1.5 it is 10.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	private class CycleAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final BannerBean.BannerItemBean item = items.get(position);
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is the adapter index captured when the page was created, so it
					// matches the items list.
					listener.onImageClick(item, position, v);
				}
			});
			container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// listener must be non-null here, and it decides how imageAddss is loaded into the
			// view.
			listener.displayImage(item.imageAddss, imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * 图片点击与加载
	 */
	public interface ImageCycleViewListener {
		void onImageClick(BannerBean.BannerItemBean info, int position, View imageView);

		void displayImage(String imageURL, ImageView imageView);
	}
}
