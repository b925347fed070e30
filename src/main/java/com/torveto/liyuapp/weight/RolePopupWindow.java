/*
 * Builds a scrollable vertical list of role names inside a popup. Tapping a row marks that role
 * alone as checked in the caller's list, recolours every row to match, and then reports the role.
 * The popup stays open afterwards.
 */
package com.torveto.liyuapp.weight;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.bean.RoleBean;

import java.util.List;

/**
 * 角色下拉列表：列出各角色名，当前角色（checked）为金色；点一个即回调 OnRoleSelectListener
 */
public class RolePopupWindow extends PopupWindow {
	private OnRoleSelectListener listener;

	public RolePopupWindow(Context context, final List<RoleBean> roles) {
		super(context);
		final LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		// Rows are added in list order and nothing else is added to list, so child i is the row
		// for roles.get(i). The click loop relies on this.
		for (final RoleBean role : roles) {
			TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.item_select, list, false);
			row.setText(role.playRoleName);
			row.setTextColor(role.checked ? 0xFFD1A375 : 0xFF333333);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i = 0; i < roles.size(); i++) {
						// Identity comparison: exactly the tapped object becomes checked, even if
						// two roles have equal fields.
						roles.get(i).checked = roles.get(i) == role;
						((TextView) list.getChildAt(i)).setTextColor(roles.get(i).checked ? 0xFFD1A375 : 0xFF333333);
					}
					listener.onRoleSelected(role);
				}
			});
			list.addView(row);
		}
		ScrollView scrollView = new ScrollView(context);
		scrollView.addView(list);
		setContentView(scrollView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable and outside-touchable, together with a background drawable, lets a touch
		// outside close the popup.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}

	public void setOnRoleSelectListener(OnRoleSelectListener listener) {
		this.listener = listener;
	}

	public interface OnRoleSelectListener {
		void onRoleSelected(RoleBean roleBean);
	}
}
