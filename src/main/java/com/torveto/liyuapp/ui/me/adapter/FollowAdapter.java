/*
 * Wraps UserCenterGzAdapter with addData and an UnfollowListener. It forwards the parent's
 * CancelGzCallBack, including the other user's id, so callers can run the unfollow request
 * themselves.
 */
package com.torveto.liyuapp.ui.me.adapter;

import android.content.Context;

import com.torveto.liyuapp.adapter.UserCenterGzAdapter;
import com.torveto.liyuapp.bean.UserGzBean;

import java.util.List;

/**
 * 关注列表：即 UserCenterGzAdapter（type 1 不显示取消关注按钮），另一版的方法名
 */
public class FollowAdapter extends UserCenterGzAdapter {

	public FollowAdapter(Context context, List<UserGzBean.DataEntity> mDatas, int itemLayoutId, Integer type) {
		super(context, mDatas, itemLayoutId, type);
	}

	public void addData(List<UserGzBean.DataEntity> datas) {
		addDatas(datas);
	}

	/** 点取消关注时回调，参数为对方的用户 id */
	public void setUnfollowListener(final UnfollowListener listener) {
		setCancelGzCallBackListener(new CancelGzCallBack() {
			@Override
			public void CancelGzListener(String uid) {
				// The uid string is passed unchanged; no parsing or check happens here.
				listener.onUnfollow(uid);
			}
		});
	}

	public interface UnfollowListener {
		void onUnfollow(String userId);
	}
}
