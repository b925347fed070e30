/*
 * Shows the user's collected plays in a pull-to-refresh list, ten per page, using the userId
 * stored in preferences. initView creates the adapter over the shared data list and loads page 1;
 * pull-down resets page to 1 and pull-up increments it before calling loadPage. A first-page
 * response replaces the list, and later pages are appended. Tapping an item opens
 * PlayDetailActivity for the collected play.
 */
package com.torveto.liyuapp.ui.me.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseFragmentWithEventBus;
import com.torveto.liyuapp.bean.HomeBean;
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

public class MeCollPlayFragemnt extends BaseFragmentWithEventBus {

    private PullToRefreshListView listView;
    private PlayAdapter adapter;

    private List<HomeBean.DataRmzmEntity> data;

    private EmptyViewLayout emptyView;


    /**
     * One-based page number; pull-down sets it to 1 and pull-up increments it.
     */
    private int page=1;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emptyView = new EmptyViewLayout(getActivity());
        emptyView.setEmpty_Image(R.drawable.empty_collection);
        emptyView.setEmpty_Text("收藏夹空空如也");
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

        loadPage(page);
    }


    @Override
    protected void initListeners() {
        super.initListeners();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomeBean.DataRmzmEntity item= (HomeBean.DataRmzmEntity) parent.getAdapter().getItem(position);
                Bundle bundle=new Bundle();
                // Collection records carry the play under collectPlayId and PLAY_NAME;
                // concatenating with "" turns a null field into the string "null" rather than a
                // missing extra.
                bundle.putString("playId","" + item.collectPlayId);
                bundle.putString("playName", "" + item.PLAY_NAME);
                bundle.putString("playImage", "" + item.playImage);
                IntentUtils.startActivity(getActivity(), PlayDetailActivity.class,bundle);
            }
        });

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
    }


    /**
     * Passes "1" as the collection kind where the collected-role grid passes "2"; the response
     * body is parsed without checking a result code.
     */
    public void loadPage(final int page){
        String userId= PrefsHelper.getInstance(getActivity()).getString("userId");
        ApiClient.getCollectList(getActivity(), page, 10, userId, "1", new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // Stopped first so the pull indicator ends whatever the response holds.
                listView.onRefreshComplete();
                HomeBean homeBean= JsonUtils.fromJson(response.toString(),HomeBean.class);
                List<HomeBean.DataRmzmEntity> temp_data=homeBean.data;
                // Page 1 replaces the list, so a pull-down does not duplicate items already shown.
                if(page==1){
                    data.clear();
                }

                // A missing or empty data array on page 1 shows the empty view; on later pages it
                // just adds nothing.
                if(page==1&&(temp_data==null||temp_data.size()==0)){
                    listView.setEmptyView(emptyView);
                    adapter.notifyDataSetChanged();
                }
                else{
                    // Guard needed because the else branch is also reached for a null array on
                    // pages after the first.
                    if(temp_data!=null){
                        data.addAll(temp_data);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


}
