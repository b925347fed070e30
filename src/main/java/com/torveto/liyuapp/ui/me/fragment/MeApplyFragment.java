/*
 * Shows a paged, pull-to-refresh list of plays the user has applied to, loaded ten per page
 * through ApiClient.getApplyList and opened in PlayDetailActivity when tapped. The page field
 * drives loading: initView loads page 1, pull-down and refresh() reset it to 1, and pull-up
 * increments it before calling loadPage. Each response either replaces the shared data list (page
 * 1) or is appended to it, and the adapter is then notified. Users whose userProfessionalId is "3"
 * list the applications of targetUserId instead of their own, so setTargetUserId must be called
 * before anything loads for them.
 */
package com.torveto.liyuapp.ui.me.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseFragmentWithEventBus;
import com.torveto.liyuapp.bean.HomeBean;
import com.torveto.liyuapp.bean.UserBean;
import com.android.volley.VolleyError;
import com.torveto.liyuapp.ui.audition.activity.PlayDetailActivity;
import com.torveto.liyuapp.ui.audition.adapter.PlayAdapter;
import com.torveto.liyuapp.utils.IntentUtils;
import com.torveto.liyuapp.utils.JsonUtils;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.weight.EmptyViewLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MeApplyFragment extends BaseFragmentWithEventBus {
    private PullToRefreshListView listView;
    private PlayAdapter adapter;
    private List<HomeBean.DataRmzmEntity> data;

    private EmptyViewLayout emptyView;

    /**
     * Optional "type" argument, left empty when absent and passed unchanged to getApplyList.
     */
    private String type="";

    /**
     * One-based page number shared by the refresh listeners and refresh().
     */
    private int page=1;
    /**
     * Only used when the stored user's userProfessionalId is "3"; such a user gets no request
     * while this is empty.
     */
    private String targetUserId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments().containsKey("type")){
            type=getArguments().getString("type");
        }
        emptyView = new EmptyViewLayout(getActivity());
        emptyView.setEmpty_Image(R.drawable.empty_apply);
        emptyView.setEmpty_Text("还没有申请角色，快去投递演员卡吧！");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_recruit;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        listView = (PullToRefreshListView) view.findViewById(R.id.ptr_listview);
        data=new ArrayList<>();
        adapter = new PlayAdapter(getActivity(),data, R.layout.fragment_rmzm_gridview_item);
        listView.setAdapter(adapter);
        // For a professional-id-3 user with no target yet, this first load does nothing, and the
        // list stays empty until setTargetUserId and refresh() are called.
        loadPage(page);
    }


    @Override
    protected void initListeners() {
        super.initListeners();

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page=1;
                loadPage(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                loadPage(page);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomeBean.DataRmzmEntity item= (HomeBean.DataRmzmEntity) parent.getAdapter().getItem(position);
                Bundle bundle=new Bundle();
                bundle.putString("playId", item.playId+"");
                bundle.putString("playName",item.playName);
                bundle.putString("playImage",item.playImage);
                IntentUtils.startActivity(getActivity(), PlayDetailActivity.class,bundle);
            }
        });


    }


    /**
     * The final parameter shadows the page field, so the callback compares against the page this
     * request was made for, not a value a later pull may have changed.
     */
    private void loadPage(final int page){
        // With no stored user, no request is made and the refresh indicator is not stopped here.
        UserBean userBean= (UserBean) PrefsHelper.getInstance(getActivity()).getObject("userBean");
        if(userBean!=null){
            String userId="";
            if("3".equals(userBean.userProfessionalId)){
                userId=targetUserId;
            }
            else{
                userId=userBean.id+"";
            }

            // professional id 3 lists the applications of the target user, which must be set first
            if("3".equals(userBean.userProfessionalId)&&TextUtils.isEmpty(targetUserId)){
                return;
            }

            ApiClient.getApplyList(getActivity(), userId, type, page, 10, new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    // optInt returns 0 when "code" is missing, so such a response is handled as a
                    // success.
                    int code=response.optInt("code");
                    // Stopped before branching so the pull indicator ends on success and on a
                    // server error alike.
                    listView.onRefreshComplete();
                    String error=response.optString("outMsg");
                    if(code==0){
                        if(page==1){
                            data.clear();
                        }
                        HomeBean homeBean= JsonUtils.fromJson(response.toString(),HomeBean.class);
                        List<HomeBean.DataRmzmEntity> temp_data=homeBean.data;
                        // An empty first page shows the empty view and returns early, skipping the
                        // mode change below.
                        if(page==1&&temp_data.size()==0){
                            listView.setEmptyView(emptyView);
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        else{
                            // Page size is 10, so a short page is the last one: 7 items turns off
                            // pull-up, while exactly 10 keeps both directions in case more follow.
                            if(temp_data.size()<10){
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            else {
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }

                            data.addAll(temp_data);
                        }

                    }
                    else{
                        // Server error: the list is left as it was and outMsg is shown.
                        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                    }
                    listView.requestLayout();
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(VolleyError error) {
                    // Only ends the refresh animation; data and page are left unchanged.
                    super.onError(error);
                    listView.onRefreshComplete();
                }
            });
        }

    }


    /**
     * Does not load by itself; call refresh() afterwards to list this user's applications.
     */
    public void setTargetUserId(String userId){
        targetUserId = userId;
    }

    /**
     * Reloads from the first page, replacing the current list when the response arrives.
     */
    public void refresh() {
        page=1;
        loadPage(page);
    }
}
