/*
 * Extends ListView with a pull-down header and a load-more footer, both driven from onTouchEvent.
 * init wraps each text in a LinearLayout row added as a non-selectable header or footer, so data
 * rows start at position 1. A downward drag at the top grows the header TextView's height, and
 * releasing past mTriggerHeight calls startRefresh, which holds the header open until
 * finishRefresh. An upward drag while the footer row is visible accumulates mPullUp; releasing
 * past the trigger, or tapping the footer, calls startLoadMore, which blocks further loads until
 * stopLoadMore.
 */
package com.torveto.liyuapp.weight.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉（或点底部"查看更多"）加载更多的 ListView。
 * 刷新、加载结束后由调用方 finishRefresh / stopLoadMore；hideFooter / showFooter 控制底部是否显示。
 * 头部和底部都不可点选，行的位置从 1 开始，取数据请用 parent.getAdapter().getItem(position)。
 */
public class XListView extends ListView {
	// 手指移动距离与头部拉开高度之比
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;
	/**
	 * -1 means there is no reference point: every action other than DOWN and MOVE resets it, and
	 * the next MOVE then measures from itself, giving a delta of 0.
	 */
	private float mLastY = -1;
	// 拉开超过这个高度松手即刷新 / 加载
	private int mTriggerHeight;

	private TextView mHeaderView;
	private boolean mEnablePullRefresh = true;
	/**
	 * While true the header cannot be dragged and stays at mTriggerHeight; only finishRefresh
	 * clears it.
	 */
	private boolean mPullRefreshing;
	// 本次触摸在拉头部
	private boolean mPullingHeader;

	private TextView mFooterView;
	/**
	 * False by default, so the footer text starts GONE until setPullLoadEnable(true) is called.
	 */
	private boolean mEnablePullLoad;
	private boolean mFooterShown = true;
	/**
	 * Set by startLoadMore and cleared only by stopLoadMore; while it is true canLoadMore is
	 * false, so neither a pull nor a footer tap starts another load.
	 */
	private boolean mPullLoading;
	// 在列表底部继续上拉的距离
	private float mPullUp;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 60 dp in pixels, e.g. 120 px at density 2; the footer text gets two thirds of it, 80 px
		// there.
		mTriggerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());

		// ListView 不按 0 高度测量行，故头部文字放在容器里，改的是文字的高度
		LinearLayout header = new LinearLayout(context);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setTextColor(0xFF999999);
		mHeaderView.setText("下拉刷新");
		// Height 0 hides the header at first; setHeaderHeight later changes only this TextView's
		// height.
		header.addView(mHeaderView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setTextColor(0xFF999999);
		mFooterView.setText("查看更多");
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canLoadMore()) {
					startLoadMore();
				}
			}
		});
		footer.addView(mFooterView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTriggerHeight * 2 / 3));
		addFooterView(footer, null, false);
		// Applies the defaults at once: with mEnablePullLoad false the text is GONE, while the
		// footer row itself stays in the list.
		updateFooter();
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// During a refresh the header stays open until finishRefresh collapses it.
		if (!enable && !mPullRefreshing) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		updateFooter();
	}

	public void hideFooter() {
		mFooterShown = false;
		updateFooter();
	}

	public void showFooter() {
		mFooterShown = true;
		updateFooter();
	}

	/** 刷新结束，收起头部 */
	public void finishRefresh() {
		mPullRefreshing = false;
		mHeaderView.setText("下拉刷新");
		setHeaderHeight(0);
	}

	/** 加载结束，底部恢复"查看更多" */
	public void stopLoadMore() {
		mPullLoading = false;
		mFooterView.setText("查看更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (mLastY == -1) {
					mLastY = ev.getRawY();
				}
				float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				int height = mHeaderView.getLayoutParams().height;
				// height > 0 lets an already open header also shrink when the finger moves back
				// up.
				if (mEnablePullRefresh && !mPullRefreshing && atTop() && (height > 0 || deltaY > 0)) {
					// 拉头部时列表本身不动
					mPullingHeader = true;
					// Worked: a 90 px move adds 50 px, and a 270 px move back from 100 px gives
					// -50, clamped to 0; the cast truncates each step, so moves under 1.8 px add
					// nothing.
					setHeaderHeight(height + (int) (deltaY / OFFSET_RADIO));
					mHeaderView.setText(mHeaderView.getLayoutParams().height > mTriggerHeight ? "松开刷新" : "下拉刷新");
					return true;
				}
				// getCount includes the header and footer rows, so count - 1 is the footer row;
				// nothing returns early here, so the list still scrolls normally.
				if (canLoadMore() && getLastVisiblePosition() == getCount() - 1 && (mPullUp > 0 || deltaY < 0)) {
					// Upward moves have negative deltaY and raise mPullUp, which never drops below
					// 0; e.g. 270 px up gives 150.
					mPullUp = Math.max(0, mPullUp - deltaY / OFFSET_RADIO);
					mFooterView.setText(mPullUp > mTriggerHeight ? "松开加载更多" : "查看更多");
				}
				break;
			// Reached by UP, CANCEL and any other action, a second finger's POINTER_DOWN included,
			// all of which end the drag.
			default:
				mLastY = -1;
				if (!mPullRefreshing && mHeaderView.getLayoutParams().height > 0) {
					// The enable flag is checked again, so if refresh was disabled mid-drag the
					// open header simply collapses.
					if (mEnablePullRefresh && mHeaderView.getLayoutParams().height > mTriggerHeight) {
						startRefresh();
					} else {
						setHeaderHeight(0);
					}
				}
				if (mPullUp > 0 && canLoadMore()) {
					if (mPullUp > mTriggerHeight) {
						startLoadMore();
					} else {
						mFooterView.setText("查看更多");
					}
				}
				mPullUp = 0;
				if (mPullingHeader) {
					mPullingHeader = false;
					// 列表没见到移动，松手会当成点击，改为取消
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					// The list gets the CANCEL copy instead of this event, and the event is
					// consumed.
					super.onTouchEvent(cancel);
					cancel.recycle();
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	// 列表在顶部：高度为 0 的头部不算可见，第一行顶到上边也算
	private boolean atTop() {
		// No children counts as being at the top, so an empty list can still be pulled.
		return getChildCount() == 0
				|| (getFirstVisiblePosition() <= 1 && getChildAt(0).getTop() >= getPaddingTop());
	}

	private boolean canLoadMore() {
		return mEnablePullLoad && mFooterShown && !mPullLoading;
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderView.setText("正在刷新...");
		setHeaderHeight(mTriggerHeight);
		// Without a listener the state still changes, so the header stays open until
		// finishRefresh.
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		mPullLoading = true;
		mFooterView.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Negative heights from upward drags are clamped to 0.
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
	}

	private void updateFooter() {
		// Only the text is hidden; the footer row stays, so getCount and positions do not change.
		mFooterView.setVisibility(mEnablePullLoad && mFooterShown ? View.VISIBLE : View.GONE);
	}

	/**
	 * 刷新与加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
