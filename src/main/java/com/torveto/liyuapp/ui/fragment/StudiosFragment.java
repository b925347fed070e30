/*
 * Shows a paged grid of studio videos loaded from the server ten at a time. bindView starts the
 * first load, pull-down resets pageIndex to 1, and pull-up advances it before calling getHttp. The
 * response callback builds or refills the adapter and picks the refresh mode from how many rows
 * are shown. pageIndex is shared by the listeners and the callback, and the callback reads it when
 * the response arrives, not when the request was sent. Tapping a cell opens the video player with
 * that entry's fields and type "1".
 */
package com.torveto.liyuapp.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.adapter.StudiosAdapter;
import com.torveto.liyuapp.api.RequestCallback;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.base.BaseFragmentWithEventBus;
import com.torveto.liyuapp.bean.StudioBean;
import com.torveto.liyuapp.ui.activity.VideoDetailPlayActivity;
import com.torveto.liyuapp.utils.IntentUtil;
import com.torveto.liyuapp.utils.JsonParseUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.json.JSONObject;

/**
 * 剧组
 * 
 */
public class StudiosFragment extends BaseFragmentWithEventBus {

	private int pageIndex = 1; // 当前页
	private int pageSize = 10; // 每页数量
	private StudiosAdapter adapter;
	private PullToRefreshGridView pullToRefreshGridView;

	@Override
	protected int setContentView() {
		return R.layout.fragment_grid_video_layout;
	}

	@Override
	protected void bindView(View v) {
		super.bindView(v);
		pullToRefreshGridView = (PullToRefreshGridView) v.findViewById(R.id.gridview);
		// pageIndex still holds its initial 1 here, so the first load fetches page 1.
		getHttp();
	}

	@Override
	protected void setListener() {
		super.setListener();
		pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				pageIndex = 1;
				getHttp();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// The page is advanced before the request, and a failed response steps it back, so
				// a failure does not skip a page.
				pageIndex++;
				getHttp();
			}
		});
		pullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StudioBean.StudioEntity entity = (StudioBean.StudioEntity) parent.getAdapter().getItem(position);
				Bundle bundle = new Bundle();
				// The numeric id is turned into a string by concatenation, because the player
				// reads every extra as a string.
				bundle.putString("videoId", entity.id + "");
				bundle.putString("url", entity.videoNews);
				bundle.putString("videUrl", entity.domian);
				bundle.putString("type", "1");
				bundle.putString("title", entity.videoText);
				IntentUtil.openActivity((Activity) mContext, VideoDetailPlayActivity.class, bundle);
			}
		});
	}

	// 分页获取剧组视频列表
	private void getHttp() {
		RequestClient.showVideo(mContext, pageSize, pageIndex, new RequestCallback<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// Only a response that passes this check changes the grid; any other steps a
				// load-more page back. The refresh ends either way.
				if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
					StudioBean bean = JsonParseUtils.json2bean(response.toString(), StudioBean.class);
					// The first successful response creates the adapter from bean.data; each later
					// one clears the adapter first if it is page 1, then appends.
					if (adapter == null) {
						adapter = new StudiosAdapter(mContext, bean.data, R.layout.fragment_pc_item_layout);
						pullToRefreshGridView.setAdapter(adapter);
					} else {
						if (pageIndex == 1) {
							adapter.clear();
						}
						adapter.addDatas(bean.data);
					}

					// A refresh re-enables pull-up, undoing the PULL_FROM_START set once an
					// earlier pass reached the end.
					if (pageIndex == 1) {
						pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);

					}

					// With totalRowNum 23 and pageSize 10, the counts go 10, 20, 23; at page 3, 23
					// >= 23, so only pull-down stays.
					if (adapter.getCount() >= bean.totalRowNum) {
						// 已加载全部数据，只保留下拉刷新
						pullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				} else if (pageIndex > 1) {
					// If loading page 3 fails, pageIndex goes back to 2, and the next pull-up asks
					// for page 3 again.
					pageIndex--;
				}
				pullToRefreshGridView.onRefreshComplete();
			}
		});
	}

}
