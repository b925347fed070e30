/*
 * Turns the generic bottom item list into a three-action menu. The constructor supplies the three
 * labels, and setListener maps the tapped label back to one of three callbacks.
 */
package com.torveto.liyuapp.weight;

import android.content.Context;

import java.util.Arrays;

/**
 * 演员的操作：开放 / 隐藏 / 删除（底部列表，同 SelectSexDialog），所选一项回调 ConfirmDialogListener
 */
public class ConfirmDialog extends SelectSexDialog {
	private static final String OPEN = "开放", HIDE = "隐藏", DELETE = "删除";

	public ConfirmDialog(Context context, int themeResId) {
		super(context, themeResId, Arrays.asList(OPEN, HIDE, DELETE));
	}

	public void setListener(final ConfirmDialogListener listener) {
		setCallBackListener(new ClickSexListItemListener() {
			@Override
			public void ClickCallBack(String item) {
				// Labels are matched by their text, so any item other than the first two ends up
				// in onDelete.
				if (OPEN.equals(item)) {
					listener.onOpen();
				} else if (HIDE.equals(item)) {
					listener.onHide();
				} else {
					listener.onDelete();
				}
			}
		});
	}

	public interface ConfirmDialogListener {
		void onOpen();

		void onHide();

		void onDelete();
	}
}
