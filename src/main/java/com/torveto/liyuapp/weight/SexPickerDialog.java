/*
 * Passes the tapped option text from the bottom list straight to a single-method listener, using
 * the default dialog theme because no theme is given.
 */
package com.torveto.liyuapp.weight;

import android.content.Context;

import java.util.List;

/**
 * 选性别：同 SelectSexDialog，所选一项交给 SexPickListener
 */
public class SexPickerDialog extends SelectSexDialog {

	public SexPickerDialog(Context context, List<String> options) {
		super(context, options);
	}

	public void setListener(final SexPickListener listener) {
		setCallBackListener(new ClickSexListItemListener() {
			@Override
			public void ClickCallBack(String item) {
				listener.onSelected(item);
			}
		});
	}

	public interface SexPickListener {
		void onSelected(String option);
	}
}
