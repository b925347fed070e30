/*
 * Reuses LinkInputDialog with a generic hint. refresh clears the field before the dialog is shown
 * again, and the role listener is simply the parent's confirm listener under another name.
 */
package com.torveto.liyuapp.ui.me.activity;

import android.content.Context;

/**
 * 输入角色名称或描述（同 LinkInputDialog）；refresh 清空上次的输入
 */
public class RoleDialog extends LinkInputDialog {

	public RoleDialog(Context context, int themeResId) {
		super(context, themeResId);
		// Overrides the link hint that the parent constructor already set.
		input.setHint("请输入");
	}

	public void refresh() {
		input.setText("");
	}

	public void setOnRoleConfirmListener(OnRoleConfirmListener listener) {
		setOnConfirmListener(listener);
	}

	public interface OnRoleConfirmListener extends OnConfirmListener {
	}
}
