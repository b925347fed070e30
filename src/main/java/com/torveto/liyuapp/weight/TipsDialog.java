/*
 * Centered, full-width dialog with a message and two buttons. The Activity constructors inflate
 * the layout, find the views, wire the buttons and size the window, in that order. The cancel
 * button always dismisses the dialog. The confirm button dismisses unless the caller passes a
 * listener, which then handles confirm instead of dismissal. setText, setLeftText and setRightText
 * change the message, cancel label and confirm label, and need one of the Activity constructors to
 * have run first. Back cancels the dialog but tapping outside does not.
 */
package com.torveto.liyuapp.weight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torveto.liyuapp.R;

public class TipsDialog extends Dialog implements View.OnClickListener {

	private TextView content;
	private View.OnClickListener clickListener;
	private TextView textView_confirm;
	private TextView textView_cancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public TipsDialog(Context context) {
		super(context);
	}

	public TipsDialog(Activity context,
			View.OnClickListener clickListener) {
		super(context, R.style.dialog_with_alpha);
		// Must be stored before initdiaolog, since initView reads it when wiring the confirm
		// button.
		this.clickListener = clickListener;
		initdiaolog(context);

	}

	public TipsDialog(Activity context) {
		super(context, R.style.dialog_with_alpha);
		initdiaolog(context);

	}

	private void initdiaolog(Activity activity) {
		// The layout is set first so that initView can find the ok, cancel and text views. The
		// window is sized to the full screen width afterwards.
		this.setContentView(R.layout.text_dialog);
		initView();

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = dm.widthPixels;
		final Window window = getWindow();
		window.setAttributes(p); // 设置生效
		window.setGravity(Gravity.CENTER); // 设置居中对齐
		this.setCancelable(true);
		// Back closes the dialog, while outside touches are ignored.
		this.setCanceledOnTouchOutside(false);

	}

	private void initView() {

		textView_confirm = (TextView) findViewById(R.id.ok);
		textView_cancel = (TextView) findViewById(R.id.cancel);
		content = (TextView) findViewById(R.id.text);

		// Cancel is always handled here and dismisses, whatever listener was passed.
		textView_cancel.setOnClickListener(this);
		// The caller's listener, if any, replaces dismissal for confirm. The caller must then
		// dismiss the dialog itself.
		if (clickListener == null) {
			textView_confirm.setOnClickListener(this);
		} else {
			textView_confirm.setOnClickListener(clickListener);
		}

	}

	@Override
	public void onClick(View v) {
		// Both buttons simply dismiss when routed to this handler.
		switch (v.getId()) {
		case R.id.ok:
			this.dismiss();
			break;
		case R.id.cancel:
			this.dismiss();
			break;
		}

	}

	public void setText(String text) {
		content.setText(text);
	}

	/**
	 * Left means the cancel button and right means the confirm button.
	 */
	public void setLeftText(String text) {
		textView_cancel.setText(text);
	}

	public void setRightText(String text) {
		textView_confirm.setText(text);
	}

}
