/*
 * Lists recruiting plays of one "type" in a pull-to-refresh list, ten per request, and opens the
 * play detail for the tapped row. The first page loads once the base class supplies the views;
 * pulling down reloads page 1 and pulling up asks for the next page. Each reply's data list
 * replaces the rows on page 1 and is appended otherwise. An empty list turns pulling up off.
 */
package com.torveto.liyuapp.ui.audition.fragment;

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
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PlatformRecruitFragment extends BaseFragmentWithEventBus {


    private PullToRefreshListView listView;
    private List<HomeBean.DataRmzmEntity> items;
    private PlayAdapter adapter;
    /**
     * Starts as "1", but onCreate overwrites it with the "type" argument, which is null if that
     * key is missing.
     */
    private String type = "1";
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getString("type");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_recruit;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        listView = (PullToRefreshListView) view.findViewById(R.id.ptr_listview);
        items = new ArrayList<>();
        adapter = new PlayAdapter(getActivity(), items, R.layout.fragment_rmzm_gridview_item);
        listView.setAdapter(adapter);
        loadPage(page);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's id, image and name travel in the Bundle as strings under "playId",
                // "playImage" and "playName"; the id becomes text by concatenation.
                HomeBean.DataRmzmEntity entity = (HomeBean.DataRmzmEntity) parent.getAdapter().getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("playId", "" + entity.id);
                bundle.putString("playImage", entity.playImage);
                bundle.putString("playName", entity.playName);
                IntentUtils.startActivity(getActivity(), PlayDetailActivity.class, bundle);
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                loadPage(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page += 1;
                loadPage(page);
            }
        });


    }


    /**
     * Reverts only if the counter still equals the failed page and that page is after the first.
     * So a failed page 2 returns the counter to 1, while a failed page 1 leaves it at 1.
     */
    private void rollBackPage(int failedPage) {
        if (page == failedPage && failedPage > 1) {
            page = failedPage - 1;
        }
    }

    /**
     * The final parameter is the page this request asked for and shadows the field, so the
     * callback's decisions use it even if the field changes meanwhile.
     */
    public void loadPage(final int page) {
        ApiClient.getRecruitList(getActivity(), type, page + "", "10", new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                // The whole response is parsed into a HomeBean, and only its data list is used. A
                // failed answer has no list, so a failed later page is stepped back.
                HomeBean info = JsonUtils.fromJson(object.toString(), HomeBean.class);
                List<HomeBean.DataRmzmEntity> list = info.data;
                listView.onRefreshComplete();
                if (list == null) {
                    rollBackPage(page);
                    return;
                }
                if (page == 1) {
                    items.clear();
                }
                // An empty page leaves only pulling down. Any rows turn pulling up back on, so the
                // last full page still offers one more pull, which then comes back empty.
                if (list.size() == 0) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                items.addAll(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                rollBackPage(page);
                listView.onRefreshComplete();
            }
        });
    }


}
