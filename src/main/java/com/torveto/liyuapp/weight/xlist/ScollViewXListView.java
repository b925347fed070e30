/*
 * Lets an XListView sit inside a scrolling parent by measuring with a huge AT_MOST height, so it
 * takes the full height of its rows. It also adds method names that forward to XListView's refresh
 * and footer methods.
 */
package com.torveto.liyuapp.weight.xlist;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 放在 ScrollView 里的 XListView：按全部行的高度测量，刷新与加载更多同 XListView
 */
public class ScollViewXListView extends XListView {

	public ScollViewXListView(Context context) {
		super(context);
	}

	public ScollViewXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by 2 keeps the size within MeasureSpec's size bits, since the top two
		// bits hold the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	/** 同 finishRefresh */
	public void stopRefresh() {
		finishRefresh();
	}

	/** 全部加载完：不再显示底部（同 hideFooter） */
	public void showNoMore() {
		hideFooter();
	}

	/** 还有更多：显示底部（同 showFooter） */
	public void hideNoMore() {
		showFooter();
	}

	public interface IXListViewListener extends XListView.IXListViewListener {
	}

	public interface XListViewListener extends XListView.IXListViewListener {
	}
}
