/*
 * Lists recommended events from the server and opens a web page for any item that carries a link.
 * initView binds the list and the adapter over a shared list, and initData starts the first fetch.
 * Pull-down sets refreshing so the next successful response replaces the rows instead of extending
 * them. A response with a nonzero code shows the server's message as a toast.
 */
package com.torveto.liyuapp.ui.discover.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.RecommendBean;
import com.android.volley.VolleyError;
import com.torveto.liyuapp.ui.discover.adapter.RecommendAdapter;
import com.torveto.liyuapp.utils.IntentUtils;
import com.torveto.liyuapp.utils.JsonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendedActivity extends BaseActivityWithEventBus {

    private RecommendAdapter adapter;
    private RelativeLayout loadingView;
    private List<RecommendBean> recommends;
    private PullToRefreshListView listView;
    /**
     * Set by pull-down and cleared once a successful response has replaced the rows. The first
     * load keeps it false, so it appends to the empty list.
     */
    private boolean refreshing = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_listview_layout;
    }

    @Override
    public void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.ptr_listview);
        // Only pull-down is allowed, which matches the empty pull-up callback.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        loadingView = (RelativeLayout) findViewById(R.id.loading_view_rt);
        recommends = new ArrayList<>();
        adapter = new RecommendAdapter(this, recommends, R.layout.activity_recommend_item_layout);
        listView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        loadData();
    }

    @Override
    public void initListener() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = null;
                RecommendBean bean = (RecommendBean) parent.getAdapter().getItem(position);
                // Tapping an item without an imageConnect link does nothing. A non-empty link
                // opens in HomeWebActionActivity under the "loadurl" key.
                if (!TextUtils.isEmpty(bean.imageConnect)) {
                    bundle = new Bundle();
                    bundle.putString("loadurl", bean.imageConnect);
                    IntentUtils.startActivity(activity, HomeWebActionActivity.class, bundle);
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshing = true;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    @Override
    protected String getTitleText() {
        return "活动推荐";
    }


    /**
     * 加载数据
     */
    private void loadData() {
        ApiClient.getRecommendedActivities(activity, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Hides the loading view and ends the refresh indicator before the code check, so
                // both also happen for error codes.
                loadingView.setVisibility(View.GONE);
                listView.onRefreshComplete();
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("outMsg");
                // Code 0 means success; any other code keeps the current rows and shows outMsg.
                if (code == 0) {
                    if (refreshing) {
                        recommends.clear();
                        refreshing = false;
                    }
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    // Reads "data" as an array and parses each entry into a RecommendBean with
                    // JsonUtils.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.optJSONObject(i);
                        RecommendBean recommend = JsonUtils.fromJson(obj.toString(), RecommendBean.class);
                        recommends.add(recommend);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // If outMsg is missing, optString yields an empty string, so the toast is
                    // blank.
                    Toast.makeText(RecommendedActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
                // On failure refreshing stays true, so the next successful fetch still clears the
                // old rows first.
                loadingView.setVisibility(View.GONE);
                listView.onRefreshComplete();
            }
        });
    }

}
