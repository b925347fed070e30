/*
 * Row view cache: a new holder inflates the row layout and stores itself as the row's tag, so a
 * recycled row gives back its holder and the child views it has already found. getView fills a
 * SparseArray from findViewById on first use. The setters chain by returning this, and images load
 * through ImageManager.
 */
package com.torveto.liyuapp.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.torveto.liyuapp.utils.ImageManager;

/**
 * 列表行的视图缓存（CommonAdapterWithPosition 用），行视图的 tag 即本对象
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		// Inflated with the parent for layout params but not attached; the AdapterView adds the
		// row itself.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/**
	 * convertView 为 null 时新建一行，否则复用它的 ViewHolder
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// layoutId is ignored here, so convertView must be a row made by this class for the same
		// layout.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			// A missing id caches null, and the next call searches again.
			mViews.put(viewId, view);
		}
		return (V) view;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	/** 网络图片 */
	public ViewHolder setImageByUrl(int viewId, String url) {
		ImageView view = getView(viewId);
		ImageManager.Load(url, view);
		return this;
	}

	/** 网络头像（默认头像占位） */
	public ViewHolder setImageHeadByUrl(int viewId, String url) {
		ImageView view = getView(viewId);
		ImageManager.Load(url, view, ImageManager.options);
		return this;
	}

	/** 本地文件图片 */
	public ViewHolder setImageByPath(int viewId, String localPath) {
		ImageView view = getView(viewId);
		ImageManager.Load(ImageDownloader.Scheme.FILE.wrap(localPath), view);
		return this;
	}
}
