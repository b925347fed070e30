/*
 * Lists the logged-in user's plays in an XListView, five per page, and serves as that list's
 * refresh and load-more listener. onRefresh, Update and a "res" event each reset pageIndex to 1,
 * and onLoadMore advances it; all of them then call getDirectorHttp. Every request takes its user
 * id from ActsData at call time. The first successful response builds the adapter with from parsed
 * as an int. Tapping a row opens the actor detail screen with the play's id and image.
 */
package com.torveto.liyuapp.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.adapter.UserCenterPlayAdapter;
import com.torveto.liyuapp.api.RequestCallback;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.base.BaseFragmentWithEventBus;
import com.torveto.liyuapp.bean.ActsData;
import com.torveto.liyuapp.bean.MyEvent;
import com.torveto.liyuapp.bean.UserPlayBean;
import com.torveto.liyuapp.ui.activity.ActorDetailActivity;
import com.torveto.liyuapp.utils.IntentUtil;
import com.torveto.liyuapp.utils.JsonParseUtils;
import com.torveto.liyuapp.weight.xlist.XListView;

import org.json.JSONObject;

/**
 * 导演作品
 * 
 */
public class UserZpFragment extends BaseFragmentWithEventBus implements XListView.IXListViewListener {

	private XListView xListView;
	private int pageIndex = 1; // 当前页
	private int pageSize = 5; // 每页数量
	private Bundle bundle;
	private UserCenterPlayAdapter adapter;
	private String userId;// 用户id
	/**
	 * Must hold a decimal integer string, because it goes through Integer.valueOf when the adapter
	 * is created.
	 */
	private String from;// 来源，传给列表适配器

	public static UserZpFragment getInstance(String userId, String from) {
		UserZpFragment fragment = new UserZpFragment();
		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);
		bundle.putString("from", from);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			userId = getArguments().getString("userId");
			from = getArguments().getString("from");
			Log.d("zpId", "userId===========" + userId);

		}
	}

	@Override
	protected int setContentView() {
		return R.layout.fragment_zp_layout;
	}

	@Override
	protected void bindView(View v) {
		super.bindView(v);
		xListView = (XListView) v.findViewById(R.id.xListView);
		// Both gestures are enabled at the start; the response handler later turns load-more off
		// once every row is shown.
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		getDirectorHttp();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void setListener() {
		super.setListener();
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				bundle = new Bundle();
				// Converts the row's id into a string for the "id" extra and passes the play image
				// along with it.
				UserPlayBean.DataEntity bean = (UserPlayBean.DataEntity) parent.getAdapter().getItem(position);
				bundle.putString("id", bean.id + "");
				bundle.putString("image", bean.playImage);
				IntentUtil.openActivity(getActivity(), ActorDetailActivity.class, bundle);
			}
		});

	}

	// 分页获取当前登录用户的剧目列表
	private void getDirectorHttp() {
		// Reads the id from ActsData on each call rather than from the userId field.
		String userId = ActsData.getInstance().getUser().userId;
		RequestClient.showPlay(mContext, userId, pageSize, pageIndex, new RequestCallback<JSONObject>(false) {

			@Override
			public void onResponse(JSONObject response) {
				// Only a response that passes this check changes the list; any other steps a
				// load-more page back. Both indicators stop either way.
				if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
					UserPlayBean bean = JsonParseUtils.json2bean(response.toString(), UserPlayBean.class);
					if (adapter == null) {
						// Integer.valueOf(from) throws if from is null or not numeric, so this
						// first build depends on valid arguments.
						adapter = new UserCenterPlayAdapter(mContext, bean.data, R.layout.fragment_dirctor_item_layout,Integer.valueOf(from));
						xListView.setAdapter(adapter);
					} else {
						if (pageIndex == 1) {
							adapter.clear();
						}
						adapter.addDatas(bean.data);
					}

					// Turns load-more back on after a refresh, in case an earlier pass switched it
					// off at the end of the list.
					if (pageIndex == 1) {
						xListView.setPullRefreshEnable(true);
						xListView.setPullLoadEnable(true);

					}

					// With totalRowNum 7 and pageSize 5, the counts go 5 and then 7; on page 2, 7
					// >= 7, so load-more stops.
					if (adapter.getCount() >= bean.totalRowNum) {
						// 已加载全部数据，关闭上拉加载
						xListView.setPullLoadEnable(false);
					}
				} else if (pageIndex > 1) {
					pageIndex--;
				}
				// Both indicators are stopped whichever gesture started the request, so neither
				// stays spinning.
				xListView.finishRefresh();
				xListView.stopLoadMore();
			}
		});
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		getDirectorHttp();
	}

	@Override
	public void onLoadMore() {
		// Advanced before the request; a failed response decrements it, so the next load-more
		// retries the same page.
		pageIndex++;
		getDirectorHttp();
	}

	/**
	 * 刷新
	 */
	public void Update() {
		// Public entry point that reloads the list from page 1.
		pageIndex = 1;
		getDirectorHttp();
	}

	/**
	 * 接收eventbus
	 * 
	 * @param event
	 */
	public void onEvent(MyEvent event) {
		// Only "res" events reload the list; their first extra is cast to String.
		if (event != null && event.type.equals("res")) {// type值用于区分不同的消息
		userId = (String) event.extra[0];
		pageIndex = 1;
		getDirectorHttp();
		}
	}

}
