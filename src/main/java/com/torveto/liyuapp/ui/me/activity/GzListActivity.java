/*
 * Lists, page by page, the users a given user follows, lets the viewer unfollow from a row, and
 * opens a tapped user's role card. Pull gestures set page and call loadData, whose callback either
 * shows the empty view or creates, clears or extends FollowAdapter. An unfollow reported by the
 * adapter goes through unfollow, which notifies other screens over EventBus and reloads from page
 * 1. Each non-empty response also copies its total row count into the cached user record on a
 * background thread.
 */
package com.torveto.liyuapp.ui.me.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.DiretorBean;
import com.torveto.liyuapp.bean.MyEvent;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.bean.UserGzBean;
import com.torveto.liyuapp.ui.audition.activity.RoleCardActivity;
import com.torveto.liyuapp.ui.me.adapter.FollowAdapter;
import com.torveto.liyuapp.utils.IntentUtils;
import com.torveto.liyuapp.utils.JsonUtils;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.weight.EmptyViewLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 我的关注
 *
 */
public class GzListActivity extends BaseActivityWithEventBus {

    private PullToRefreshListView pullListView;
    private FollowAdapter adapter;

    private String userId;
    /**
     * Must parse as an integer, because it is passed through Integer.valueOf to FollowAdapter when
     * the adapter is first built.
     */
    private String from;

    private RelativeLayout loadingView;
    private EmptyViewLayout emptyView;

    /**
     * 1-based; a pull-up increments it before the request, so page 2 is asked for after the first
     * load.
     */
    private int page = 1;
    private int pageSize = 10;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_listview_layout;
    }

    @Override
    public void initView() {

        emptyView = new EmptyViewLayout(this);
        emptyView.setEmpty_Image(R.drawable.empty_attention);
        emptyView.setEmpty_Text("牛人那么多，我竟然还木有去关注！");

        pullListView = (PullToRefreshListView) findViewById(R.id.ptr_listview);
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Padding values are in pixels, giving 8 px on the left and right and none at the top and
        // bottom.
        pullListView.setPadding(8,0,8,0);

        this.loadingView = (RelativeLayout) findViewById(R.id.loading_view_rt);
    }

    @Override
    public void initData() {
        userId = getIntent().getStringExtra("userId");
        from = getIntent().getStringExtra("from");

        loadData();
    }

    @Override
    public void initListener() {

        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserGzBean.DataEntity bean = (UserGzBean.DataEntity)(parent.getAdapter().getItem(position));

                DiretorBean data = new DiretorBean();
                Bundle bundle = new Bundle();
                data.id = bean.userId;
                // userProfessionalId must be a decimal integer string or parseInt throws before
                // the role card opens.
                data.userProfessionalId = Integer.parseInt(bean.userProfessionalId);
                bundle.putSerializable("data",data);
                IntentUtils.startActivity(context, RoleCardActivity.class, bundle);
            }
        });

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                loadData();
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "我的关注";
    }

    /**
     * userId2 is the followed user to drop, while userId from the intent is the follower; on
     * success page goes back to 1 so the list reloads from the top without the removed row.
     */
    private void unfollow(String userId2){
        ApiClient.cancelFollow(context,userId,userId2, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                EventBus.getDefault().post(new MyEvent("refresh_login_data",null));
                page = 1;
                loadData();
            }
        });
    }

    private void loadData(){

        ApiClient.getFollowList(context,userId,pageSize,page,new ApiCallback<JSONObject>(false) {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                    loadingView.setVisibility(View.GONE);
                    // The spinner is stopped before parsing, so it also ends when the page comes
                    // back empty.
                    pullListView.onRefreshComplete();
                    final UserGzBean bean = JsonUtils.fromJson(jsonObject.toString(), UserGzBean.class);
                    // An empty first page clears any existing adapter before showing the empty
                    // view, so rows from an earlier load, such as the one before the last
                    // unfollow, do not stay visible.
                    if(page==1 && bean.data.size()==0){
                        if(adapter!=null){
                            adapter.clear();
                        }
                        pullListView.setEmptyView(emptyView);
                    }else{
                        // Otherwise the first response creates the adapter, and later ones clear
                        // it on page 1 and then append the new rows.
                        if(adapter==null){
                            adapter = new FollowAdapter(context,bean.data,R.layout.fragment_gz_item_layout,Integer.valueOf(from));
                            pullListView.setAdapter(adapter);
                        }else{
                            if(page==1){
                                adapter.clear();
                            }
                            adapter.addData(bean.data);
                        }
                        // Re-registered on every non-empty load so the adapter always reports
                        // unfollows back to this activity's unfollow method.
                        adapter.setUnfollowListener(new FollowAdapter.UnfollowListener() {
                            @Override
                            public void onUnfollow(String userId2) {
                                unfollow(userId2);
                            }
                        });

                        // Reads, edits and writes back the cached userBean off the main thread,
                        // setting gzNumber to this response's totalRowNum, e.g. 12 gives gzNumber
                        // 12.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                UserBean userBean = (UserBean)PrefsHelper.get(GzListActivity.this).getAsObject("userBean");
                                userBean.gzNumber = bean.totalRowNum;
                                PrefsHelper.get(GzListActivity.this).put("userBean",userBean);
                            }
                        }).start();
                    }
                }
        });
    }

}
