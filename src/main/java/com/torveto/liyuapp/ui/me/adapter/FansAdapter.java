/*
 * Wraps UserCenterFsAdapter with addData and a parameterless Callback. It translates the parent's
 * CancelFSCallBack into onChanged so callers can reload the fan list.
 */
package com.torveto.liyuapp.ui.me.adapter;

import android.content.Context;

import com.torveto.liyuapp.adapter.UserCenterFsAdapter;
import com.torveto.liyuapp.bean.UserGzBean;

import java.util.List;

/**
 * 粉丝列表：即 UserCenterFsAdapter（type 1 不显示关注按钮），另一版的方法名
 */
public class FansAdapter extends UserCenterFsAdapter {

	public FansAdapter(Context context, List<UserGzBean.DataEntity> mDatas, int itemLayoutId, Integer type) {
		super(context, mDatas, itemLayoutId, type);
	}

	public void addData(List<UserGzBean.DataEntity> datas) {
		addDatas(datas);
	}

	/** 关注成功后的回调 */
	public void setCallback(final Callback callback) {
		setCancelFSCallBackListener(new CancelFSCallBack() {
			@Override
			public void CancelfsListener() {
				// The parent's event carries no data, so callers must re-query to see what
				// changed.
				callback.onChanged();
			}
		});
	}

	public interface Callback {
		void onChanged();
	}
}
