/*
 * Shows studio videos in a paged pull-to-refresh grid, and opens the video player when an item is
 * tapped. loadData requests the current page. The first successful response creates the
 * StudioAdapter; later ones clear it on page 1 or append to it otherwise. Pull-down resets to page
 * 1 and pull-up advances the page. Pull-up is switched off once the adapter holds at least
 * totalRowNum rows.
 */
package com.torveto.liyuapp.ui.discover.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.StudioBean;
import com.torveto.liyuapp.ui.audition.activity.VideoPlayActivity;
import com.torveto.liyuapp.ui.discover.adapter.StudioAdapter;
import com.torveto.liyuapp.utils.IntentUtils;
import com.torveto.liyuapp.utils.JsonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.json.JSONObject;

public class PianChangActivity extends BaseActivityWithEventBus {

    private PullToRefreshGridView gridView;
    private StudioAdapter adapter;
    private RelativeLayout loadingView;
    private int page = 1;
    private int pageSize = 10;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gridview_layout;
    }

    @Override
    public void initView() {
        gridView = (PullToRefreshGridView) findViewById(R.id.gridview);
        loadingView = (RelativeLayout) findViewById(R.id.loading_view_rt);

        loadData();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                page = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // The page advances before the request is sent, and onFinish undoes this if the
                // response is not accepted. For example, a failed request for page 3 puts page
                // back to 2.
                page++;
                loadData();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StudioBean.StudioEntity entity= (StudioBean.StudioEntity) parent.getAdapter().getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("arg_video_id", "" + entity.id);
                bundle.putString("arg_video_path", entity.domian);
                bundle.putString("arg_from_type","1");
                bundle.putString("arg_title", entity.videoText);
                IntentUtils.startActivity(activity, VideoPlayActivity.class, bundle);
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "片场";
    }


    /**
     * 加载数据
     */
    private void loadData() {
        ApiClient.getStudioVideos(activity, "" + page, "" + pageSize, new ApiCallback<JSONObject>(false) {
            // Each loadData call builds a new callback, so this flag belongs to one request and
            // records whether its response was accepted.
            private boolean loaded;

            @Override
            public void onSuccess(JSONObject response) {
                loadingView.setVisibility(View.GONE);
                // A response that JsonUtils does not report as successful leaves the data
                // untouched and loaded false.
                if (JsonUtils.isSuccess(response.toString())) {
                    loaded = true;
                    String json = JsonUtils.getValue(response.toString(), "data");
                    StudioBean bean = JsonUtils.fromJson(json, StudioBean.class);
                    // The adapter is built from the first accepted page, so it exists only after
                    // one response; later pages go through clearData and addData.
                    if (adapter == null) {
                        adapter = new StudioAdapter(activity, bean.data, R.layout.fragment_pc_item_layout);
                        gridView.setAdapter(adapter);
                    } else {
                        if (page == 1) {
                            adapter.clearData();
                        }
                        adapter.addData(bean.data);
                    }
                    // Page 1 re-enables both pull directions, and the check below may narrow this
                    // to pull-down only. For example, with totalRowNum 25 and 10 rows per page,
                    // pages 1 and 2 hold 10 and 20 rows, and page 3 reaches 25, which stops
                    // pull-up.
                    if (page == 1)
                        gridView.setMode(PullToRefreshBase.Mode.BOTH);

                    if (adapter.getCount() >= bean.totalRowNum) {
                        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    gridView.onRefreshComplete();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingView.setVisibility(View.GONE);
                // If this response was not accepted, a page advanced by pull-up steps back so the
                // next pull-up asks for the same page again. Page 1 is never lowered.
                if (!loaded && page > 1) {
                    page--;
                }
                gridView.onRefreshComplete();
            }
        });
    }
}
