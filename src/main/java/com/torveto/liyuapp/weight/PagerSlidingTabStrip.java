/*
 * Keeps a row of text tabs in step with a ViewPager. setViewPager builds one tab per adapter page
 * and registers a page listener. That listener stores the current page and the swipe fraction,
 * scrolls the strip, redraws, and then forwards each event to an optional delegate. onDraw paints
 * the underline, the sliding indicator and the dividers from those stored values. Style setters
 * either restyle the tab views or only redraw.
 */
package com.torveto.liyuapp.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：标题取自 adapter 的 getPageTitle，点标签翻到该页；
 * 底部画一条通栏下划线和跟随翻页移动的指示条，标签之间画分割线。
 * 样式 setter 可在 setViewPager 之后调用，立即生效。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	/**
	 * Holds the tab TextViews in page order. Child i is always the tab for page i, which both
	 * drawing and scrolling rely on.
	 */
	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;

	private int tabCount;
	// 指示条位置：当前页和向下一页滑过的比例
	private int currentPosition;
	/**
	 * 0 means the indicator sits exactly on currentPosition; values toward 1 move it toward the
	 * next tab.
	 */
	private float currentPositionOffset;
	/**
	 * The page whose tab text uses selectedTextColor. It changes only when a page is selected, not
	 * during a swipe.
	 */
	private int selectedPosition;

	/**
	 * When true, tabs share the width equally by weight and lose their side padding.
	 */
	private boolean shouldExpand;
	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private int dividerWidth;
	private int tabPadding;
	private int textSize;
	private int textColor = 0xFF666666;
	private int selectedTextColor = 0xFF666666;
	/**
	 * 0 means no background; see setTabBackground.
	 */
	private int tabBackgroundResId;
	// 滚动时当前标签离左边的距离
	private int scrollOffset;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets the tab container stretch to the visible width, which the weighted layout of
		// shouldExpand needs in order to spread tabs across the strip.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default. Without this line, the underline, indicator and
		// dividers would never be painted.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Default sizes are converted from dp and sp to pixels once, here. The setters later take
		// raw pixels.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm);
		underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
		dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm);
		dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
		tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, dm);
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm);
		scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, dm);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// The adapter must be set on the pager before this call, because building the tabs reads
		// its count and titles right away.
		pager.addOnPageChangeListener(new PageListener());
		notifyDataSetChanged();
	}

	/** 翻页事件在标签栏更新之后转给这个监听 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegatePageListener = listener;
	}

	private void notifyDataSetChanged() {
		// Removes the old tabs first, so a rebuild never duplicates them.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		tabCount = adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured per tab, so each click selects the page at that tab's
					// index.
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab);
		}
		// Starts the indicator and the highlighted text on the pager's current page, which is not
		// always page 0.
		currentPosition = selectedPosition = pager.getCurrentItem();
		currentPositionOffset = 0;
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// Layout params are replaced on every restyle, so toggling shouldExpand takes effect
			// on existing tabs.
			tab.setLayoutParams(shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			tab.setPadding(shouldExpand ? 0 : tabPadding, 0, shouldExpand ? 0 : tabPadding, 0);
			tab.setBackgroundResource(tabBackgroundResId);
			// textSize is already in pixels, so it is applied in PX units to avoid scaling it a
			// second time.
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			// Only the selected page's tab gets selectedTextColor.
			tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
		}
		// Repaints so that indicator and divider changes appear.
		invalidate();
	}

	private void scrollToChild(int position, int offset) {
		// With no tabs there is no child to scroll to.
		if (tabCount == 0) {
			return;
		}
		// The target scroll is the tab's left edge plus how far the swipe has moved past it.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// Except for the first tab at rest, the strip leaves scrollOffset of space to the left of
		// the active tab. Example: a tab at 300px, a 40px swipe offset and a 156px scrollOffset
		// give scrollX 184.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		scrollTo(newScrollX, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The layout preview and an empty strip skip the custom drawing.
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		int height = getHeight();
		// 通栏下划线
		paint.setColor(underlineColor);
		// Drawn to the container width, which in scroll coordinates spans all tabs, not just the
		// visible part.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		// 指示条，滑动时在当前标签和下一个标签之间插值
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float left = currentTab.getLeft();
		float right = currentTab.getRight();
		// The last tab has no next tab, so its indicator never interpolates.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// Linear interpolation between the two tabs' edges. With offset 0.25, a current tab at
			// 0–100 and a next tab at 100–220, left becomes 25 and right becomes 130.
			left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
			right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
		// 分割线
		paint.setColor(dividerColor);
		// Draws tabCount − 1 dividers, one at the right edge of each tab except the last, inset by
		// dividerPadding at top and bottom.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawRect(tab.getRight(), dividerPadding, tab.getRight() + dividerWidth, height - dividerPadding, paint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			if (tabCount > 0) {
				// The swipe fraction is turned into pixels of the current tab's width. Example:
				// 0.5 of a 200px tab scrolls 100px past its left edge.
				scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Text colours follow the selected page, while the indicator follows onPageScrolled.
			selectedPosition = position;
			updateTabStyles();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// When a swipe settles, the strip snaps to the current tab with no fractional offset.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		// Changes the tab layout, so the tab views are restyled rather than only redrawn.
		updateTabStyles();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		// Indicator, underline and divider values are read only in onDraw, so a redraw is enough.
		invalidate();
	}

	public void setIndicatorHeight(int indicatorHeightPx) {
		this.indicatorHeight = indicatorHeightPx;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public void setDividerPadding(int dividerPaddingPx) {
		this.dividerPadding = dividerPaddingPx;
		invalidate();
	}

	public void setTextSize(int textSizePx) {
		this.textSize = textSizePx;
		// Text size lives on the tab views, so every tab is restyled; the value is in pixels.
		updateTabStyles();
	}

	public void setSelectedTextColor(int selectedTextColor) {
		this.selectedTextColor = selectedTextColor;
		updateTabStyles();
	}

	/** 标签左右的内边距（像素）；标签撑满时不用 */
	public void setTabPaddingLeftRight(int paddingPx) {
		// tabPadding is in pixels and is applied only while shouldExpand is false.
		this.tabPadding = paddingPx;
		updateTabStyles();
	}

	/** 0 表示标签没有背景 */
	public void setTabBackground(int resId) {
		this.tabBackgroundResId = resId;
		updateTabStyles();
	}
}
