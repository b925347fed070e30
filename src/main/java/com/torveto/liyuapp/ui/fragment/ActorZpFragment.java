/*
 * Shows a paged grid of one user's videos. getInstance stores the user id in the fragment
 * arguments, and onCreate reads it back. bindView finds the grid and sends the first request.
 * Pull-down resets to page 1 and pull-up advances the page. Each successful response creates the
 * adapter the first time, then clears it on page 1 and appends rows after that. The pull mode
 * switches between both directions and start-only depending on whether all rows are loaded.
 * Tapping a cell opens VideoDetailPlayActivity.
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
import com.torveto.liyuapp.bean.VideoBean;
import com.torveto.liyuapp.ui.activity.VideoDetailPlayActivity;
import com.torveto.liyuapp.utils.IntentUtil;
import com.torveto.liyuapp.utils.JsonParseUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.json.JSONObject;

public class ActorZpFragment extends BaseFragmentWithEventBus {

    private UserCenterActorzpAdapter adapter;
    private String userId;
    private PullToRefreshGridView pullToRefreshGridView;
    private int pageIndex=1;
    private int pageSize=5;
    /**
     * Passing the id through the arguments Bundle lets onCreate recover it even when the fragment
     * is recreated by the framework.
     */
    public static ActorZpFragment getInstance(String userId){
        ActorZpFragment actorZpFragment=new ActorZpFragment();
        Bundle bundle=new Bundle();
        bundle.putString("userId",userId);
        actorZpFragment.setArguments(bundle);
        return actorZpFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If there are no arguments, userId stays null and is sent as null to showVideo.
        if (getArguments()!=null){
            userId=getArguments().getString("userId");
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_grid_video_layout;
    }

    @Override
    protected void bindView(View root) {
        super.bindView(root);
        pullToRefreshGridView= (PullToRefreshGridView) root.findViewById(R.id.gridview);
        // The first page is requested as soon as the grid view is found.
        getActorHttp();
    }

    @Override
    protected void setListener() {
        super.setListener();
        pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                pageIndex=1;
                getActorHttp();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Incremented before the request. A refused response steps it back so the next
                // pull-up retries the same page.
                pageIndex++;
                getActorHttp();
            }
        });
        pullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoBean.VideoEntity videoEntity = (VideoBean.VideoEntity) parent.getAdapter().getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("videoId", videoEntity.id + "");
                bundle.putString("url", videoEntity.videoNews);
                bundle.putString("videUrl", videoEntity.domian);
                bundle.putString("type", "0");
                bundle.putString("title", videoEntity.videoText);
                // mContext is cast to Activity here, so it must be one when this runs.
                IntentUtil.openActivity((Activity)mContext, VideoDetailPlayActivity.class, bundle);
            }
        });
    }
    /**
     * 获取该用户的作品视频列表
     */
    private void getActorHttp(){
        RequestClient.showVideo(mContext, userId, pageSize, pageIndex, new RequestCallback<JSONObject>(false) {
            @Override
            public void onResponse(JSONObject response) {
                // Logs the full response body under tag "zd".
                Log.d("zd",response.toString());
                if (JsonParseUtils.isSuccessJSONResult(response.toString())){
                    VideoBean videoBean=  JsonParseUtils.json2bean(response.toString(),VideoBean.class);
                    // The first successful response builds the adapter from that page's rows and
                    // attaches it. Later responses reuse the same adapter.
                    if (adapter==null) {
                        adapter=new UserCenterActorzpAdapter(mContext,videoBean.data,R.layout.fragment_usercenter_item_layout);
                        pullToRefreshGridView.setAdapter(adapter);
                    }else{
                        if (pageIndex==1)adapter.clear();
                        adapter.addDatas(videoBean.data);
                    }
                    // Page 1 re-enables pull-up, because an earlier load may have limited the grid
                    // to pull-down only.
                    if (pageIndex==1)pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
                    // With totalRowNum 7 and pageSize 5, page 1 gives 5 rows and leaves both
                    // directions on. Page 2 brings the count to 7, which is at least 7, so pull-up
                    // is turned off.
                    if (adapter.getCount() >= videoBean.totalRowNum)pullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else if (pageIndex > 1) {
                    pageIndex--;
                }
                // Ends the pull spinner on every answer; a refused load-more page is stepped back.
                pullToRefreshGridView.onRefreshComplete();
            }
        });
    }
}
