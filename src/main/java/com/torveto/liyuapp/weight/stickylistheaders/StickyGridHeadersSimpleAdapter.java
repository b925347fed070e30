/*
 * Defines the grouping contract StickyGridHeadersGridView reads: adjacent items with equal
 * getHeaderId values form one section, and getHeaderView builds that section's header.
 */
package com.torveto.liyuapp.weight.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * StickyGridHeadersGridView 的分组 adapter：相邻且 getHeaderId 相同的项为一组，组标题由 getHeaderView 给出
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {
	long getHeaderId(int position);

	/** position 为该组第一项的位置 */
	View getHeaderView(int position, View convertView, ViewGroup parent);
}
