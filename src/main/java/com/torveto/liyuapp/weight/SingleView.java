/*
 * A list row built in code: a title that takes the spare width and a radio mark at the right end.
 * The Checkable state is kept only in the radio button, so the mark follows whenever a ListView
 * with a choice mode checks the row.
 */
package com.torveto.liyuapp.weight;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * 单选列表的一行：标题加右侧的单选标记，选中状态由 ListView 的 choiceMode 设置
 */
public class SingleView extends LinearLayout implements Checkable {
	private TextView title;
	private RadioButton radio;

	public SingleView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
		setPadding(padding, padding, padding, padding);
		title = new TextView(context);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setTextColor(0xFF333333);
		// Weight 1 on a zero width lets the title fill the free space and pushes the radio to the
		// far right.
		addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		radio = new RadioButton(context);
		// 点击交给 ListView 处理
		radio.setClickable(false);
		// A focusable child inside a list row stops the row from receiving item clicks, so focus
		// is disabled as well.
		radio.setFocusable(false);
		addView(radio, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	@Override
	public void setChecked(boolean checked) {
		radio.setChecked(checked);
	}

	@Override
	public boolean isChecked() {
		// The radio button is the only store of checked state; nothing else in the row tracks it.
		return radio.isChecked();
	}

	@Override
	public void toggle() {
		radio.toggle();
	}
}
