/*
 * Wraps plain strings into SelectBean rows for the single-choice SelectDialog. The chosen row's
 * text is handed back to a string listener.
 */
package com.torveto.liyuapp.weight;

import android.content.Context;

import com.torveto.liyuapp.bean.SelectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的文字选项列表：点一项即回调 OnOptionSelectedListener 并关闭
 */
public class OptionDialog extends SelectDialog {

	public OptionDialog(Context context, int themeResId, List<String> options) {
		super(context, themeResId, toBeans(options));
	}

	/**
	 * Makes one new bean per string, in order, so positions match the input list. An empty list
	 * yields an empty dialog.
	 */
	private static List<SelectBean> toBeans(List<String> options) {
		List<SelectBean> beans = new ArrayList<SelectBean>();
		for (String option : options) {
			SelectBean bean = new SelectBean();
			bean.text = option;
			beans.add(bean);
		}
		return beans;
	}

	public void setOnOptionSelectedListener(final OnOptionSelectedListener listener) {
		setOnSelectListener(new OnSelectListener() {
			@Override
			public void onSelect(SelectBean bean) {
				// Only the text reaches the caller; the bean itself is discarded.
				listener.onOptionSelected(bean.text);
			}
		});
	}

	public void setListener(OnOptionSelectedListener listener) {
		// Does the same as setOnOptionSelectedListener under a shorter name.
		setOnOptionSelectedListener(listener);
	}

	/** 调用方实现 onOptionSelected 或 onSelected 之一，两者收到的都是所选的文字 */
	public interface OnOptionSelectedListener {
		/**
		 * If neither method is overridden, a selection does nothing.
		 */
		default void onOptionSelected(String option) {
			onSelected(option);
		}

		default void onSelected(String option) {
		}
	}
}
