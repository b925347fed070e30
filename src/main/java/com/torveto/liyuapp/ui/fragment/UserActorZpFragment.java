/*
 * Shows a paged grid of one user's videos, five per page. getInstance stores the user id in the
 * arguments, and onCreate copies it into userId. A MyEvent of type "res" can later replace that id
 * and reload from page 1. Paging follows one pattern: pull-down resets pageIndex, pull-up advances
 * it, and the response callback rebuilds or appends and then chooses the refresh mode. The
 * callback reads pageIndex and userId when it runs, so any of these entry points changes what the
 * next response does. Tapping a video opens the player with type "0".
 */
package com.torveto.liyuapp.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.adapter.UserCenterActorzpAdapter;
import com.torveto.liyuapp.api.RequestCallback;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.base.BaseFragmentWithEventBus;
import com.torveto.liyuapp.bean.MyEvent;
import com.torveto.liyuapp.bean.VideoBean;
import com.torveto.liyuapp.ui.activity.VideoDetailPlayActivity;
import com.torveto.liyuapp.utils.IntentUtil;
import com.torveto.liyuapp.utils.JsonParseUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.json.JSONObject;

/**
 *   明星/演员作品
 * 
 */
public class UserActorZpFragment extends BaseFragmentWithEventBus {

	private int pageIndex = 1; // 当前页
	private int pageSize = 5; // 每页数量
	private String userId;// 用户id
	private UserCenterActorzpAdapter adapter;
	private PullToRefreshGridView pullToRefreshGridView;

	/**
	 * Use this factory so that onCreate finds the id. Without arguments, userId stays null until
	 * an event sets it.
	 */
	public static UserActorZpFragment getInstance(String userId) {
		UserActorZpFragment fragment = new UserActorZpFragment();
		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			userId = getArguments().getString("userId");

		}
	}

	@Override
	protected int setContentView() {
		return R.layout.fragment_grid_video_layout;
	}

	@Override
	protected void bindView(View v) {
		super.bindView(v);
		pullToRefreshGridView = (PullToRefreshGridView) v.findViewById(R.id.gridview);
		// The first request is sent with pageIndex 1 and the userId read in onCreate.
		getActorHttp();
	}

	@Override
	protected void setListener() {
		super.setListener();
		pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				pageIndex = 1;
				getActorHttp();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Advanced before the request; a failed response steps it back, so the same page
				// is asked for again.
				pageIndex++;
				getActorHttp();
			}
		});
		pullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VideoBean.VideoEntity entity = (VideoBean.VideoEntity) parent.getAdapter().getItem(position);
				Bundle bundle = new Bundle();
				bundle.putString("videoId", entity.id + "");
				bundle.putString("url", entity.videoNews);
				bundle.putString("videUrl", entity.domian);
				bundle.putString("type", "0");
				bundle.putString("title", entity.videoText);
				IntentUtil.openActivity((Activity) mContext, VideoDetailPlayActivity.class, bundle);
			}
		});
	}

	// 分页获取用户的作品视频列表
	private void getActorHttp() {
		// Sends the current userId field, which onEvent may have replaced since creation.
		RequestClient.showVideo(mContext, userId, pageSize, pageIndex, new RequestCallback<JSONObject>(false) {

			@Override
			public void onResponse(JSONObject response) {

				Log.d("zd", response.toString());
				// Only a response that passes this check updates the grid; any other steps a
				// load-more page back. The refresh ends either way.
				if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
					VideoBean bean = JsonParseUtils.json2bean(response.toString(), VideoBean.class);
					// The first success creates the adapter; later ones clear it on page 1 and
					// then append bean.data.
					if (adapter == null) {
						adapter = new UserCenterActorzpAdapter(mContext, bean.data,
								R.layout.fragment_usercenter_item_layout);
						pullToRefreshGridView.setAdapter(adapter);
					} else {
						if (pageIndex == 1) {
							adapter.clear();
						}
						adapter.addDatas(bean.data);
					}

					// Page 1 restores both pull directions after an earlier pass reached the end
					// and allowed only pull-down.
					if (pageIndex == 1) {
						pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);

					}

					// With totalRowNum 12 and pageSize 5, the counts go 5, 10, 12; on page 3, 12
					// >= 12, so pull-up is turned off.
					if (adapter.getCount() >= bean.totalRowNum) {
						// 已加载全部数据，只保留下拉刷新
						pullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				} else if (pageIndex > 1) {
					pageIndex--;
				}
				pullToRefreshGridView.onRefreshComplete();
			}
		});
	}


	/**
	 * 接收eventbus
	 * 
	 * @param event
	 */
	public void onEvent(MyEvent event) {
		// Only events whose type is "res" are handled. Their first extra must be a String, because
		// it is cast to one.
		if (event != null && event.type.equals("res")) {// type值用于区分不同的消息
		userId = (String) event.extra[0];
		// Resetting to page 1 makes the callback clear the adapter, so the new user's videos
		// replace the old ones instead of being appended.
		pageIndex = 1;
		getActorHttp();
		}
	}
}
