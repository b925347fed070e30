/*
 * Adapts the two-button tips dialog to a cancel/confirm API. The setters rename the left and right
 * buttons, and the click override sends each button press to the stored listener.
 */
package com.torveto.liyuapp.weight;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torveto.liyuapp.R;

/**
 * 提示框（同 TipsDialog：文字 + 左右两个按钮），左边按钮回调 onCancel、右边回调 onConfirm，
 * 是否关闭由监听决定。
 */
public class ConfirmDialog2 extends TipsDialog {
	private ConfirmDialogListener listener;

	public ConfirmDialog2(Context context) {
		// Because of the cast, the context must be an Activity, or construction throws
		// ClassCastException.
		super((Activity) context);
	}

	public void setListener(ConfirmDialogListener listener) {
		this.listener = listener;
	}

	public void setTitle(String title) {
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(title);
		// Visibility is forced on, so a title set here shows however the layout starts the view.
		titleView.setVisibility(View.VISIBLE);
	}

	public void setMessage(String message) {
		setText(message);
	}

	public void setCancelText(String text) {
		setLeftText(text);
	}

	public void setConfirmText(String text) {
		setRightText(text);
	}

	/** 第一个按钮即回调 onConfirm 的按钮 */
	public void setFirstButtonText(String text) {
		setRightText(text);
	}

	/**
	 * The second button is the left, cancel-side button.
	 */
	public void setSecondButtonText(String text) {
		setLeftText(text);
	}

	@Override
	public void onClick(View v) {
		// 监听在 show 之后设置，点击时已就绪
		if (v.getId() == R.id.ok) {
			listener.onConfirm();
		} else {
			listener.onCancel();
		}
	}

	public interface ConfirmDialogListener {
		void onCancel();

		void onConfirm();
	}
}
