/*
 * List adapter that keeps the caller's list by reference and inflates or recycles one row layout
 * through ViewHolder, leaving the binding to convert. The add and clear helpers change that same
 * list and then call notifyDataSetChanged so the list view redraws.
 */
package com.torveto.liyuapp.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：每行用 itemLayoutId 与 ViewHolder，子类在 convert 里绑定数据
 */
public abstract class CommonAdapterWithPosition<T> extends BaseAdapter {

	protected Context mContext;
	/**
	 * Not copied: changes made here are seen by the caller and the other way round. It must be
	 * non-null, since getCount calls size on it.
	 */
	protected List<T> mDatas;
	protected final int mItemLayoutId;
	/** 子类自用的显示类型 */
	protected int type;

	public CommonAdapterWithPosition(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	public CommonAdapterWithPosition(Context context, List<T> mDatas, int itemLayoutId, int type) {
		this(context, mDatas, itemLayoutId);
		this.type = type;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(position, holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(int position, ViewHolder helper, T item);

	public void clear() {
		mDatas.clear();
		notifyDataSetChanged();
	}

	public void addDatas(List<T> datas) {
		mDatas.addAll(datas);
		notifyDataSetChanged();
	}

	public void addData(T data) {
		mDatas.add(data);
		notifyDataSetChanged();
	}

	public List<T> getmDatas() {
		return mDatas;
	}
}
