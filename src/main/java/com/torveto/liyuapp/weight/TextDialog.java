/*
 * Centered, full-width dialog with a message and one button. The Activity constructors inflate the
 * layout, find the views, wire the button and size the window, in that order. setText and
 * setLeftText work only after one of those constructors has run, because the context-only
 * constructor finds no views. The button dismisses the dialog unless the caller passes its own
 * listener, which then replaces dismissal entirely. Back cancels the dialog but tapping outside
 * does not.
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

public class TextDialog extends Dialog implements View.OnClickListener {

	private TextView content;
	private TextView textView_cancel;
	private View.OnClickListener clickListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public TextDialog(Context context) {
		super(context);
	}

	/**
	 * The listener is stored before initdiaolog because initView reads it to decide the button's
	 * handler.
	 */
	public TextDialog(Activity context, View.OnClickListener clickListener) {
		super(context, R.style.dialog_with_alpha);
		this.clickListener = clickListener;
		initdiaolog(context);

	}

	public TextDialog(Activity context) {
		super(context, R.style.dialog_with_alpha);
		initdiaolog(context);

	}

	/**
	 * The content view must be set before initView looks up views. Width is then set to the full
	 * screen width in pixels.
	 */
	private void initdiaolog(Activity activity) {
		this.setContentView(R.layout.one_text_dialog);
		initView();

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = dm.widthPixels;
		final Window window = getWindow();
		window.setAttributes(p); // 设置生效
		window.setGravity(Gravity.CENTER); // 设置居中对齐
		this.setCancelable(true);
		// The back key still closes the dialog, but touches outside it are ignored.
		this.setCanceledOnTouchOutside(false);

	}

	private void initView() {

		textView_cancel = (TextView) findViewById(R.id.cancel);
		content = (TextView) findViewById(R.id.text);

		// A null listener falls back to this class's onClick, which dismisses.
		if (clickListener == null) {
			textView_cancel.setOnClickListener(this);
		} else {
			textView_cancel.setOnClickListener(clickListener);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the cancel view is wired to this handler here. The ok case matches nothing in this
		// layout's wiring.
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
	
	public void setLeftText(String text){
		textView_cancel.setText(text);
	}

}
