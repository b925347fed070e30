/*
 * Drops the final argument and forwards the rest unchanged to the share panel.
 */
package com.torveto.liyuapp.weight;

import android.content.Context;

/**
 * 分享面板：同 SharePopwindow（type 1 分享剧本链接，其他分享视频链接）。
 * 末一个参数调用方都传 1，面板不用它。
 */
public class SharePopupWindow extends SharePopwindow {

	public SharePopupWindow(Context context, String content, String imageUrl, String id, int type, String userId, int unused) {
		super(context, content, imageUrl, id, type, userId);
	}
}
