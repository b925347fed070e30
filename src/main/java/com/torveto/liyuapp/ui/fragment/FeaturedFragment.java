/*
 * Shows a paged grid of VideoBean entries with pull-down refresh and pull-up loading, and opens
 * VideoDetailPlayActivity for a tapped item. bindView attaches the adapter and requests page 1.
 * The refresh listener sets pageIndex and calls getHttp, whose response either replaces or extends
 * the adapter's data, depending on pageIndex.
 */
package com.torveto.liyuapp.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.adapter.FeaturedAdapter;
import com.torveto.liyuapp.api.RequestCallback;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.base.BaseFragmentWithEventBus;
import com.torveto.liyuapp.bean.VideoBean;
import com.torveto.liyuapp.ui.activity.VideoDetailPlayActivity;
import com.torveto.liyuapp.utils.IntentUtil;
import com.torveto.liyuapp.utils.JsonParseUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.json.JSONObject;

/**
 * 梨园精选
 */

public class FeaturedFragment extends BaseFragmentWithEventBus{

    private PullToRefreshGridView pullToRefreshGridView;
    private FeaturedAdapter adapter;
    private int pageIndex = 1;
    /**
     * Items asked for per request.
     */
    private int pageSize = 10;
    @Override
    protected int setContentView() {
        return R.layout.fragment_grid_video_layout;
    }

    @Override
    protected void bindView(View rootView) {
        super.bindView(rootView);
        pullToRefreshGridView = (PullToRefreshGridView) rootView.findViewById(R.id.gridview);
        // The adapter is created only the first time and reattached on later views. pageIndex is
        // reset so a new view reloads from the first page.
        if (adapter == null) {
            adapter = new FeaturedAdapter(mContext);
        }
        pullToRefreshGridView.setAdapter(adapter);
        pageIndex = 1;
        getHttp();
    }

    @Override
    protected void setListener() {
        super.setListener();
        pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // A pull-down always starts over at page 1, and onResponse then clears the grid
                // before adding rows.
                pageIndex = 1;
                getHttp();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // pageIndex is advanced before the request, and onResponse undoes this if the page
                // is not a success.
                pageIndex++;
                getHttp();
            }
        });

        pullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoBean.VideoEntity item = (VideoBean.VideoEntity) parent.getAdapter().getItem(position);
                Bundle bundle = new Bundle();
                // The id goes out as a string, type is fixed at "0" for this grid, and the keys
                // are kept exactly as written.
                bundle.putString("videoId",""+item.id);
                bundle.putString("url",item.videoNews);
                bundle.putString("videUrl",item.domian);
                bundle.putString("type","0");
                bundle.putString("title",item.videoText);
                // This cast requires mContext to be an Activity.
                IntentUtil.openActivity((Activity)mContext,VideoDetailPlayActivity.class,bundle);
            }
        });
    }

    private void getHttp() {
        RequestClient.selectVideoJX(mContext, pageSize, pageIndex, 1, new RequestCallback<JSONObject>(false) {
            @Override
            public void onResponse(JSONObject response) {
                if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
                    VideoBean instance = JsonParseUtils.json2bean(response.toString(), VideoBean.class);
                    // A first-page response replaces the grid; later pages are appended.
                    if (pageIndex == 1) {
                        adapter.clear();
                    }
                    Log.d("zd","data siz e= " + instance.data.size());
                    adapter.add(instance.data);

                } else if (pageIndex > 1) {
                    pageIndex--;
                }
                // Runs for both outcomes, so the pull indicator stops once any response arrives.
                pullToRefreshGridView.onRefreshComplete();
            }
        });
    }


}
