/*
 * Turns a grouped adapter into a grid where every section starts on a new row under a full-width
 * header. HeaderAdapter expands the delegate's items into a flat list of header, item and filler
 * cells, recording each cell's kind and source position. onMeasure rebuilds that list when the
 * column count changes, and the click wrapper maps cell positions back to delegate positions.
 * dispatchDraw paints the current section's header over the grid, pushed up by the next section's
 * header row. Changes in the delegate reach the grid through the registered observer, which
 * rebuilds the cells before notifying.
 */
package com.torveto.liyuapp.weight.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组网格：adapter 实现 StickyGridHeadersSimpleAdapter 时，每组另起一行，组前是一行通栏标题，
 * 滚动时当前组的标题停在顶部。OnItemClickListener 收到的 position 是 adapter 里的位置。
 * 其他 adapter 按普通 GridView 显示。
 */
public class StickyGridHeadersGridView extends GridView {
	/**
	 * Cell kinds stored in HeaderAdapter.kinds.
	 */
	private static final int ITEM = 0, HEADER = 1, FILLER = 2;

	private HeaderAdapter headerAdapter;
	private View stickyHeader;
	/**
	 * Section start, as a delegate position, whose header view stickyHeader currently holds; -1
	 * forces a fresh header view.
	 */
	private int stickySection = -1;

