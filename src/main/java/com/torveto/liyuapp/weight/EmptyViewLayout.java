/*
 * Builds, in code, a centred vertical stack with an image above a grey hint text, shown in place
 * of an empty list. The setters only swap the image or the text.
 */
package com.torveto.liyuapp.weight;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表为空时显示的图片和一段提示文字（居中）
 */
public class EmptyViewLayout extends LinearLayout {
	private final ImageView imageView;
	private final TextView textView;

	public EmptyViewLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// Centres both children horizontally and vertically within whatever space the layout is
		// given.
		setGravity(Gravity.CENTER);
		imageView = new ImageView(context);
		addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(0xFF888888);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Converts 12dp to pixels for the current screen density, giving a fixed gap between the
		// image and the text.
		lp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		addView(textView, lp);
	}

	public void setEmpty_Image(int resId) {
		imageView.setImageResource(resId);
	}

	public void setEmpty_Text(String text) {
		textView.setText(text);
	}

	/** 带简单 HTML 的提示，如用 &lt;br/&gt; 换行 */
	public void setEmpty_Html(String html) {
		// fromHtml parses the markup into styled text, so the tags themselves never appear on
		// screen.
		textView.setText(Html.fromHtml(html));
	}
}
