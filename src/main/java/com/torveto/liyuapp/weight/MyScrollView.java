/*
 * Forwards each change of scroll position to one optional listener, passing only the new vertical
 * offset.
 */
package com.torveto.liyuapp.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动时把纵向滚动位置报给 ScrollListener 的 ScrollView
 */
public class MyScrollView extends ScrollView {
	private ScrollListener scrollListener;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(ScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The listener may be unset. With none, scrolling behaves as in a plain ScrollView.
		if (scrollListener != null) {
			// The horizontal position and the previous values are dropped. Only t, the new top
			// offset in pixels, is passed on.
			scrollListener.onScrollChanged(t);
		}
	}

	public interface ScrollListener {
		void onScrollChanged(int scrollY);
	}
}
