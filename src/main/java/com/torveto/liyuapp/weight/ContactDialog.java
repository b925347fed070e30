/*
 * Formats four contact fields into one multi-line text for the plain text dialog.
 */
package com.torveto.liyuapp.weight;

import android.app.Activity;
import android.content.Context;

/**
 * 剧组联系方式（同 TextDialog：文字 + 知道了）
 */
public class ContactDialog extends TextDialog {

	public ContactDialog(Context context) {
		super((Activity) context);
	}

	public void setContactInfo(String position, String name, String phone, String email) {
		// String concatenation turns a null field into the literal text "null".
		setText("所在位置：" + position + "\n联系人：" + name + "\n联系方式：" + phone + "\n邮箱：" + email);
	}
}
