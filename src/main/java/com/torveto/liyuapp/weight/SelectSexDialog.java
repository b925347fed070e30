/*
 * Builds a bottom menu entirely in code: one tappable row per given string, each followed by a
 * thin divider, and a final grey cancel row. A tap on an item passes its text to the stored
 * callback and closes the dialog. Subclasses set that callback to turn the text into their own
 * events.
 */
package com.torveto.liyuapp.weight;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 底部弹出的选择列表（性别）：点一行即回调 ClickSexListItemListener 并关闭，取消只关闭
 */
public class SelectSexDialog extends Dialog {
	private ClickSexListItemListener clickSexListItemListener;

	public SelectSexDialog(Context context, List<String> items) {
		// Theme 0 makes Dialog fall back to the default dialog theme of the context.
		this(context, 0, items);
	}

	public SelectSexDialog(Context context, int themeResId, List<String> items) {
		super(context, themeResId);
		// Must come before setContentView, because the platform rejects feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		for (final String item : items) {
			content.addView(row(context, item, 0xFF333333, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 监听在 show 之后设置，点击时已就绪
					clickSexListItemListener.ClickCallBack(item);
					dismiss();
				}
			}));
			View line = new View(context);
			line.setBackgroundColor(0xFFE5E5E5);
			// The height of 1 is raw pixels, so the divider stays one pixel thick on any density.
			content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		content.addView(row(context, "取消", 0xFF999999, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		}));
		setContentView(content);
		Window window = getWindow();
		// A transparent window background means only the white content shows, without the dialog
		// frame.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	private static TextView row(Context context, String text, int color, View.OnClickListener l) {
		TextView row = new TextView(context);
		row.setText(text);
		row.setTextColor(color);
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		row.setGravity(Gravity.CENTER);
		// Converts 14dp top and bottom padding to pixels, giving every row the same touch height.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
		row.setPadding(0, padding, 0, padding);
		row.setOnClickListener(l);
		return row;
	}

	public void setCallBackListener(ClickSexListItemListener listener) {
		clickSexListItemListener = listener;
	}

	public interface ClickSexListItemListener {
		void ClickCallBack(String item);
	}
}
