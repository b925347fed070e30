/*
 * Draws a vertical wheel of adapter items around a current index and a fractional offset, and
 * turns touch and fling input into changes of both. Drags move the content through scrollBy, which
 * shifts currentItem whenever the offset passes half an item and clamps at the ends. On release, a
 * Scroller fling feeds further deltas through computeScroll into the same scrollBy. When the fling
 * ends, computeScroll starts a short scroll that returns the offset to zero so the wheel rests on
 * a whole item, and every change of currentItem notifies the changing listeners.
 */
package com.torveto.liyuapp.weight.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮视图：竖向显示 adapter 的若干项，中间一项为当前项；拖动、甩动后停在整项上
 */
public class WheelView extends View {
	// 可见项数（奇数，中间一项为当前项）
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	/**
	 * Kept within the adapter's range by setCurrentItem and scrollBy; it is 0 for an empty
	 * adapter.
	 */
	private int currentItem;
	// 内容相对当前项的偏移，向下为正，绝对值不超过半项
	private float offset;
	/**
	 * Row height, always twice the text size.
	 */
	private int itemHeight;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private float lastY;
	private int lastScrollY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xFFCCCCCC);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Re-clamps the current index to the new adapter's range, which notifies listeners if the
		// index had to move.
		setCurrentItem(currentItem);
		invalidate();
	}

	/** 文字大小（像素），行高随之变化 */
	public void setTextSize(int px) {
		textPaint.setTextSize(px);
		itemHeight = px * 2;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 超出范围时取最近的一项 */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// With an empty adapter, count - 1 is -1, and the max makes the index 0.
		index = Math.max(0, Math.min(index, count - 1));
		offset = 0;
		changeCurrent(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void changeCurrent(int index) {
		// An unchanged index returns early, so listeners hear only real changes.
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener l : changingListeners) {
			l.onChanged(this, old, index);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for five rows plus padding: 18 sp at scaled density 2 gives 36 px text, 72 px rows
		// and 360 px before padding.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		float textOffset = -(textPaint.descent() + textPaint.ascent()) / 2f;
		// i runs from -3 to 3, one row beyond the five visible ones at each edge, so items sliding
		// in are already drawn.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			float y = centerY + i * itemHeight + offset;
			// 离中间越远越淡
			float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (half)));
			// Only the centre item is drawn dark, and only while it still covers the middle band.
			textPaint.setColor(i == 0 && Math.abs(offset) < itemHeight / 2f ? 0xFF222222 : 0xFF888888);
			textPaint.setAlpha((int) (255 * (1f - distance * 0.7f)));
			canvas.drawText(adapter.getItem(index), x, y + textOffset, textPaint);
		}
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				scroller.forceFinished(true);
				lastY = event.getY();
				// Stops parents such as a ScrollView from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				scrollBy(event.getY() - lastY);
				lastY = event.getY();
				break;
			// Up and cancel both end the drag and hand the release velocity to the fling; the
			// tracker is recycled, so the next gesture obtains a fresh one.
			default:
				velocityTracker.computeCurrentVelocity(1000);
				int velocity = (int) velocityTracker.getYVelocity();
				velocityTracker.recycle();
				velocityTracker = null;
				lastScrollY = 0;
				// The fling starts at 0 with very wide bounds; computeScroll applies only the
				// difference from lastScrollY, so only relative movement matters.
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
				break;
		}
		return true;
	}

	/** 内容移动 dy 像素，跨过半项即换当前项，两端不能越过 */
	private void scrollBy(float dy) {
		offset += dy;
		int index = currentItem;
		int last = adapter.getItemsCount() - 1;
		// With 100 px rows, offset 130 at index 5 becomes index 4 with offset 30.
		while (offset > itemHeight / 2f && index > 0) {
			index--;
			offset -= itemHeight;
		}
		while (offset < -itemHeight / 2f && index < last) {
			index++;
			offset += itemHeight;
		}
		// At the first or last item the content may not move past the end, so the offset is
		// zeroed.
		if ((index == 0 && offset > 0) || (index == last && offset < 0)) {
			offset = 0;
		}
		changeCurrent(index);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			scrollBy(y - lastScrollY);
			lastScrollY = y;
			// scrollBy has pinned the wheel at an end while the fling still has distance to go, so
			// the fling is stopped instead of pushing against the end.
			if (offset == 0 && (currentItem == 0 || currentItem == adapter.getItemsCount() - 1)
					&& scroller.getFinalY() != y) {
				// 到了一端，停止甩动
				scroller.forceFinished(true);
			}
			invalidate();
		} else if (offset != 0 && velocityTracker == null) {
			// 停在整项上
			int dy = Math.round(-offset);
			if (dy == 0) {
				offset = 0;
			} else {
				lastScrollY = 0;
				scroller.startScroll(0, 0, 0, dy, 200);
			}
			invalidate();
		}
	}
}
