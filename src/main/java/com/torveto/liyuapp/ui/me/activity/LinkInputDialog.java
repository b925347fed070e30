/*
 * Builds its content once in the constructor. It inflates dialog_input, sets the link hint, wires
 * cancel to dismiss and OK to pass the current text to the listener, and widens the window to full
 * width. OK never dismisses the dialog by itself. A listener must therefore be set before OK is
 * pressed, and it must dismiss the dialog when the input is acceptable.
 */
package com.torveto.liyuapp.ui.me.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torveto.liyuapp.R;

/**
 * 输入一段文字（作品链接）的对话框：确定把输入交给 OnConfirmListener，是否关闭由监听决定；取消关闭
 */
public class LinkInputDialog extends Dialog {
	/**
	 * Protected so that RoleDialog can change the hint and clear the text.
	 */
	protected final EditText input;
	private OnConfirmListener listener;

	public LinkInputDialog(Context context, int themeResId) {
		super(context, themeResId);
		setContentView(R.layout.dialog_input);
		input = (EditText) findViewById(R.id.input);
		input.setHint("请输入作品链接");
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is passed untrimmed and may be empty; any validation is left to the
				// listener.
				listener.onConfirm(input.getText().toString());
			}
		});
		// Called after setContentView so the width applies to the window that now holds the
		// inflated layout.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setOnConfirmListener(OnConfirmListener listener) {
		this.listener = listener;
	}

	public interface OnConfirmListener {
		void onConfirm(String text);
	}
}
