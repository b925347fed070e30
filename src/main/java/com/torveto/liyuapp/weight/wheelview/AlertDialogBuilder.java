/*
 * Wraps MyAlertDialog so chained calls return this subclass. create must be called before the
 * setters, because it builds the views they write to.
 */
package com.torveto.liyuapp.weight.wheelview;

import android.content.Context;
import android.view.View;

/**
 * 同 MyAlertDialog（标题、内容、取消 / 确定），create() 即 builder()，链式调用返回本类
 */
public class AlertDialogBuilder extends MyAlertDialog {

	public AlertDialogBuilder(Context context) {
		super(context);
	}

	public AlertDialogBuilder create() {
		builder();
		return this;
	}

	@Override
	public AlertDialogBuilder setTitle(String title) {
		super.setTitle(title);
		return this;
	}

	@Override
	public AlertDialogBuilder setView(View view) {
		super.setView(view);
		return this;
	}

	/**
	 * setPositiveButton is not overridden, so it returns the base type and ends the subclass
	 * chain.
	 */
	@Override
	public AlertDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
		super.setNegativeButton(text, listener);
		return this;
	}
}