	public StickyGridHeadersGridView(Context context) {
		this(context, null);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.gridViewStyle);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 标题放在行首一格里，画满整行
		setClipChildren(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregister the old wrapper's observer so a replaced adapter no longer rebuilds this
		// grid's cell list.
		if (headerAdapter != null) {
			headerAdapter.delegate.unregisterDataSetObserver(headerAdapter.observer);
			headerAdapter = null;
		}
		stickySection = -1;
		if (adapter instanceof StickyGridHeadersSimpleAdapter) {
			headerAdapter = new HeaderAdapter((StickyGridHeadersSimpleAdapter) adapter);
			super.setAdapter(headerAdapter);
		} else {
			super.setAdapter(adapter);
		}
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// positions translates the cell index back to the delegate position. For example,
				// with 2 columns the first item sits at cell 2 and is reported as position 0.
				// Header and filler cells are disabled, so they do not produce clicks.
				listener.onItemClick(parent, view, headerAdapter == null ? position : headerAdapter.positions.get(position), id);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The wrapper was built with the column count known at setAdapter time. Once measuring
		// settles on a different positive count, the cells must be rebuilt, or headers and fillers
		// would no longer line up with whole rows.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 列数在测量时才定下来
		if (headerAdapter != null && getNumColumns() > 0 && getNumColumns() != headerAdapter.columns) {
			headerAdapter.columns = getNumColumns();
			headerAdapter.build();
			headerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The grid's inner width, so a header drawn from the first column spans the full row.
	 */
	private int headerWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Skip when there is nothing to draw or when the first visible position is beyond a cell
		// list that has shrunk.
		if (headerAdapter == null || getChildCount() == 0 || getFirstVisiblePosition() >= headerAdapter.getCount()) {
			return;
		}
		int first = getFirstVisiblePosition();
		View firstChild = getChildAt(0);
		// 本组标题行还完整可见时不用另画
		if (headerAdapter.kinds.get(first) == HEADER && firstChild.getTop() >= getPaddingTop()) {
			return;
		}
		// The first visible cell's delegate position is walked back to its section start, which
		// identifies the header to show.
		int section = headerAdapter.sectionStart(headerAdapter.positions.get(first));
		if (section != stickySection || stickyHeader == null) {
			// Passing the old stickyHeader as convertView lets the delegate reuse it when the
			// section changes.
			stickyHeader = headerAdapter.delegate.getHeaderView(section, stickyHeader, this);
			stickySection = section;
		}
		stickyHeader.measure(MeasureSpec.makeMeasureSpec(headerWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// The header is not attached to the view tree, so it is measured and laid out by hand at
		// the origin and moved into place with a canvas translation.
		stickyHeader.layout(0, 0, stickyHeader.getMeasuredWidth(), stickyHeader.getMeasuredHeight());
		// 下一组的标题上来时把它顶上去
		int top = getPaddingTop();
		// Finds the first column of the next section's header row. If that row's top is 30 px and
		// the header is 50 px tall, top becomes -20, so the sticky header slides up out of view.
		for (int i = 0; i < getChildCount(); i++) {
			int cell = first + i;
			if (headerAdapter.kinds.get(cell) == HEADER && cell % headerAdapter.columns == 0
					&& headerAdapter.positions.get(cell) != section) {
				top = Math.min(top, getChildAt(i).getTop() - stickyHeader.getMeasuredHeight());
				break;
			}
		}
		canvas.save();
		// Clipping to the padded area keeps a header that has been pushed up from drawing over the
		// top padding.
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight());
		canvas.translate(getPaddingLeft(), top);
		stickyHeader.draw(canvas);
		canvas.restore();
	}

	/** 标题行的一格：里面的标题按整行宽度测量；只有行首一格显示它，其余格只占同样的高度 */
	private class HeaderCell extends FrameLayout {
		HeaderCell(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			View header = getChildAt(0);
			header.measure(MeasureSpec.makeMeasureSpec(headerWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// The cell keeps the column width the grid gives it but takes the header's height, so
			// every cell in a header row is equally tall while the wider header overflows to the
			// right, which setClipChildren(false) lets show.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			View header = getChildAt(0);
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		}
	}

	/** 组末补齐一行的空格，和同一行前一格一样高（GridView 的行高取自行里最后一格） */
	private static class FillerView extends View {
		FillerView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			ViewGroup parent = (ViewGroup) getParent();
			int index = parent.indexOfChild(this);
			// The preceding child is the previous cell in the same row; a filler at child index 0
			// has no such cell and gets zero height.
			int height = index > 0 ? parent.getChildAt(index - 1).getMeasuredHeight() : 0;
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}
	}

	/** 把 adapter 的项排成格子：每组前一行标题格，组末用空格补满一行 */
	private class HeaderAdapter extends BaseAdapter {
		final StickyGridHeadersSimpleAdapter delegate;
		/**
		 * Column count the cell list was built for; every header row and every section end is
		 * padded to a multiple of it.
		 */
		int columns;
		final List<Integer> kinds = new ArrayList<Integer>();
		// 每格对应的 adapter 位置（标题格为该组第一项）
		final List<Integer> positions = new ArrayList<Integer>();
		/**
		 * Rebuilds before forwarding the change, so the grid never reads kinds or positions that
		 * are out of step with the delegate.
		 */
		final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				build();
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				build();
				notifyDataSetInvalidated();
			}
		};

		HeaderAdapter(StickyGridHeadersSimpleAdapter delegate) {
			this.delegate = delegate;
			// At least one column, so the modulo arithmetic in build never divides by zero before
			// measuring sets the real count.
			columns = Math.max(1, getNumColumns());
			delegate.registerDataSetObserver(observer);
			build();
		}

		void build() {
			kinds.clear();
			positions.clear();
			for (int i = 0; i < delegate.getCount(); i++) {
				// Example with 3 columns and header ids A, A, B: the cells are H H H, item 0, item
				// 1, one filler recording position 1, then H H H, item 2.
				if (i == 0 || delegate.getHeaderId(i) != delegate.getHeaderId(i - 1)) {
					while (kinds.size() % columns != 0) {
						add(FILLER, i - 1);
					}
					for (int c = 0; c < columns; c++) {
						add(HEADER, i);
					}
				}
				add(ITEM, i);
			}
		}

		private void add(int kind, int position) {
			kinds.add(kind);
			positions.add(position);
		}

		int sectionStart(int position) {
			// Walks back while the previous item shares the header id, e.g. ids A, B, B, B give 1
			// for position 3; the cost grows with the section's length.
			while (position > 0 && delegate.getHeaderId(position - 1) == delegate.getHeaderId(position)) {
				position--;
			}
			return position;
		}

		@Override
		public int getCount() {
			return kinds.size();
		}

		@Override
		public Object getItem(int cell) {
			return kinds.get(cell) == ITEM ? delegate.getItem(positions.get(cell)) : null;
		}

		@Override
		public long getItemId(int cell) {
			return kinds.get(cell) == ITEM ? delegate.getItemId(positions.get(cell)) : -1;
		}

		@Override
		public boolean hasStableIds() {
			return delegate.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Header and filler cells are disabled, so not all items are enabled.
			return false;
		}

		@Override
		public boolean isEnabled(int cell) {
			return kinds.get(cell) == ITEM && delegate.isEnabled(positions.get(cell));
		}

		@Override
		public int getViewTypeCount() {
			// Header cells use the view type equal to the delegate's type count, and fillers use
			// that count plus 1, so recycled views never mix with the delegate's item views.
			return delegate.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int cell) {
			int kind = kinds.get(cell);
			if (kind == ITEM) {
				return delegate.getItemViewType(positions.get(cell));
			}
			return delegate.getViewTypeCount() + (kind == HEADER ? 0 : 1);
		}

		@Override
		public View getView(int cell, View convertView, ViewGroup parent) {
			int kind = kinds.get(cell);
			int position = positions.get(cell);
			if (kind == ITEM) {
				return delegate.getView(position, convertView, parent);
			}
			if (kind == FILLER) {
				return convertView != null ? convertView : new FillerView(getContext());
			}
			// Header cells have their own view type, so a recycled convertView here is always a
			// HeaderCell and the cast holds.
			HeaderCell headerCell = convertView != null ? (HeaderCell) convertView : new HeaderCell(getContext());
			View old = headerCell.getChildCount() > 0 ? headerCell.getChildAt(0) : null;
			View header = delegate.getHeaderView(position, old, headerCell);
			if (header != old) {
				headerCell.removeAllViews();
				headerCell.addView(header);
			}
			// Only the first column shows the header, drawn across the row; the other cells keep
			// the same height but stay invisible so they do not cover it.
			header.setVisibility(cell % columns == 0 ? View.VISIBLE : View.INVISIBLE);
			return headerCell;
		}
	}
}
