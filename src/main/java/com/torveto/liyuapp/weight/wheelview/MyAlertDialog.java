/*
 * Builds a centered dialog in code. builder creates a vertical layout with a hidden title, a
 * content frame and two hidden buttons, then wraps it in a Dialog 85% of the screen wide. The
 * setters fill those views and make them visible, so builder must run first or they hit null
 * fields. Each button runs its listener and then dismisses the dialog, and show displays the
 * Dialog built earlier.
 */
package com.torveto.liyuapp.weight.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 居中的对话框：标题、自定义内容、取消 / 确定按钮；按钮先执行监听再关闭对话框，未设置的按钮不显示。
 * 用法：new MyAlertDialog(context).builder().setTitle(..).setView(..).setNegativeButton(..)，最后 show()
 */
public class MyAlertDialog {
	private final Context context;
	/**
	 * Created by builder and null until then, so show and the button handlers need builder to have
	 * run.
	 */
	private Dialog dialog;
	private TextView txt_title;
	private FrameLayout content;
	private TextView btn_neg, btn_pos;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	public MyAlertDialog builder() {
		int padding = dp(12);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		txt_title = new TextView(context);
		txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		txt_title.setTextColor(0xFF333333);
		txt_title.setGravity(Gravity.CENTER);
		txt_title.setPadding(padding, padding, padding, padding);
		// Hidden until setTitle is called, so a dialog without a title shows no empty band.
		txt_title.setVisibility(View.GONE);
		root.addView(txt_title);

		content = new FrameLayout(context);
		root.addView(content);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		btn_neg = button(0xFF999999);
		btn_pos = button(0xFF3C8CE7);
		// Zero width with weight 1 splits the row evenly; when only one button is visible it takes
		// the whole row, because GONE views get no share.
		buttons.addView(btn_neg, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(btn_pos, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);

		dialog = new Dialog(context);
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		// The transparent window background means only the white root layout is visible.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// On a 1080 px wide screen the window is 918 px wide.
		window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	private TextView button(int color) {
		TextView button = new TextView(context);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setTextColor(color);
		button.setGravity(Gravity.CENTER);
		button.setPadding(0, dp(12), 0, dp(12));
		button.setVisibility(View.GONE);
		return button;
	}

	private int dp(int dp) {
		// Converts dp to pixels with the current density and truncates; for example, 12 dp at
		// density 2.0 gives 24 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public MyAlertDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setView(View view) {
		// Replaces any previous content instead of stacking views.
		content.removeAllViews();
		content.addView(view);
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		setButton(btn_neg, text, listener);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		setButton(btn_pos, text, listener);
		return this;
	}

	private void setButton(TextView button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener still gives a button that closes the dialog.
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
	}
}
