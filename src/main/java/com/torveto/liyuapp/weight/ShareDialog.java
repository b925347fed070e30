/*
 * Reorders its arguments for the share panel, passing an empty video id and the user id last.
 */
package com.torveto.liyuapp.weight;

import android.content.Context;

/**
 * 分享一张卡片（演员卡、导演卡…）：同 SharePopwindow；卡片没有自己的页面，分享的是该用户的视频页
 * （视频 id 留空，userId 为卡片的 id）。
 */
public class ShareDialog extends SharePopwindow {

	public ShareDialog(Context context, String content, String imageUrl, String userId, int type) {
		super(context, content, imageUrl, "", type, userId);
	}
}
