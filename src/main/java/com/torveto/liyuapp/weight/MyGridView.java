/*
 * A GridView whose height covers all its rows, for nesting inside a scrolling page.
 */
package com.torveto.liyuapp.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在滚动页面里的 GridView：按全部行的高度测量，自身不滚动
 */
public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is a size that still
		// fits. AT_MOST with that size makes the grid measure and report every row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
