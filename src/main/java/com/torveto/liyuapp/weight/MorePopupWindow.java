/*
 * Exposes the more-options popup through a Context constructor. Because of the cast, that context
 * must be an Activity.
 */
package com.torveto.liyuapp.weight;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 视频的“更多”：同 SelectMorePopWindow（type 1 只有举报，其他只有删除），点选交给 itemsOnClick
 */
public class MorePopupWindow extends SelectMorePopWindow {

	public MorePopupWindow(Context context, View.OnClickListener itemsOnClick, int type) {
		super((Activity) context, itemsOnClick, type);
	}
}
